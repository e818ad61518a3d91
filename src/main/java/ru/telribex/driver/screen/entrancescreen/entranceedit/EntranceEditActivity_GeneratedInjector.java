/*
 * Declares the one call that fills an EntranceEditActivity's dependencies.
 */
package ru.telribex.driver.screen.entrancescreen.entranceedit;

public interface EntranceEditActivity_GeneratedInjector {
  void injectEntranceEditActivity(EntranceEditActivity entranceEditActivity);
}
