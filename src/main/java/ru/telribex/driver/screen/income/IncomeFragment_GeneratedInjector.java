/*
 * Defines the single method a component implements to inject an IncomeFragment.
 */
package ru.telribex.driver.screen.income;

public interface IncomeFragment_GeneratedInjector {
  void injectIncomeFragment(IncomeFragment incomeFragment);
}
