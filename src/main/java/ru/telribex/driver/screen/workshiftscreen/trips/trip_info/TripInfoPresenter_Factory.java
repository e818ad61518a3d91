/*
 * Builds TripInfoPresenter objects from five providers: a Context and the current-driver, order,
 * profile and trip repositories. create and the constructor just keep the providers. get resolves
 * them all and passes the results to newInstance, which calls the presenter constructor. No
 * preferences or geo repository is involved here.
 */
package ru.telribex.driver.screen.workshiftscreen.trips.trip_info;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

import ru.telribex.driver.data.repositories.CurrentDriverRepository;
import ru.telribex.driver.data.repositories.OrderRepository;
import ru.telribex.driver.data.repositories.ProfileRepository;
import ru.telribex.driver.data.repositories.TripRepository;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class TripInfoPresenter_Factory implements Factory<TripInfoPresenter> {
  private final Provider<Context> contextProvider;

  private final Provider<CurrentDriverRepository> currentDriverRepositoryProvider;

  private final Provider<OrderRepository> orderRepositoryProvider;

  private final Provider<ProfileRepository> profileRepositoryProvider;

  private final Provider<TripRepository> tripRepositoryProvider;

  // Only records the providers. None is invoked until get.
  public TripInfoPresenter_Factory(Provider<Context> contextProvider,
      Provider<CurrentDriverRepository> currentDriverRepositoryProvider,
      Provider<OrderRepository> orderRepositoryProvider,
      Provider<ProfileRepository> profileRepositoryProvider,
      Provider<TripRepository> tripRepositoryProvider) {
    this.contextProvider = contextProvider;
    this.currentDriverRepositoryProvider = currentDriverRepositoryProvider;
    this.orderRepositoryProvider = orderRepositoryProvider;
    this.profileRepositoryProvider = profileRepositoryProvider;
    this.tripRepositoryProvider = tripRepositoryProvider;
  }

  // Resolves all five providers on each call, context first and trip repository last, then builds
  // a fresh presenter with new. Two calls yield two distinct presenters.
  @Override
  public TripInfoPresenter get() {
    return newInstance(contextProvider.get(), currentDriverRepositoryProvider.get(), orderRepositoryProvider.get(), profileRepositoryProvider.get(), tripRepositoryProvider.get());
  }

  // Static form of the constructor, taking the same five providers in order.
  public static TripInfoPresenter_Factory create(Provider<Context> contextProvider,
      Provider<CurrentDriverRepository> currentDriverRepositoryProvider,
      Provider<OrderRepository> orderRepositoryProvider,
      Provider<ProfileRepository> profileRepositoryProvider,
      Provider<TripRepository> tripRepositoryProvider) {
    return new TripInfoPresenter_Factory(contextProvider, currentDriverRepositoryProvider, orderRepositoryProvider, profileRepositoryProvider, tripRepositoryProvider);
  }

  // Argument order mirrors the TripInfoPresenter constructor. Because all five types differ, a
  // misordering will not compile.
  public static TripInfoPresenter newInstance(Context context,
      CurrentDriverRepository currentDriverRepository, OrderRepository orderRepository,
      ProfileRepository profileRepository, TripRepository tripRepository) {
    return new TripInfoPresenter(context, currentDriverRepository, orderRepository, profileRepository, tripRepository);
  }
}
