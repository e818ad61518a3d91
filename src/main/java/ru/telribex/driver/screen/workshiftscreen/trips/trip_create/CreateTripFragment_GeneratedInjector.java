/*
 * Declares the hook a component uses to inject a CreateTripFragment.
 */
package ru.telribex.driver.screen.workshiftscreen.trips.trip_create;

public interface CreateTripFragment_GeneratedInjector {
  void injectCreateTripFragment(CreateTripFragment createTripFragment);
}
