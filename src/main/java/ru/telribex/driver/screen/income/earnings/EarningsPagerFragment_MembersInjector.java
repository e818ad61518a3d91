/*
 * Fills an EarningsPagerFragment's presenterProvider with the Provider given at construction.
 * injectMembers forwards to the static injectPresenterProvider, which works without an injector
 * instance. Because the fragment keeps a Provider rather than a presenter, each presenter is
 * created only when the fragment itself asks for one.
 */
package ru.telribex.driver.screen.income.earnings;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class EarningsPagerFragment_MembersInjector implements MembersInjector<EarningsPagerFragment> {
  private final Provider<EarningsPagerPresenter> presenterProvider;

  public EarningsPagerFragment_MembersInjector(Provider<EarningsPagerPresenter> presenterProvider) {
    this.presenterProvider = presenterProvider;
  }

  public static MembersInjector<EarningsPagerFragment> create(
      Provider<EarningsPagerPresenter> presenterProvider) {
    return new EarningsPagerFragment_MembersInjector(presenterProvider);
  }

  @Override
  public void injectMembers(EarningsPagerFragment instance) {
    injectPresenterProvider(instance, presenterProvider);
  }

  public static void injectPresenterProvider(EarningsPagerFragment instance,
      Provider<EarningsPagerPresenter> presenterProvider) {
    // Assigns the field directly, which requires presenterProvider to be non-private in
    // EarningsPagerFragment.
    instance.presenterProvider = presenterProvider;
  }
}
