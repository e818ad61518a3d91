/*
 * Declares the one method that injects dependencies into a ReservedOrdersFragment.
 */
package ru.telribex.driver.screen.workscreen.ownorders;

public interface ReservedOrdersFragment_GeneratedInjector {
  void injectReservedOrdersFragment(ReservedOrdersFragment reservedOrdersFragment);
}
