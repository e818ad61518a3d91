/*
 * Declares the callback that the activity's Hilt component provides for injecting a
 * CarInspectionActivity.
 */
package ru.telribex.driver.screen.photocontrol;

public interface CarInspectionActivity_GeneratedInjector {
  void injectCarInspectionActivity(CarInspectionActivity carInspectionActivity);
}
