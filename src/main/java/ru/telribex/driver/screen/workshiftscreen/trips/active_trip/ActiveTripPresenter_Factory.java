/*
 * Builds ActiveTripPresenter objects from six providers: a Context plus the current-driver, order,
 * preferences, profile and trip repositories. create or the constructor only stores the providers.
 * get pulls one value from each and passes them to newInstance, which calls the presenter
 * constructor. Nothing is resolved until get runs, so creating the factory creates none of the
 * dependencies.
 */
package ru.telribex.driver.screen.workshiftscreen.trips.active_trip;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

import ru.telribex.driver.data.repositories.CurrentDriverRepository;
import ru.telribex.driver.data.repositories.OrderRepository;
import ru.telribex.driver.data.repositories.PreferencesRepository;
import ru.telribex.driver.data.repositories.ProfileRepository;
import ru.telribex.driver.data.repositories.TripRepository;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class ActiveTripPresenter_Factory implements Factory<ActiveTripPresenter> {
  // The Context supplied to the presenter. It is read again on every get, never cached here.
  private final Provider<Context> contextProvider;

  private final Provider<CurrentDriverRepository> currentDriverRepositoryProvider;

  private final Provider<OrderRepository> orderRepositoryProvider;

  private final Provider<PreferencesRepository> preferencesRepositoryProvider;

  private final Provider<ProfileRepository> profileRepositoryProvider;

  private final Provider<TripRepository> tripRepositoryProvider;

  public ActiveTripPresenter_Factory(Provider<Context> contextProvider,
      Provider<CurrentDriverRepository> currentDriverRepositoryProvider,
      Provider<OrderRepository> orderRepositoryProvider,
      Provider<PreferencesRepository> preferencesRepositoryProvider,
      Provider<ProfileRepository> profileRepositoryProvider,
      Provider<TripRepository> tripRepositoryProvider) {
    this.contextProvider = contextProvider;
    this.currentDriverRepositoryProvider = currentDriverRepositoryProvider;
    this.orderRepositoryProvider = orderRepositoryProvider;
    this.preferencesRepositoryProvider = preferencesRepositoryProvider;
    this.profileRepositoryProvider = profileRepositoryProvider;
    this.tripRepositoryProvider = tripRepositoryProvider;
  }

  // Each call resolves all six providers again, in constructor-parameter order from context to
  // trip repository. It always returns a new presenter. Whether the repositories are shared
  // between presenters depends only on how each Provider is bound.
  @Override
  public ActiveTripPresenter get() {
    return newInstance(contextProvider.get(), currentDriverRepositoryProvider.get(), orderRepositoryProvider.get(), preferencesRepositoryProvider.get(), profileRepositoryProvider.get(), tripRepositoryProvider.get());
  }

  // Static equivalent of the constructor. It exists so callers can obtain the factory without
  // naming the constructor.
  public static ActiveTripPresenter_Factory create(Provider<Context> contextProvider,
      Provider<CurrentDriverRepository> currentDriverRepositoryProvider,
      Provider<OrderRepository> orderRepositoryProvider,
      Provider<PreferencesRepository> preferencesRepositoryProvider,
      Provider<ProfileRepository> profileRepositoryProvider,
      Provider<TripRepository> tripRepositoryProvider) {
    return new ActiveTripPresenter_Factory(contextProvider, currentDriverRepositoryProvider, orderRepositoryProvider, preferencesRepositoryProvider, profileRepositoryProvider, tripRepositoryProvider);
  }

  // Arguments must follow the ActiveTripPresenter constructor order. All six parameter types
  // differ, so a wrong order fails to compile instead of swapping values.
  public static ActiveTripPresenter newInstance(Context context,
      CurrentDriverRepository currentDriverRepository, OrderRepository orderRepository,
      PreferencesRepository preferencesRepository, ProfileRepository profileRepository,
      TripRepository tripRepository) {
    return new ActiveTripPresenter(context, currentDriverRepository, orderRepository, preferencesRepository, profileRepository, tripRepository);
  }
}
