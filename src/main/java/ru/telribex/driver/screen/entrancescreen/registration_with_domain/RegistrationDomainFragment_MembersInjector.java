/*
 * Supplies a RegistrationDomainFragment with the Provider for its presenter via Dagger's
 * MembersInjector contract; create and the constructor only store that Provider for later
 * injectMembers calls.
 */
package ru.telribex.driver.screen.entrancescreen.registration_with_domain;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class RegistrationDomainFragment_MembersInjector implements MembersInjector<RegistrationDomainFragment> {
  private final Provider<RegistrationDomainPresenter> presenterProvider;

  public RegistrationDomainFragment_MembersInjector(
      Provider<RegistrationDomainPresenter> presenterProvider) {
    this.presenterProvider = presenterProvider;
  }

  public static MembersInjector<RegistrationDomainFragment> create(
      Provider<RegistrationDomainPresenter> presenterProvider) {
    return new RegistrationDomainFragment_MembersInjector(presenterProvider);
  }

  @Override
  public void injectMembers(RegistrationDomainFragment instance) {
    injectPresenterProvider(instance, presenterProvider);
  }

  public static void injectPresenterProvider(RegistrationDomainFragment instance,
      Provider<RegistrationDomainPresenter> presenterProvider) {
    // Stores the Provider rather than a presenter, so no presenter is created during injection;
    // the field must be visible from this package for the assignment to compile.
    instance.presenterProvider = presenterProvider;
  }
}
