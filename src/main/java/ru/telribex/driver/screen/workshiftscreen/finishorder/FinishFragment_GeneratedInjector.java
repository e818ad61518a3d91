/*
 * Lets a component inject a FinishFragment's fields through one method call.
 */
package ru.telribex.driver.screen.workshiftscreen.finishorder;

public interface FinishFragment_GeneratedInjector {
  void injectFinishFragment(FinishFragment finishFragment);
}
