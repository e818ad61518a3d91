/*
 * Injects an OrderMapFragment by assigning a Provider of OrderMapPresenter to its
 * presenterProvider field. The fragment can then get presenters on demand instead of receiving one
 * fixed instance. injectMembers delegates to the static injectPresenterProvider.
 */
package ru.telribex.driver.screen.workshiftscreen.activeorder.ordermap;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class OrderMapFragment_MembersInjector implements MembersInjector<OrderMapFragment> {
  private final Provider<OrderMapPresenter> presenterProvider;

  public OrderMapFragment_MembersInjector(Provider<OrderMapPresenter> presenterProvider) {
    this.presenterProvider = presenterProvider;
  }

  public static MembersInjector<OrderMapFragment> create(
      Provider<OrderMapPresenter> presenterProvider) {
    return new OrderMapFragment_MembersInjector(presenterProvider);
  }

  @Override
  public void injectMembers(OrderMapFragment instance) {
    injectPresenterProvider(instance, presenterProvider);
  }

  public static void injectPresenterProvider(OrderMapFragment instance,
      Provider<OrderMapPresenter> presenterProvider) {
    // Only the Provider is assigned, so no presenter is created during injection.
    instance.presenterProvider = presenterProvider;
  }
}
