/*
 * Declares the call a Hilt component uses to inject a WithdrawFragment.
 */
package ru.telribex.driver.screen.income.withdraw;

public interface WithdrawFragment_GeneratedInjector {
  void injectWithdrawFragment(WithdrawFragment withdrawFragment);
}
