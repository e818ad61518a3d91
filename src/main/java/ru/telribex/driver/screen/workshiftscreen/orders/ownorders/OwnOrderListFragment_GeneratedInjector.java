/*
 * Declares the hook that fills an OwnOrderListFragment's injected members.
 */
package ru.telribex.driver.screen.workshiftscreen.orders.ownorders;

public interface OwnOrderListFragment_GeneratedInjector {
  void injectOwnOrderListFragment(OwnOrderListFragment ownOrderListFragment);
}
