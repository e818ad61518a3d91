/*
 * Writes a PreferencesPresenter provider into a PreferencesFragment's presenterProvider field.
 * create or the constructor stores the provider, and injectMembers passes it to the static
 * injectPresenterProvider, which does the single field write and can also be called on its own.
 */
package ru.telribex.driver.screen.workscreen.settings;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class PreferencesFragment_MembersInjector implements MembersInjector<PreferencesFragment> {
  private final Provider<PreferencesPresenter> presenterProvider;

  public PreferencesFragment_MembersInjector(Provider<PreferencesPresenter> presenterProvider) {
    this.presenterProvider = presenterProvider;
  }

  public static MembersInjector<PreferencesFragment> create(
      Provider<PreferencesPresenter> presenterProvider) {
    return new PreferencesFragment_MembersInjector(presenterProvider);
  }

  @Override
  public void injectMembers(PreferencesFragment instance) {
    injectPresenterProvider(instance, presenterProvider);
  }

  public static void injectPresenterProvider(PreferencesFragment instance,
      Provider<PreferencesPresenter> presenterProvider) {
    // The fragment gets the provider itself, not a presenter, so no presenter is obtained until
    // the fragment calls get() on it.
    instance.presenterProvider = presenterProvider;
  }
}
