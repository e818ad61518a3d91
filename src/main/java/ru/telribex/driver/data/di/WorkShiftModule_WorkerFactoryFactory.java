package ru.telribex.driver.data.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import ru.telribex.driver.data.repositories.AppPreferencesRepository;
import ru.telribex.driver.data.repositories.CurrentDriverRepository;
import ru.telribex.driver.data.repositories.OrderRepository;
import ru.telribex.driver.data.workers.factory.DaggerWorkerFactory;

/**
 * Dagger factory for DaggerWorkerFactory, made by WorkShiftModule.INSTANCE.workerFactory from the
 * current-driver, app-preferences and order repositories. get resolves the three providers in that
 * order and passes them to the static workerFactory, which rejects a null module result through
 * checkNotNullFromProvides. The static method keeps the module's own name, not a provide prefix.
 */
public final class WorkShiftModule_WorkerFactoryFactory implements Factory<DaggerWorkerFactory> {
  private final Provider<CurrentDriverRepository> currentDriverRepositoryProvider;

  /**
   * Despite the field name, this holds an AppPreferencesRepository, not a PreferencesRepository;
   * the module parameter has the same type.
   */
  private final Provider<AppPreferencesRepository> preferencesRepositoryProvider;

  private final Provider<OrderRepository> orderRepositoryProvider;

  public WorkShiftModule_WorkerFactoryFactory(
      Provider<CurrentDriverRepository> currentDriverRepositoryProvider,
      Provider<AppPreferencesRepository> preferencesRepositoryProvider,
      Provider<OrderRepository> orderRepositoryProvider) {
    this.currentDriverRepositoryProvider = currentDriverRepositoryProvider;
    this.preferencesRepositoryProvider = preferencesRepositoryProvider;
    this.orderRepositoryProvider = orderRepositoryProvider;
  }

  @Override
  public DaggerWorkerFactory get() {
    // Each call resolves the repositories again and asks the module for a new result.
    return workerFactory(currentDriverRepositoryProvider.get(), preferencesRepositoryProvider.get(), orderRepositoryProvider.get());
  }

  public static WorkShiftModule_WorkerFactoryFactory create(
      Provider<CurrentDriverRepository> currentDriverRepositoryProvider,
      Provider<AppPreferencesRepository> preferencesRepositoryProvider,
      Provider<OrderRepository> orderRepositoryProvider) {
    return new WorkShiftModule_WorkerFactoryFactory(currentDriverRepositoryProvider, preferencesRepositoryProvider, orderRepositoryProvider);
  }

  public static DaggerWorkerFactory workerFactory(
      CurrentDriverRepository currentDriverRepository,
      AppPreferencesRepository preferencesRepository, OrderRepository orderRepository) {
    return Preconditions.checkNotNullFromProvides(WorkShiftModule.INSTANCE.workerFactory(currentDriverRepository, preferencesRepository, orderRepository));
  }
}
