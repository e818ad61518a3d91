/*
 * Declares the hook that a component calls to inject a TripListFragment.
 */
package ru.telribex.driver.screen.workshiftscreen.trips;

public interface TripListFragment_GeneratedInjector {
  void injectTripListFragment(TripListFragment tripListFragment);
}
