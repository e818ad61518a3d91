/*
 * Declares the method a Dagger component uses to inject an IncomeWeekFragment's fields.
 */
package ru.telribex.driver.screen.income.earnings.weekly;

public interface IncomeWeekFragment_GeneratedInjector {
  void injectIncomeWeekFragment(IncomeWeekFragment incomeWeekFragment);
}
