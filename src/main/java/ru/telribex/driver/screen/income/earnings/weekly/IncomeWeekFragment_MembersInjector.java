/*
 * Hands an IncomeWeekFragment the Provider stored at construction by setting its presenterProvider
 * field. injectMembers just calls the static injectPresenterProvider, which also works without an
 * injector instance. The fragment receives a Provider, not a presenter, so presenters are built
 * only when the fragment calls get().
 */
package ru.telribex.driver.screen.income.earnings.weekly;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class IncomeWeekFragment_MembersInjector implements MembersInjector<IncomeWeekFragment> {
  private final Provider<IncomeWeekPresenter> presenterProvider;

  public IncomeWeekFragment_MembersInjector(Provider<IncomeWeekPresenter> presenterProvider) {
    this.presenterProvider = presenterProvider;
  }

  public static MembersInjector<IncomeWeekFragment> create(
      Provider<IncomeWeekPresenter> presenterProvider) {
    return new IncomeWeekFragment_MembersInjector(presenterProvider);
  }

  @Override
  public void injectMembers(IncomeWeekFragment instance) {
    injectPresenterProvider(instance, presenterProvider);
  }

  public static void injectPresenterProvider(IncomeWeekFragment instance,
      Provider<IncomeWeekPresenter> presenterProvider) {
    // Writes the field directly, so presenterProvider has to stay non-private in
    // IncomeWeekFragment.
    instance.presenterProvider = presenterProvider;
  }
}
