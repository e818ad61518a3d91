/*
 * Injects a TariffInfoFragment by assigning a Provider of TariffInfoPresenter to its
 * presenterProvider field. injectMembers delegates to the static injectPresenterProvider, which
 * can also be called directly with any instance and provider.
 */
package ru.telribex.driver.screen.workshiftscreen.activeorder.tariff_view;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class TariffInfoFragment_MembersInjector implements MembersInjector<TariffInfoFragment> {
  private final Provider<TariffInfoPresenter> presenterProvider;

  public TariffInfoFragment_MembersInjector(Provider<TariffInfoPresenter> presenterProvider) {
    this.presenterProvider = presenterProvider;
  }

  public static MembersInjector<TariffInfoFragment> create(
      Provider<TariffInfoPresenter> presenterProvider) {
    return new TariffInfoFragment_MembersInjector(presenterProvider);
  }

  @Override
  public void injectMembers(TariffInfoFragment instance) {
    injectPresenterProvider(instance, presenterProvider);
  }

  public static void injectPresenterProvider(TariffInfoFragment instance,
      Provider<TariffInfoPresenter> presenterProvider) {
    // Only the Provider is assigned, so no presenter is built during injection.
    instance.presenterProvider = presenterProvider;
  }
}
