package ru.telribex.driver.screen.workscreen;

/**
 * Declares the callback that the activity's Hilt component provides for injecting a WorkActivity.
 */
public interface WorkActivity_GeneratedInjector {
  void injectWorkActivity(WorkActivity workActivity);
}
