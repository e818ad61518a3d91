/*
 * Supplies a TripInfoFragment with the Provider of TripInfoPresenter held here. The fragment
 * obtains presenters on demand by calling get.
 */
package ru.telribex.driver.screen.workshiftscreen.trips.trip_info;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class TripInfoFragment_MembersInjector implements MembersInjector<TripInfoFragment> {
  private final Provider<TripInfoPresenter> presenterProvider;

  public TripInfoFragment_MembersInjector(Provider<TripInfoPresenter> presenterProvider) {
    this.presenterProvider = presenterProvider;
  }

  public static MembersInjector<TripInfoFragment> create(
      Provider<TripInfoPresenter> presenterProvider) {
    return new TripInfoFragment_MembersInjector(presenterProvider);
  }

  @Override
  public void injectMembers(TripInfoFragment instance) {
    injectPresenterProvider(instance, presenterProvider);
  }

  /**
   * Sets the field by direct assignment, so presenterProvider must stay accessible from this
   * package. It is static for use without an injector instance.
   */
  public static void injectPresenterProvider(TripInfoFragment instance,
      Provider<TripInfoPresenter> presenterProvider) {
    instance.presenterProvider = presenterProvider;
  }
}
