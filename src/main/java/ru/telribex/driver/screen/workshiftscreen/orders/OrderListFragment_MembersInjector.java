/*
 * Injects an OrderListFragment by writing a Provider of OrderListPresenter into its
 * presenterProvider field. The constructor and create only store that Provider, and injectMembers
 * forwards to the static injectPresenterProvider.
 */
package ru.telribex.driver.screen.workshiftscreen.orders;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class OrderListFragment_MembersInjector implements MembersInjector<OrderListFragment> {
  private final Provider<OrderListPresenter> presenterProvider;

  public OrderListFragment_MembersInjector(Provider<OrderListPresenter> presenterProvider) {
    this.presenterProvider = presenterProvider;
  }

  public static MembersInjector<OrderListFragment> create(
      Provider<OrderListPresenter> presenterProvider) {
    return new OrderListFragment_MembersInjector(presenterProvider);
  }

  @Override
  public void injectMembers(OrderListFragment instance) {
    injectPresenterProvider(instance, presenterProvider);
  }

  public static void injectPresenterProvider(OrderListFragment instance,
      Provider<OrderListPresenter> presenterProvider) {
    // The fragment is given the Provider rather than a presenter, so creating the presenter waits
    // until the fragment calls get.
    instance.presenterProvider = presenterProvider;
  }
}
