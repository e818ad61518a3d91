/*
 * Gives a RegistrationShortFragment its presenter Provider. The Provider itself is stored, not a
 * presenter, so the fragment controls when presenters are made and how many it asks for.
 */
package ru.telribex.driver.screen.entrancescreen.registration_short;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class RegistrationShortFragment_MembersInjector implements MembersInjector<RegistrationShortFragment> {
  private final Provider<RegistrationShortPresenter> presenterProvider;

  public RegistrationShortFragment_MembersInjector(
      Provider<RegistrationShortPresenter> presenterProvider) {
    this.presenterProvider = presenterProvider;
  }

  public static MembersInjector<RegistrationShortFragment> create(
      Provider<RegistrationShortPresenter> presenterProvider) {
    return new RegistrationShortFragment_MembersInjector(presenterProvider);
  }

  @Override
  public void injectMembers(RegistrationShortFragment instance) {
    // This single write is the whole injection, with no validation of the instance.
    injectPresenterProvider(instance, presenterProvider);
  }

  public static void injectPresenterProvider(RegistrationShortFragment instance,
      Provider<RegistrationShortPresenter> presenterProvider) {
    // Direct field write, so presenterProvider in the fragment needs package visibility for this
    // to compile.
    instance.presenterProvider = presenterProvider;
  }
}
