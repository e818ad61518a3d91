/*
 * Declares the hook through which a FreeOrderListFragment receives its injected members.
 */
package ru.telribex.driver.screen.workshiftscreen.orders.freeorders;

public interface FreeOrderListFragment_GeneratedInjector {
  void injectFreeOrderListFragment(FreeOrderListFragment fragment);
}
