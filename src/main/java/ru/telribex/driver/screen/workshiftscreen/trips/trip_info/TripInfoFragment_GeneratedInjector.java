/*
 * Declares the hook a component uses to inject a TripInfoFragment.
 */
package ru.telribex.driver.screen.workshiftscreen.trips.trip_info;

public interface TripInfoFragment_GeneratedInjector {
  void injectTripInfoFragment(TripInfoFragment tripInfoFragment);
}
