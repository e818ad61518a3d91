/*
 * Declares the one call that fills a RegistrationShortFragment's dependencies.
 */
package ru.telribex.driver.screen.entrancescreen.registration_short;

public interface RegistrationShortFragment_GeneratedInjector {
  void injectRegistrationShortFragment(RegistrationShortFragment registrationShortFragment);
}
