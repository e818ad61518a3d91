/*
 * Dagger factory for WorkShiftRepository, which depends on an ApiHelper and a
 * CurrentDriverRepository. create() wraps both providers in a new factory. get() reads the API
 * provider first and the current-driver provider second, then passes both values to newInstance(),
 * which constructs the repository. Nothing is cached here, so every get() gives a new
 * WorkShiftRepository.
 */
package ru.telribex.driver.data.repositories;

import dagger.internal.Factory;

import javax.inject.Provider;

import ru.telribex.driver.data.network.apis.ApiHelper;

public final class WorkShiftRepository_Factory implements Factory<WorkShiftRepository> {
  private final Provider<ApiHelper> gootaxApiProvider;

  private final Provider<CurrentDriverRepository> currentDriverRepositoryProvider;

  public WorkShiftRepository_Factory(Provider<ApiHelper> gootaxApiProvider,
      Provider<CurrentDriverRepository> currentDriverRepositoryProvider) {
    this.gootaxApiProvider = gootaxApiProvider;
    this.currentDriverRepositoryProvider = currentDriverRepositoryProvider;
  }

  @Override
  public WorkShiftRepository get() {
    // If the first provider throws, the second is never read and no repository is built.
    return newInstance(gootaxApiProvider.get(), currentDriverRepositoryProvider.get());
  }

  public static WorkShiftRepository_Factory create(Provider<ApiHelper> gootaxApiProvider,
      Provider<CurrentDriverRepository> currentDriverRepositoryProvider) {
    return new WorkShiftRepository_Factory(gootaxApiProvider, currentDriverRepositoryProvider);
  }

  /**
   * Usable without providers when both dependencies are already in hand; the argument order
   * matches the constructor.
   */
  public static WorkShiftRepository newInstance(ApiHelper gootaxApi,
      CurrentDriverRepository currentDriverRepository) {
    return new WorkShiftRepository(gootaxApi, currentDriverRepository);
  }
}
