/*
 * Fills an AutocompleteDialog with the provider of its presenter. A component builds this injector
 * through create or the constructor, then calls injectMembers on each dialog, which hands the
 * stored provider on to the static injectPresenterProvider.
 */
package ru.telribex.driver.screen.dialogs.autocomplete;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class AutocompleteDialog_MembersInjector implements MembersInjector<AutocompleteDialog> {
  private final Provider<AutocompletePresenter> presenterProvider;

  public AutocompleteDialog_MembersInjector(Provider<AutocompletePresenter> presenterProvider) {
    this.presenterProvider = presenterProvider;
  }

  public static MembersInjector<AutocompleteDialog> create(
      Provider<AutocompletePresenter> presenterProvider) {
    return new AutocompleteDialog_MembersInjector(presenterProvider);
  }

  @Override
  public void injectMembers(AutocompleteDialog instance) {
    injectPresenterProvider(instance, presenterProvider);
  }

  /**
   * The dialog receives the Provider itself rather than a presenter, so a presenter is only
   * obtained when the dialog calls get on it.
   */
  public static void injectPresenterProvider(AutocompleteDialog instance,
      Provider<AutocompletePresenter> presenterProvider) {
    // Writing the field directly from another class requires presenterProvider on the dialog to be
    // non-private.
    instance.presenterProvider = presenterProvider;
  }
}
