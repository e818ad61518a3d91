/*
 * Injects a FreeOrderListFragment by writing a Provider of FreeOrderListPresenter into its
 * presenterProvider field. The constructor and create just keep that Provider, and injectMembers
 * delegates to the static injectPresenterProvider, so both entry points assign the same way.
 */
package ru.telribex.driver.screen.workshiftscreen.orders.freeorders;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class FreeOrderListFragment_MembersInjector implements MembersInjector<FreeOrderListFragment> {
  private final Provider<FreeOrderListPresenter> presenterProvider;

  public FreeOrderListFragment_MembersInjector(Provider<FreeOrderListPresenter> presenterProvider) {
    this.presenterProvider = presenterProvider;
  }

  public static MembersInjector<FreeOrderListFragment> create(
      Provider<FreeOrderListPresenter> presenterProvider) {
    return new FreeOrderListFragment_MembersInjector(presenterProvider);
  }

  @Override
  public void injectMembers(FreeOrderListFragment instance) {
    injectPresenterProvider(instance, presenterProvider);
  }

  public static void injectPresenterProvider(FreeOrderListFragment instance,
      Provider<FreeOrderListPresenter> presenterProvider) {
    // The fragment receives the Provider itself, so a presenter exists only once the fragment
    // calls get on it.
    instance.presenterProvider = presenterProvider;
  }
}
