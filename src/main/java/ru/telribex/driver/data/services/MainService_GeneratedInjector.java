/*
 * Interface with one method that injects dependencies into a MainService.
 */
package ru.telribex.driver.data.services;

public interface MainService_GeneratedInjector {
  void injectMainService(MainService mainService);
}
