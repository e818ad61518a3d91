/*
 * Declares the hook through which a BorderFragment receives its injected members.
 */
package ru.telribex.driver.screen.workshiftscreen.orders.border;

public interface BorderFragment_GeneratedInjector {
  void injectBorderFragment(BorderFragment fragment);
}
