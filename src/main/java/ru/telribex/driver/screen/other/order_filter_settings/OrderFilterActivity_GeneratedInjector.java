/*
 * Lets Hilt_OrderFilterActivity hand an OrderFilterActivity to its component for field injection.
 */
package ru.telribex.driver.screen.other.order_filter_settings;

public interface OrderFilterActivity_GeneratedInjector {
  void injectOrderFilterActivity(OrderFilterActivity orderFilterActivity);
}
