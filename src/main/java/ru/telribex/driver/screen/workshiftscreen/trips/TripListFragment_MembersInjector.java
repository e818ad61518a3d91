/*
 * Puts a Provider of TripListPresenter into a TripListFragment's presenterProvider field. The
 * fragment can then request presenters from that provider when it needs them, instead of receiving
 * one fixed instance.
 */
package ru.telribex.driver.screen.workshiftscreen.trips;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class TripListFragment_MembersInjector implements MembersInjector<TripListFragment> {
  private final Provider<TripListPresenter> presenterProvider;

  public TripListFragment_MembersInjector(Provider<TripListPresenter> presenterProvider) {
    this.presenterProvider = presenterProvider;
  }

  public static MembersInjector<TripListFragment> create(Provider<TripListPresenter> presenterProvider) {
    return new TripListFragment_MembersInjector(presenterProvider);
  }

  @Override
  public void injectMembers(TripListFragment instance) {
    injectPresenterProvider(instance, presenterProvider);
  }

  public static void injectPresenterProvider(TripListFragment instance,
      Provider<TripListPresenter> presenterProvider) {
    // Writes the field directly, so presenterProvider must be at least package-visible. No
    // presenter is obtained at injection time.
    instance.presenterProvider = presenterProvider;
  }
}
