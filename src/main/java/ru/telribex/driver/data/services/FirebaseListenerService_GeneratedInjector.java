/*
 * Interface with one method that injects dependencies into a FirebaseListenerService.
 */
package ru.telribex.driver.data.services;

public interface FirebaseListenerService_GeneratedInjector {
  void injectFirebaseListenerService(FirebaseListenerService firebaseListenerService);
}
