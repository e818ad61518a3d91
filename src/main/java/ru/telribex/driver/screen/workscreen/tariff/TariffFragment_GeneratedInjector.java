package ru.telribex.driver.screen.workscreen.tariff;

/**
 * Generated entry point for injection into the TariffFragment.
 */
public interface TariffFragment_GeneratedInjector {
  /**
   * Fills the tariff fragment's injected fields from the component that implements this interface.
   */
  void injectTariffFragment(TariffFragment tariffFragment);
}
