/*
 * Puts the Provider given at construction into an OrderDetailFragment's presenterProvider field.
 * injectMembers delegates to the static injectPresenterProvider so the same assignment is
 * reachable without an injector object. The fragment holds the Provider, not a presenter, so
 * building the presenter waits until the fragment calls get().
 */
package ru.telribex.driver.screen.income.earnings.detail_data;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class OrderDetailFragment_MembersInjector implements MembersInjector<OrderDetailFragment> {
  private final Provider<OrderDetailPresenter> presenterProvider;

  public OrderDetailFragment_MembersInjector(Provider<OrderDetailPresenter> presenterProvider) {
    this.presenterProvider = presenterProvider;
  }

  public static MembersInjector<OrderDetailFragment> create(
      Provider<OrderDetailPresenter> presenterProvider) {
    return new OrderDetailFragment_MembersInjector(presenterProvider);
  }

  @Override
  public void injectMembers(OrderDetailFragment instance) {
    injectPresenterProvider(instance, presenterProvider);
  }

  public static void injectPresenterProvider(OrderDetailFragment instance,
      Provider<OrderDetailPresenter> presenterProvider) {
    // A plain field write, so presenterProvider must not be private in OrderDetailFragment.
    instance.presenterProvider = presenterProvider;
  }
}
