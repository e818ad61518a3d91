/*
 * Declares the hook that fills a ParkingFragment's injected members.
 */
package ru.telribex.driver.screen.workshiftscreen.parking;

public interface ParkingFragment_GeneratedInjector {
  void injectParkingFragment(ParkingFragment parkingFragment);
}
