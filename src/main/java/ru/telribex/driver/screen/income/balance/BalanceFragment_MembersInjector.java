/*
 * Gives a BalanceFragment the Provider for its presenter through Dagger's MembersInjector
 * contract; the constructor and create store the Provider, and injectMembers copies it onto the
 * fragment.
 */
package ru.telribex.driver.screen.income.balance;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class BalanceFragment_MembersInjector implements MembersInjector<BalanceFragment> {
  private final Provider<BalancePresenter> presenterProvider;

  public BalanceFragment_MembersInjector(Provider<BalancePresenter> presenterProvider) {
    this.presenterProvider = presenterProvider;
  }

  public static MembersInjector<BalanceFragment> create(
      Provider<BalancePresenter> presenterProvider) {
    return new BalanceFragment_MembersInjector(presenterProvider);
  }

  @Override
  public void injectMembers(BalanceFragment instance) {
    injectPresenterProvider(instance, presenterProvider);
  }

  public static void injectPresenterProvider(BalanceFragment instance,
      Provider<BalancePresenter> presenterProvider) {
    // Writes the Provider, not a presenter, so no BalancePresenter is built during injection; one
    // is created when the fragment calls get().
    instance.presenterProvider = presenterProvider;
  }
}
