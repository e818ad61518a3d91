/*
 * Declares the one method that injects dependencies into a MainWorkFragment.
 */
package ru.telribex.driver.screen.workscreen.main;

public interface MainWorkFragment_GeneratedInjector {
  void injectMainWorkFragment(MainWorkFragment mainWorkFragment);
}
