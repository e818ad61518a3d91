package ru.telribex.driver.screen.workscreen.settings;

/**
 * Generated entry point for injection into the PreferencesFragment.
 */
public interface PreferencesFragment_GeneratedInjector {
  /**
   * Fills the fragment's injected fields from the component that implements this interface.
   */
  void injectPreferencesFragment(PreferencesFragment preferencesFragment);
}
