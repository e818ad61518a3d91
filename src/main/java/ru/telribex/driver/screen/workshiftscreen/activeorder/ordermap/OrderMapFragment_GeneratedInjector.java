/*
 * Lets a component inject an OrderMapFragment's fields through one method call.
 */
package ru.telribex.driver.screen.workshiftscreen.activeorder.ordermap;

public interface OrderMapFragment_GeneratedInjector {
  void injectOrderMapFragment(OrderMapFragment orderMapFragment);
}
