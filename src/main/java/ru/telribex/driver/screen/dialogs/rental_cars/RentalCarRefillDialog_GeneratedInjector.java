/*
 * Declares one hook through which a component fills in a RentalCarRefillDialog.
 */
package ru.telribex.driver.screen.dialogs.rental_cars;

public interface RentalCarRefillDialog_GeneratedInjector {
  void injectRentalCarRefillDialog(RentalCarRefillDialog rentalCarRefillDialog);
}
