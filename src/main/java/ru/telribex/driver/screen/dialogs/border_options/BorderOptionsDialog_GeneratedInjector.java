/*
 * Declares one hook through which a component fills in a BorderOptionsDialog.
 */
package ru.telribex.driver.screen.dialogs.border_options;

public interface BorderOptionsDialog_GeneratedInjector {
  void injectBorderOptionsDialog(BorderOptionsDialog borderOptionsDialog);
}
