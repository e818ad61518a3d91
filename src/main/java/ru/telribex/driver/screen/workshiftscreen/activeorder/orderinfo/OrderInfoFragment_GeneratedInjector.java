/*
 * Declares how an OrderInfoFragment receives its injected dependencies.
 */
package ru.telribex.driver.screen.workshiftscreen.activeorder.orderinfo;

public interface OrderInfoFragment_GeneratedInjector {
  void injectOrderInfoFragment(OrderInfoFragment orderInfoFragment);
}
