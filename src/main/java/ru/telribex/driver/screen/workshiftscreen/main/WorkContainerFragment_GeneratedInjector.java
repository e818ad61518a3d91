/*
 * Declares the hook through which a WorkContainerFragment receives its injected members.
 */
package ru.telribex.driver.screen.workshiftscreen.main;

public interface WorkContainerFragment_GeneratedInjector {
  void injectWorkContainerFragment(WorkContainerFragment fragment);
}
