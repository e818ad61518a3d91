/*
 * Hands a RegistrationSmsFragment its presenter Provider through Dagger's MembersInjector
 * contract, keeping the Provider from construction until injectMembers copies it onto the
 * fragment.
 */
package ru.telribex.driver.screen.entrancescreen.registration_sms;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class RegistrationSmsFragment_MembersInjector implements MembersInjector<RegistrationSmsFragment> {
  private final Provider<RegistrationSmsPresenter> presenterProvider;

  public RegistrationSmsFragment_MembersInjector(
      Provider<RegistrationSmsPresenter> presenterProvider) {
    this.presenterProvider = presenterProvider;
  }

  public static MembersInjector<RegistrationSmsFragment> create(
      Provider<RegistrationSmsPresenter> presenterProvider) {
    return new RegistrationSmsFragment_MembersInjector(presenterProvider);
  }

  @Override
  public void injectMembers(RegistrationSmsFragment instance) {
    injectPresenterProvider(instance, presenterProvider);
  }

  public static void injectPresenterProvider(RegistrationSmsFragment instance,
      Provider<RegistrationSmsPresenter> presenterProvider) {
    // Assigns the Provider itself, not a presenter, so nothing is built here and the fragment
    // calls get() when it needs one; the field must not be private for this direct write to
    // compile.
    instance.presenterProvider = presenterProvider;
  }
}
