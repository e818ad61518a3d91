/*
 * Declares the callback that the fragment's Hilt component provides for injecting a CarsFragment.
 */
package ru.telribex.driver.screen.workscreen.cars;

public interface CarsFragment_GeneratedInjector {
  void injectCarsFragment(CarsFragment carsFragment);
}
