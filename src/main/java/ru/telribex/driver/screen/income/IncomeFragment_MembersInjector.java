/*
 * Injects an IncomeFragment with the Provider for IncomePresenter using Dagger's MembersInjector
 * contract; the Provider is captured once and copied onto each fragment passed to injectMembers.
 */
package ru.telribex.driver.screen.income;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class IncomeFragment_MembersInjector implements MembersInjector<IncomeFragment> {
  private final Provider<IncomePresenter> presenterProvider;

  public IncomeFragment_MembersInjector(Provider<IncomePresenter> presenterProvider) {
    this.presenterProvider = presenterProvider;
  }

  public static MembersInjector<IncomeFragment> create(
      Provider<IncomePresenter> presenterProvider) {
    return new IncomeFragment_MembersInjector(presenterProvider);
  }

  @Override
  public void injectMembers(IncomeFragment instance) {
    injectPresenterProvider(instance, presenterProvider);
  }

  public static void injectPresenterProvider(IncomeFragment instance,
      Provider<IncomePresenter> presenterProvider) {
    // The fragment receives the Provider, so presenter creation waits until the fragment calls
    // get().
    instance.presenterProvider = presenterProvider;
  }
}
