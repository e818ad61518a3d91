/*
 * Declares the hook through which an OrderListFragment receives its injected members.
 */
package ru.telribex.driver.screen.workshiftscreen.orders;

public interface OrderListFragment_GeneratedInjector {
  void injectOrderListFragment(OrderListFragment fragment);
}
