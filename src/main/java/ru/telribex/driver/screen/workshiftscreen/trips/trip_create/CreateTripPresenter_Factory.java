/*
 * Builds CreateTripPresenter objects from six providers: a Context and the current-driver, geo,
 * order, profile and trip repositories. The constructor and create only keep the providers. get
 * resolves each one and forwards the values to newInstance, which invokes the presenter
 * constructor. Unlike the active-trip factory, this one takes a geo repository and no preferences
 * repository.
 */
package ru.telribex.driver.screen.workshiftscreen.trips.trip_create;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

import ru.telribex.driver.data.repositories.CurrentDriverRepository;
import ru.telribex.driver.data.repositories.GeoRepository;
import ru.telribex.driver.data.repositories.OrderRepository;
import ru.telribex.driver.data.repositories.ProfileRepository;
import ru.telribex.driver.data.repositories.TripRepository;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class CreateTripPresenter_Factory implements Factory<CreateTripPresenter> {
  private final Provider<Context> contextProvider;

  private final Provider<CurrentDriverRepository> currentDriverRepositoryProvider;

  // The geo repository, which only this presenter's factory among these four requires.
  private final Provider<GeoRepository> geoRepositoryProvider;

  private final Provider<OrderRepository> orderRepositoryProvider;

  private final Provider<ProfileRepository> profileRepositoryProvider;

  private final Provider<TripRepository> tripRepositoryProvider;

  // Stores the providers without calling them, so constructing the factory triggers no dependency
  // creation.
  public CreateTripPresenter_Factory(Provider<Context> contextProvider,
      Provider<CurrentDriverRepository> currentDriverRepositoryProvider,
      Provider<GeoRepository> geoRepositoryProvider,
      Provider<OrderRepository> orderRepositoryProvider,
      Provider<ProfileRepository> profileRepositoryProvider,
      Provider<TripRepository> tripRepositoryProvider) {
    this.contextProvider = contextProvider;
    this.currentDriverRepositoryProvider = currentDriverRepositoryProvider;
    this.geoRepositoryProvider = geoRepositoryProvider;
    this.orderRepositoryProvider = orderRepositoryProvider;
    this.profileRepositoryProvider = profileRepositoryProvider;
    this.tripRepositoryProvider = tripRepositoryProvider;
  }

  // Every call asks each of the six providers for a value, in parameter order, and constructs a
  // brand-new presenter. Repeated calls therefore never return the same presenter object.
  @Override
  public CreateTripPresenter get() {
    return newInstance(contextProvider.get(), currentDriverRepositoryProvider.get(), geoRepositoryProvider.get(), orderRepositoryProvider.get(), profileRepositoryProvider.get(), tripRepositoryProvider.get());
  }

  // Static shortcut to the constructor, taking the same six providers in the same order.
  public static CreateTripPresenter_Factory create(Provider<Context> contextProvider,
      Provider<CurrentDriverRepository> currentDriverRepositoryProvider,
      Provider<GeoRepository> geoRepositoryProvider,
      Provider<OrderRepository> orderRepositoryProvider,
      Provider<ProfileRepository> profileRepositoryProvider,
      Provider<TripRepository> tripRepositoryProvider) {
    return new CreateTripPresenter_Factory(contextProvider, currentDriverRepositoryProvider, geoRepositoryProvider, orderRepositoryProvider, profileRepositoryProvider, tripRepositoryProvider);
  }

  // The parameter order must match the CreateTripPresenter constructor. Each type is distinct, so
  // misordered arguments are a compile error.
  public static CreateTripPresenter newInstance(Context context,
      CurrentDriverRepository currentDriverRepository, GeoRepository geoRepository,
      OrderRepository orderRepository, ProfileRepository profileRepository,
      TripRepository tripRepository) {
    return new CreateTripPresenter(context, currentDriverRepository, geoRepository, orderRepository, profileRepository, tripRepository);
  }
}
