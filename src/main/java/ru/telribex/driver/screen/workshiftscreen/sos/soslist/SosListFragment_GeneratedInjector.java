/*
 * Declares the hook that a component calls to inject a SosListFragment.
 */
package ru.telribex.driver.screen.workshiftscreen.sos.soslist;

public interface SosListFragment_GeneratedInjector {
  void injectSosListFragment(SosListFragment sosListFragment);
}
