/*
 * Declares the hook a component uses to inject an ActiveTripFragment.
 */
package ru.telribex.driver.screen.workshiftscreen.trips.active_trip;

public interface ActiveTripFragment_GeneratedInjector {
  void injectActiveTripFragment(ActiveTripFragment activeTripFragment);
}
