/*
 * Writes a TariffPresenter provider into a TariffFragment's presenterProvider field. injectMembers
 * passes the provider stored by create or the constructor to the static injectPresenterProvider,
 * which can also be called directly with any provider.
 */
package ru.telribex.driver.screen.workscreen.tariff;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class TariffFragment_MembersInjector implements MembersInjector<TariffFragment> {
  private final Provider<TariffPresenter> presenterProvider;

  public TariffFragment_MembersInjector(Provider<TariffPresenter> presenterProvider) {
    this.presenterProvider = presenterProvider;
  }

  public static MembersInjector<TariffFragment> create(
      Provider<TariffPresenter> presenterProvider) {
    return new TariffFragment_MembersInjector(presenterProvider);
  }

  @Override
  public void injectMembers(TariffFragment instance) {
    injectPresenterProvider(instance, presenterProvider);
  }

  public static void injectPresenterProvider(TariffFragment instance,
      Provider<TariffPresenter> presenterProvider) {
    // Only the provider is assigned here; getting a presenter waits until the fragment calls
    // get().
    instance.presenterProvider = presenterProvider;
  }
}
