/*
 * Declares one hook through which a component fills in a RefillBalanceDialog.
 */
package ru.telribex.driver.screen.dialogs.refill_balance;

public interface RefillBalanceDialog_GeneratedInjector {
  void injectRefillBalanceDialog(RefillBalanceDialog refillBalanceDialog);
}
