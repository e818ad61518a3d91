/*
 * Fills the presenterProvider field of an OrderFilterActivity with the Provider given at
 * construction; injectMembers and the static injectPresenterProvider both end in this one
 * assignment.
 */
package ru.telribex.driver.screen.other.order_filter_settings;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class OrderFilterActivity_MembersInjector implements MembersInjector<OrderFilterActivity> {
  private final Provider<OrderFilterPresenter> presenterProvider;

  public OrderFilterActivity_MembersInjector(Provider<OrderFilterPresenter> presenterProvider) {
    this.presenterProvider = presenterProvider;
  }

  public static MembersInjector<OrderFilterActivity> create(
      Provider<OrderFilterPresenter> presenterProvider) {
    return new OrderFilterActivity_MembersInjector(presenterProvider);
  }

  @Override
  public void injectMembers(OrderFilterActivity instance) {
    injectPresenterProvider(instance, presenterProvider);
  }

  public static void injectPresenterProvider(OrderFilterActivity instance,
      Provider<OrderFilterPresenter> presenterProvider) {
    // Assigns the Provider itself, so building the presenter is deferred to the activity's own
    // get() calls.
    instance.presenterProvider = presenterProvider;
  }
}
