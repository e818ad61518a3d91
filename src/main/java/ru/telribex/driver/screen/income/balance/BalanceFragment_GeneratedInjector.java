/*
 * Defines the single method a component implements to inject a BalanceFragment.
 */
package ru.telribex.driver.screen.income.balance;

public interface BalanceFragment_GeneratedInjector {
  void injectBalanceFragment(BalanceFragment balanceFragment);
}
