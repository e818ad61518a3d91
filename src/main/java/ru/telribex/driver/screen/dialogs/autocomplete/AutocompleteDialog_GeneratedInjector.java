/*
 * Declares one hook through which a component fills in an AutocompleteDialog.
 */
package ru.telribex.driver.screen.dialogs.autocomplete;

public interface AutocompleteDialog_GeneratedInjector {
  void injectAutocompleteDialog(AutocompleteDialog autocompleteDialog);
}
