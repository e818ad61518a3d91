/*
 * Declares the hook a component uses to inject a TripPassengersFragment.
 */
package ru.telribex.driver.screen.workshiftscreen.trips.trip_passengers;

public interface TripPassengersFragment_GeneratedInjector {
  void injectTripPassengersFragment(TripPassengersFragment tripPassengersFragment);
}
