/*
 * Builds TripListPresenter instances from four providers: Context, CurrentDriverRepository,
 * ProfileRepository and TripRepository. create captures the providers in a factory. Each get
 * resolves every provider once and passes the results to newInstance, which calls the presenter
 * constructor in that order. The presenter is always newly constructed; how its dependencies are
 * shared is left to the providers.
 */
package ru.telribex.driver.screen.workshiftscreen.trips;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

import ru.telribex.driver.data.repositories.CurrentDriverRepository;
import ru.telribex.driver.data.repositories.ProfileRepository;
import ru.telribex.driver.data.repositories.TripRepository;

public final class TripListPresenter_Factory implements Factory<TripListPresenter> {
  private final Provider<Context> contextProvider;

  private final Provider<CurrentDriverRepository> currentDriverRepositoryProvider;

  private final Provider<ProfileRepository> profileRepositoryProvider;

  private final Provider<TripRepository> tripRepositoryProvider;

  /**
   * Only stores the providers, and resolves none of them until get.
   */
  public TripListPresenter_Factory(Provider<Context> contextProvider,
      Provider<CurrentDriverRepository> currentDriverRepositoryProvider,
      Provider<ProfileRepository> profileRepositoryProvider,
      Provider<TripRepository> tripRepositoryProvider) {
    this.contextProvider = contextProvider;
    this.currentDriverRepositoryProvider = currentDriverRepositoryProvider;
    this.profileRepositoryProvider = profileRepositoryProvider;
    this.tripRepositoryProvider = tripRepositoryProvider;
  }

  @Override
  public TripListPresenter get() {
    // A new presenter is constructed per call, even when the providers return shared repositories.
    return newInstance(contextProvider.get(), currentDriverRepositoryProvider.get(), profileRepositoryProvider.get(), tripRepositoryProvider.get());
  }

  public static TripListPresenter_Factory create(Provider<Context> contextProvider,
      Provider<CurrentDriverRepository> currentDriverRepositoryProvider,
      Provider<ProfileRepository> profileRepositoryProvider,
      Provider<TripRepository> tripRepositoryProvider) {
    return new TripListPresenter_Factory(contextProvider, currentDriverRepositoryProvider, profileRepositoryProvider, tripRepositoryProvider);
  }

  /**
   * Builds a presenter directly from concrete dependencies without providers. The argument order
   * must match the presenter's constructor.
   */
  public static TripListPresenter newInstance(Context context,
      CurrentDriverRepository currentDriverRepository, ProfileRepository profileRepository,
      TripRepository tripRepository) {
    return new TripListPresenter(context, currentDriverRepository, profileRepository, tripRepository);
  }
}
