/*
 * Injects an OrderInfoFragment by storing the presenter Provider in the fragment's
 * presenterProvider field, leaving presenter creation to the fragment.
 */
package ru.telribex.driver.screen.workshiftscreen.activeorder.orderinfo;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class OrderInfoFragment_MembersInjector implements MembersInjector<OrderInfoFragment> {
  private final Provider<OrderInfoPresenter> presenterProvider;

  public OrderInfoFragment_MembersInjector(Provider<OrderInfoPresenter> presenterProvider) {
    this.presenterProvider = presenterProvider;
  }

  public static MembersInjector<OrderInfoFragment> create(
      Provider<OrderInfoPresenter> presenterProvider) {
    return new OrderInfoFragment_MembersInjector(presenterProvider);
  }

  @Override
  public void injectMembers(OrderInfoFragment instance) {
    // Passing the Provider rather than a presenter defers construction until the fragment calls
    // get(), possibly more than once.
    injectPresenterProvider(instance, presenterProvider);
  }

  public static void injectPresenterProvider(OrderInfoFragment instance,
      Provider<OrderInfoPresenter> presenterProvider) {
    instance.presenterProvider = presenterProvider;
  }
}
