/*
 * Defines the single method a component implements to inject a RegistrationDomainFragment.
 */
package ru.telribex.driver.screen.entrancescreen.registration_with_domain;

public interface RegistrationDomainFragment_GeneratedInjector {
  void injectRegistrationDomainFragment(RegistrationDomainFragment registrationDomainFragment);
}
