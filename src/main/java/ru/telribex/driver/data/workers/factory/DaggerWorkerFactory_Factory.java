/*
 * Builds DaggerWorkerFactory instances from three repository providers: current driver,
 * preferences and orders. create wraps the providers once. get() then pulls one value from each
 * provider and passes them to newInstance, which calls the constructor. Both get() and newInstance
 * pass arguments in the order driver, preferences, orders, matching the constructor, so reordering
 * parameters here must be mirrored there.
 */
package ru.telribex.driver.data.workers.factory;

import dagger.internal.Factory;

import javax.inject.Provider;

import ru.telribex.driver.data.repositories.AppPreferencesRepository;
import ru.telribex.driver.data.repositories.CurrentDriverRepository;
import ru.telribex.driver.data.repositories.OrderRepository;

public final class DaggerWorkerFactory_Factory implements Factory<DaggerWorkerFactory> {
  private final Provider<CurrentDriverRepository> currentDriverRepositoryProvider;

  private final Provider<AppPreferencesRepository> preferencesRepositoryProvider;

  private final Provider<OrderRepository> orderRepositoryProvider;

  public DaggerWorkerFactory_Factory(Provider<CurrentDriverRepository> currentDriverRepositoryProvider,
      Provider<AppPreferencesRepository> preferencesRepositoryProvider,
      Provider<OrderRepository> orderRepositoryProvider) {
    this.currentDriverRepositoryProvider = currentDriverRepositoryProvider;
    this.preferencesRepositoryProvider = preferencesRepositoryProvider;
    this.orderRepositoryProvider = orderRepositoryProvider;
  }

  @Override
  public DaggerWorkerFactory get() {
    // Nothing is cached: every get() builds a new DaggerWorkerFactory and calls each of the three
    // providers again.
    return newInstance(currentDriverRepositoryProvider.get(), preferencesRepositoryProvider.get(), orderRepositoryProvider.get());
  }

  public static DaggerWorkerFactory_Factory create(
      Provider<CurrentDriverRepository> currentDriverRepositoryProvider,
      Provider<AppPreferencesRepository> preferencesRepositoryProvider,
      Provider<OrderRepository> orderRepositoryProvider) {
    return new DaggerWorkerFactory_Factory(currentDriverRepositoryProvider, preferencesRepositoryProvider, orderRepositoryProvider);
  }

  /**
   * Bypasses the providers entirely, for callers that already hold all three repositories.
   */
  public static DaggerWorkerFactory newInstance(
      CurrentDriverRepository currentDriverRepository,
      AppPreferencesRepository preferencesRepository, OrderRepository orderRepository) {
    return new DaggerWorkerFactory(currentDriverRepository, preferencesRepository, orderRepository);
  }
}
