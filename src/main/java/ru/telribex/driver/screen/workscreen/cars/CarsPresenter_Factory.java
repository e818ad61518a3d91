/*
 * Builds CarsPresenter objects for Dagger from four providers: a Context and the current-driver,
 * profile and order repositories. The constructor keeps the providers unresolved. get() pulls one
 * value from each, in that order, and passes them to newInstance, the only place the CarsPresenter
 * constructor is called. create is the static way to build the factory.
 */
package ru.telribex.driver.screen.workscreen.cars;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

import ru.telribex.driver.data.repositories.CurrentDriverRepository;
import ru.telribex.driver.data.repositories.OrderRepository;
import ru.telribex.driver.data.repositories.ProfileRepository;

public final class CarsPresenter_Factory implements Factory<CarsPresenter> {
  /**
   * Kept as providers so values are resolved on each get() call rather than fixed at construction.
   */
  private final Provider<Context> contextProvider;

  private final Provider<CurrentDriverRepository> currentDriverRepositoryProvider;

  private final Provider<ProfileRepository> profileRepositoryProvider;

  private final Provider<OrderRepository> orderRepositoryProvider;

  public CarsPresenter_Factory(Provider<Context> contextProvider,
      Provider<CurrentDriverRepository> currentDriverRepositoryProvider,
      Provider<ProfileRepository> profileRepositoryProvider,
      Provider<OrderRepository> orderRepositoryProvider) {
    this.contextProvider = contextProvider;
    this.currentDriverRepositoryProvider = currentDriverRepositoryProvider;
    this.profileRepositoryProvider = profileRepositoryProvider;
    this.orderRepositoryProvider = orderRepositoryProvider;
  }

  @Override
  public CarsPresenter get() {
    // Each call returns a new CarsPresenter after one request to each of the four providers.
    // Whether repositories are shared between presenters depends on how those providers are
    // scoped.
    return newInstance(contextProvider.get(), currentDriverRepositoryProvider.get(), profileRepositoryProvider.get(), orderRepositoryProvider.get());
  }

  public static CarsPresenter_Factory create(Provider<Context> contextProvider,
      Provider<CurrentDriverRepository> currentDriverRepositoryProvider,
      Provider<ProfileRepository> profileRepositoryProvider,
      Provider<OrderRepository> orderRepositoryProvider) {
    return new CarsPresenter_Factory(contextProvider, currentDriverRepositoryProvider, profileRepositoryProvider, orderRepositoryProvider);
  }

  /**
   * Usable on its own when the caller already has every dependency. The argument order of context,
   * current driver, profile, then order repository must match the constructor.
   */
  public static CarsPresenter newInstance(Context context,
      CurrentDriverRepository currentDriverRepository, ProfileRepository profileRepository,
      OrderRepository orderRepository) {
    return new CarsPresenter(context, currentDriverRepository, profileRepository, orderRepository);
  }
}
