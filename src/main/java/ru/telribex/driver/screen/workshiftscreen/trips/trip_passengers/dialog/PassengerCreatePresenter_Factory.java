/*
 * Produces PassengerCreatePresenter instances from four providers. create() wraps the providers in
 * a factory, and get() asks each provider for its current Context, CurrentDriverRepository,
 * ProfileRepository and TripRepository. get() then hands them to newInstance, which calls the
 * presenter's constructor. newInstance can also be called directly when the caller already holds
 * the four objects.
 */
package ru.telribex.driver.screen.workshiftscreen.trips.trip_passengers.dialog;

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
public final class PassengerCreatePresenter_Factory implements Factory<PassengerCreatePresenter> {
  private final Provider<Context> contextProvider;

  private final Provider<CurrentDriverRepository> currentDriverRepositoryProvider;

  private final Provider<ProfileRepository> profileRepositoryProvider;

  private final Provider<TripRepository> tripRepositoryProvider;

  public PassengerCreatePresenter_Factory(Provider<Context> contextProvider,
      Provider<CurrentDriverRepository> currentDriverRepositoryProvider,
      Provider<ProfileRepository> profileRepositoryProvider,
      Provider<TripRepository> tripRepositoryProvider) {
    this.contextProvider = contextProvider;
    this.currentDriverRepositoryProvider = currentDriverRepositoryProvider;
    this.profileRepositoryProvider = profileRepositoryProvider;
    this.tripRepositoryProvider = tripRepositoryProvider;
  }

  // Every call asks all four providers again, so whether two presenters share a repository depends
  // on how those providers are scoped, not on this factory. The argument order must match the
  // presenter's constructor.
  @Override
  public PassengerCreatePresenter get() {
    return newInstance(contextProvider.get(), currentDriverRepositoryProvider.get(), profileRepositoryProvider.get(), tripRepositoryProvider.get());
  }

  public static PassengerCreatePresenter_Factory create(Provider<Context> contextProvider,
      Provider<CurrentDriverRepository> currentDriverRepositoryProvider,
      Provider<ProfileRepository> profileRepositoryProvider,
      Provider<TripRepository> tripRepositoryProvider) {
    return new PassengerCreatePresenter_Factory(contextProvider, currentDriverRepositoryProvider, profileRepositoryProvider, tripRepositoryProvider);
  }

  // Takes plain objects instead of providers, so a caller holding ready dependencies skips the
  // provider lookups entirely.
  public static PassengerCreatePresenter newInstance(Context context,
      CurrentDriverRepository currentDriverRepository, ProfileRepository profileRepository,
      TripRepository tripRepository) {
    return new PassengerCreatePresenter(context, currentDriverRepository, profileRepository, tripRepository);
  }
}
