/*
 * Lets a component inject a TariffInfoFragment's fields through one method call.
 */
package ru.telribex.driver.screen.workshiftscreen.activeorder.tariff_view;

public interface TariffInfoFragment_GeneratedInjector {
  void injectTariffInfoFragment(TariffInfoFragment tariffInfoFragment);
}
