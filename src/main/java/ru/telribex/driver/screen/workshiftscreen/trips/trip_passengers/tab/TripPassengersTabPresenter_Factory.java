/*
 * Creates TripPassengersTabPresenter objects. create() captures providers for a Context and three
 * repositories, and each get() resolves all four and passes them in constructor order to
 * newInstance. newInstance is the only place the presenter constructor is called here, and it also
 * serves callers that pass the four dependencies directly instead of going through providers.
 */
package ru.telribex.driver.screen.workshiftscreen.trips.trip_passengers.tab;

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
public final class TripPassengersTabPresenter_Factory implements Factory<TripPassengersTabPresenter> {
  private final Provider<Context> contextProvider;

  private final Provider<CurrentDriverRepository> currentDriverRepositoryProvider;

  private final Provider<ProfileRepository> profileRepositoryProvider;

  private final Provider<TripRepository> tripRepositoryProvider;

  public TripPassengersTabPresenter_Factory(Provider<Context> contextProvider,
      Provider<CurrentDriverRepository> currentDriverRepositoryProvider,
      Provider<ProfileRepository> profileRepositoryProvider,
      Provider<TripRepository> tripRepositoryProvider) {
    this.contextProvider = contextProvider;
    this.currentDriverRepositoryProvider = currentDriverRepositoryProvider;
    this.profileRepositoryProvider = profileRepositoryProvider;
    this.tripRepositoryProvider = tripRepositoryProvider;
  }

  // Resolves the providers afresh on every call, so two presenters get the same repository object
  // only if the repository's provider returns the same instance. Changing the presenter
  // constructor's parameter order needs a matching change here.
  @Override
  public TripPassengersTabPresenter get() {
    return newInstance(contextProvider.get(), currentDriverRepositoryProvider.get(), profileRepositoryProvider.get(), tripRepositoryProvider.get());
  }

  public static TripPassengersTabPresenter_Factory create(Provider<Context> contextProvider,
      Provider<CurrentDriverRepository> currentDriverRepositoryProvider,
      Provider<ProfileRepository> profileRepositoryProvider,
      Provider<TripRepository> tripRepositoryProvider) {
    return new TripPassengersTabPresenter_Factory(contextProvider, currentDriverRepositoryProvider, profileRepositoryProvider, tripRepositoryProvider);
  }

  // Static shortcut that skips the providers, taking the four dependencies as already built
  // objects.
  public static TripPassengersTabPresenter newInstance(Context context,
      CurrentDriverRepository currentDriverRepository, ProfileRepository profileRepository,
      TripRepository tripRepository) {
    return new TripPassengersTabPresenter(context, currentDriverRepository, profileRepository, tripRepository);
  }
}
