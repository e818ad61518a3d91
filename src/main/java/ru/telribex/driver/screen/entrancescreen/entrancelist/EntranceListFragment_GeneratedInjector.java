/*
 * Declares the one call that fills an EntranceListFragment's dependencies.
 */
package ru.telribex.driver.screen.entrancescreen.entrancelist;

public interface EntranceListFragment_GeneratedInjector {
  void injectEntranceListFragment(EntranceListFragment entranceListFragment);
}
