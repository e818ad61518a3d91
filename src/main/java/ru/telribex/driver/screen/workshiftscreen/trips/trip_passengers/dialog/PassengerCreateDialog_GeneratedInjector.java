/*
 * Declares the one method that fills a PassengerCreateDialog's injected fields.
 */
package ru.telribex.driver.screen.workshiftscreen.trips.trip_passengers.dialog;

public interface PassengerCreateDialog_GeneratedInjector {
  void injectPassengerCreateDialog(PassengerCreateDialog passengerCreateDialog);
}
