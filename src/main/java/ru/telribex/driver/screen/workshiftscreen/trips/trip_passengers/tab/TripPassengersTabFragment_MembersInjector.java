/*
 * Holds a TripPassengersTabPresenter provider and, on injectMembers, stores it in the fragment's
 * presenterProvider field, leaving presenter creation to the fragment.
 */
package ru.telribex.driver.screen.workshiftscreen.trips.trip_passengers.tab;

import dagger.MembersInjector;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class TripPassengersTabFragment_MembersInjector implements MembersInjector<TripPassengersTabFragment> {
  private final Provider<TripPassengersTabPresenter> presenterProvider;

  public TripPassengersTabFragment_MembersInjector(
      Provider<TripPassengersTabPresenter> presenterProvider) {
    this.presenterProvider = presenterProvider;
  }

  public static MembersInjector<TripPassengersTabFragment> create(
      Provider<TripPassengersTabPresenter> presenterProvider) {
    return new TripPassengersTabFragment_MembersInjector(presenterProvider);
  }

  @Override
  public void injectMembers(TripPassengersTabFragment instance) {
    injectPresenterProvider(instance, presenterProvider);
  }

  // Hands over the provider rather than a presenter, so what each get() call by the fragment
  // returns depends on the provider's scope. The target field must be visible within this package.
  public static void injectPresenterProvider(TripPassengersTabFragment instance,
      Provider<TripPassengersTabPresenter> presenterProvider) {
    instance.presenterProvider = presenterProvider;
  }
}
