/*
 * Gives a PreOrderListFragment the presenter Provider this injector was built with. injectMembers
 * delegates to the static helper, which assigns the fragment's field directly.
 */
package ru.telribex.driver.screen.workshiftscreen.orders.preorders;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class PreOrderListFragment_MembersInjector implements MembersInjector<PreOrderListFragment> {
  private final Provider<PreOrderListPresenter> presenterProvider;

  public PreOrderListFragment_MembersInjector(Provider<PreOrderListPresenter> presenterProvider) {
    this.presenterProvider = presenterProvider;
  }

  public static MembersInjector<PreOrderListFragment> create(
      Provider<PreOrderListPresenter> presenterProvider) {
    return new PreOrderListFragment_MembersInjector(presenterProvider);
  }

  @Override
  public void injectMembers(PreOrderListFragment instance) {
    injectPresenterProvider(instance, presenterProvider);
  }

  /**
   * Stores the Provider itself without calling get(), so presenter creation waits until the
   * fragment asks for one. The field must be reachable from this package.
   */
  public static void injectPresenterProvider(PreOrderListFragment instance,
      Provider<PreOrderListPresenter> presenterProvider) {
    instance.presenterProvider = presenterProvider;
  }
}
