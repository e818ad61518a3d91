/*
 * Declares how an ActiveOrderFragment receives its injected dependencies.
 */
package ru.telribex.driver.screen.workshiftscreen.activeorder;

public interface ActiveOrderFragment_GeneratedInjector {
  void injectActiveOrderFragment(ActiveOrderFragment activeOrderFragment);
}
