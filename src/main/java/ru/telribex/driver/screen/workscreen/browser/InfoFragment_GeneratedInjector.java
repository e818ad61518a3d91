/*
 * Declares the callback that the fragment's Hilt component provides for injecting an InfoFragment.
 */
package ru.telribex.driver.screen.workscreen.browser;

public interface InfoFragment_GeneratedInjector {
  void injectInfoFragment(InfoFragment infoFragment);
}
