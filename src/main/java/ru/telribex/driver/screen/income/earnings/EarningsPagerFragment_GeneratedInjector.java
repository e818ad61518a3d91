/*
 * Declares the method a Dagger component uses to inject an EarningsPagerFragment's fields.
 */
package ru.telribex.driver.screen.income.earnings;

public interface EarningsPagerFragment_GeneratedInjector {
  void injectEarningsPagerFragment(EarningsPagerFragment earningsPagerFragment);
}
