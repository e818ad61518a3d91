/*
 * Fills a RefillBalanceDialog with the provider of its presenter. A component builds this injector
 * through create or the constructor, then calls injectMembers on each dialog, which forwards the
 * stored provider to the static injectPresenterProvider.
 */
package ru.telribex.driver.screen.dialogs.refill_balance;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class RefillBalanceDialog_MembersInjector implements MembersInjector<RefillBalanceDialog> {
  private final Provider<RefillBalancePresenter> presenterProvider;

  public RefillBalanceDialog_MembersInjector(Provider<RefillBalancePresenter> presenterProvider) {
    this.presenterProvider = presenterProvider;
  }

  public static MembersInjector<RefillBalanceDialog> create(
      Provider<RefillBalancePresenter> presenterProvider) {
    return new RefillBalanceDialog_MembersInjector(presenterProvider);
  }

  @Override
  public void injectMembers(RefillBalanceDialog instance) {
    injectPresenterProvider(instance, presenterProvider);
  }

  /**
   * The dialog gets the Provider rather than a presenter, so a presenter is only obtained when the
   * dialog calls get on it.
   */
  public static void injectPresenterProvider(RefillBalanceDialog instance,
      Provider<RefillBalancePresenter> presenterProvider) {
    // Direct assignment from this class requires the dialog's presenterProvider field to be
    // non-private.
    instance.presenterProvider = presenterProvider;
  }
}
