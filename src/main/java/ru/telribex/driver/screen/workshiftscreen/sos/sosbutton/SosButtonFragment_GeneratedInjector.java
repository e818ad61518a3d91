/*
 * Declares the hook that a component calls to inject a SosButtonFragment.
 */
package ru.telribex.driver.screen.workshiftscreen.sos.sosbutton;

public interface SosButtonFragment_GeneratedInjector {
  void injectSosButtonFragment(SosButtonFragment sosButtonFragment);
}
