/*
 * Declares the hook that fills a PreOrderListFragment's injected members.
 */
package ru.telribex.driver.screen.workshiftscreen.orders.preorders;

public interface PreOrderListFragment_GeneratedInjector {
  void injectPreOrderListFragment(PreOrderListFragment preOrderListFragment);
}
