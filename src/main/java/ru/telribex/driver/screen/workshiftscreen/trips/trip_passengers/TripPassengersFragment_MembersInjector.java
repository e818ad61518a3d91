/*
 * Places the stored Provider of TripPassengersPresenter into a TripPassengersFragment. The
 * fragment then builds or fetches its presenter by calling get when it needs one.
 */
package ru.telribex.driver.screen.workshiftscreen.trips.trip_passengers;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class TripPassengersFragment_MembersInjector implements MembersInjector<TripPassengersFragment> {
  private final Provider<TripPassengersPresenter> presenterProvider;

  public TripPassengersFragment_MembersInjector(
      Provider<TripPassengersPresenter> presenterProvider) {
    this.presenterProvider = presenterProvider;
  }

  public static MembersInjector<TripPassengersFragment> create(
      Provider<TripPassengersPresenter> presenterProvider) {
    return new TripPassengersFragment_MembersInjector(presenterProvider);
  }

  @Override
  public void injectMembers(TripPassengersFragment instance) {
    injectPresenterProvider(instance, presenterProvider);
  }

  /**
   * Direct field assignment means presenterProvider in TripPassengersFragment must stay visible to
   * this package. The method is static so it can run without an injector instance.
   */
  public static void injectPresenterProvider(TripPassengersFragment instance,
      Provider<TripPassengersPresenter> presenterProvider) {
    instance.presenterProvider = presenterProvider;
  }
}
