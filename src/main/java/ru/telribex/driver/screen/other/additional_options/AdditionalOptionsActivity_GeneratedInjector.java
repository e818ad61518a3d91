/*
 * Lets Hilt_AdditionalOptionsActivity hand an AdditionalOptionsActivity to its component for field
 * injection.
 */
package ru.telribex.driver.screen.other.additional_options;

public interface AdditionalOptionsActivity_GeneratedInjector {
  void injectAdditionalOptionsActivity(
      AdditionalOptionsActivity additionalOptionsActivity);
}
