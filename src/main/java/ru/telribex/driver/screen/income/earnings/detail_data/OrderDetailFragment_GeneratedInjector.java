/*
 * Declares the method a Dagger component uses to inject an OrderDetailFragment's fields.
 */
package ru.telribex.driver.screen.income.earnings.detail_data;

public interface OrderDetailFragment_GeneratedInjector {
  void injectOrderDetailFragment(OrderDetailFragment orderDetailFragment);
}
