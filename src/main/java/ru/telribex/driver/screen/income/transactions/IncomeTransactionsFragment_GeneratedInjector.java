/*
 * Declares the call a Hilt component uses to inject an IncomeTransactionsFragment.
 */
package ru.telribex.driver.screen.income.transactions;

public interface IncomeTransactionsFragment_GeneratedInjector {
  void injectIncomeTransactionsFragment(IncomeTransactionsFragment incomeTransactionsFragment);
}
