/*
 * Declares the one call that fills an EntranceActivity's dependencies.
 */
package ru.telribex.driver.screen.entrancescreen;

public interface EntranceActivity_GeneratedInjector {
  void injectEntranceActivity(EntranceActivity entranceActivity);
}
