/*
 * Builds TripPassengersPresenter objects from four providers: a Context and the current-driver,
 * profile and trip repositories. create or the constructor saves the providers. get resolves each
 * one and hands the values to newInstance, which constructs the presenter. It needs neither an
 * order repository nor a geo repository.
 */
package ru.telribex.driver.screen.workshiftscreen.trips.trip_passengers;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

import ru.telribex.driver.data.repositories.CurrentDriverRepository;
import ru.telribex.driver.data.repositories.ProfileRepository;
import ru.telribex.driver.data.repositories.TripRepository;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class TripPassengersPresenter_Factory implements Factory<TripPassengersPresenter> {
  private final Provider<Context> contextProvider;

  private final Provider<CurrentDriverRepository> currentDriverRepositoryProvider;

  private final Provider<ProfileRepository> profileRepositoryProvider;

  private final Provider<TripRepository> tripRepositoryProvider;

  // Keeps the providers unresolved until get is called.
  public TripPassengersPresenter_Factory(Provider<Context> contextProvider,
      Provider<CurrentDriverRepository> currentDriverRepositoryProvider,
      Provider<ProfileRepository> profileRepositoryProvider,
      Provider<TripRepository> tripRepositoryProvider) {
    this.contextProvider = contextProvider;
    this.currentDriverRepositoryProvider = currentDriverRepositoryProvider;
    this.profileRepositoryProvider = profileRepositoryProvider;
    this.tripRepositoryProvider = tripRepositoryProvider;
  }

  // Asks each of the four providers for a value on every call, in parameter order. It always
  // constructs a new presenter.
  @Override
  public TripPassengersPresenter get() {
    return newInstance(contextProvider.get(), currentDriverRepositoryProvider.get(), profileRepositoryProvider.get(), tripRepositoryProvider.get());
  }

  public static TripPassengersPresenter_Factory create(Provider<Context> contextProvider,
      Provider<CurrentDriverRepository> currentDriverRepositoryProvider,
      Provider<ProfileRepository> profileRepositoryProvider,
      Provider<TripRepository> tripRepositoryProvider) {
    return new TripPassengersPresenter_Factory(contextProvider, currentDriverRepositoryProvider, profileRepositoryProvider, tripRepositoryProvider);
  }

  // The order must match the TripPassengersPresenter constructor. With four distinct types, a
  // mistake is caught at compile time.
  public static TripPassengersPresenter newInstance(Context context,
      CurrentDriverRepository currentDriverRepository, ProfileRepository profileRepository,
      TripRepository tripRepository) {
    return new TripPassengersPresenter(context, currentDriverRepository, profileRepository, tripRepository);
  }
}
