/*
 * Declares the one method that fills a TripPassengersTabFragment's injected fields.
 */
package ru.telribex.driver.screen.workshiftscreen.trips.trip_passengers.tab;

public interface TripPassengersTabFragment_GeneratedInjector {
  void injectTripPassengersTabFragment(TripPassengersTabFragment tripPassengersTabFragment);
}
