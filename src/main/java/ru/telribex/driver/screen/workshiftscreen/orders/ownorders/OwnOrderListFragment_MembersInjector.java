/*
 * Gives an OwnOrderListFragment the presenter Provider this injector was built with. injectMembers
 * delegates to the static helper, which assigns the fragment's field directly.
 */
package ru.telribex.driver.screen.workshiftscreen.orders.ownorders;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class OwnOrderListFragment_MembersInjector implements MembersInjector<OwnOrderListFragment> {
  private final Provider<OwnOrderListPresenter> presenterProvider;

  public OwnOrderListFragment_MembersInjector(Provider<OwnOrderListPresenter> presenterProvider) {
    this.presenterProvider = presenterProvider;
  }

  public static MembersInjector<OwnOrderListFragment> create(
      Provider<OwnOrderListPresenter> presenterProvider) {
    return new OwnOrderListFragment_MembersInjector(presenterProvider);
  }

  @Override
  public void injectMembers(OwnOrderListFragment instance) {
    injectPresenterProvider(instance, presenterProvider);
  }

  /**
   * Stores the Provider itself without calling get(), so no presenter exists until the fragment
   * asks for one. The field must be reachable from this package.
   */
  public static void injectPresenterProvider(OwnOrderListFragment instance,
      Provider<OwnOrderListPresenter> presenterProvider) {
    instance.presenterProvider = presenterProvider;
  }
}
