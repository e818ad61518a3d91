/*
 * Declares the one method through which a component fills in a DiagnosticsActivity's fields.
 */
package ru.telribex.driver.screen.diagnostics;

public interface DiagnosticsActivity_GeneratedInjector {
  void injectDiagnosticsActivity(DiagnosticsActivity diagnosticsActivity);
}
