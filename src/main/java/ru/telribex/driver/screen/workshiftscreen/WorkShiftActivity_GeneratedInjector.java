package ru.telribex.driver.screen.workshiftscreen;

/**
 * Generated entry point for injection into the WorkShiftActivity.
 */
public interface WorkShiftActivity_GeneratedInjector {
  /**
   * Fills the work shift activity's injected fields from the component that implements this
   * interface.
   */
  void injectWorkShiftActivity(WorkShiftActivity workShiftActivity);
}
