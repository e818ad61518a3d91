/*
 * Defines the single method a component implements to inject a RegistrationSmsFragment.
 */
package ru.telribex.driver.screen.entrancescreen.registration_sms;

public interface RegistrationSmsFragment_GeneratedInjector {
  void injectRegistrationSmsFragment(RegistrationSmsFragment registrationSmsFragment);
}
