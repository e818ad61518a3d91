/*
 * Declares the one call that fills a RegistrationActivity's dependencies.
 */
package ru.telribex.driver.screen.entrancescreen;

public interface RegistrationActivity_GeneratedInjector {
  void injectRegistrationActivity(RegistrationActivity registrationActivity);
}
