/*
 * Fills a BorderOptionsDialog with the provider of its presenter. A component builds this injector
 * through create or the constructor, then calls injectMembers on each dialog, which forwards the
 * stored provider to the static injectPresenterProvider.
 */
package ru.telribex.driver.screen.dialogs.border_options;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class BorderOptionsDialog_MembersInjector implements MembersInjector<BorderOptionsDialog> {
  private final Provider<BorderOptionsPresenter> presenterProvider;

  public BorderOptionsDialog_MembersInjector(Provider<BorderOptionsPresenter> presenterProvider) {
    this.presenterProvider = presenterProvider;
  }

  public static MembersInjector<BorderOptionsDialog> create(
      Provider<BorderOptionsPresenter> presenterProvider) {
    return new BorderOptionsDialog_MembersInjector(presenterProvider);
  }

  @Override
  public void injectMembers(BorderOptionsDialog instance) {
    injectPresenterProvider(instance, presenterProvider);
  }

  /**
   * The dialog gets the Provider, not a presenter, so a presenter is only obtained when the dialog
   * calls get on it.
   */
  public static void injectPresenterProvider(BorderOptionsDialog instance,
      Provider<BorderOptionsPresenter> presenterProvider) {
    // Direct assignment from this class only works while the dialog's presenterProvider field is
    // not private.
    instance.presenterProvider = presenterProvider;
  }
}
