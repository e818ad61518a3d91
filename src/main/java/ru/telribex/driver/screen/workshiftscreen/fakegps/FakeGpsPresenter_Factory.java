/*
 * Builds FakeGpsPresenter instances from four providers: a Context and the current-driver, profile
 * and work-shift repositories. The constructor keeps the providers. get() pulls one value from
 * each and passes them to newInstance, which calls the presenter constructor directly. Unlike the
 * other presenter factories in this package tree, the fourth dependency is a WorkShiftRepository
 * rather than an OrderRepository.
 */
package ru.telribex.driver.screen.workshiftscreen.fakegps;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

import ru.telribex.driver.data.repositories.CurrentDriverRepository;
import ru.telribex.driver.data.repositories.ProfileRepository;
import ru.telribex.driver.data.repositories.WorkShiftRepository;

public final class FakeGpsPresenter_Factory implements Factory<FakeGpsPresenter> {
  private final Provider<Context> contextProvider;

  private final Provider<CurrentDriverRepository> currentDriverRepositoryProvider;

  private final Provider<ProfileRepository> profileRepositoryProvider;

  private final Provider<WorkShiftRepository> workShiftRepositoryProvider;

  public FakeGpsPresenter_Factory(Provider<Context> contextProvider,
      Provider<CurrentDriverRepository> currentDriverRepositoryProvider,
      Provider<ProfileRepository> profileRepositoryProvider,
      Provider<WorkShiftRepository> workShiftRepositoryProvider) {
    this.contextProvider = contextProvider;
    this.currentDriverRepositoryProvider = currentDriverRepositoryProvider;
    this.profileRepositoryProvider = profileRepositoryProvider;
    this.workShiftRepositoryProvider = workShiftRepositoryProvider;
  }

  @Override
  public FakeGpsPresenter get() {
    // Every call reads all four providers and creates a new presenter through newInstance. Reuse
    // of the underlying repositories depends only on how their providers are bound.
    return newInstance(contextProvider.get(), currentDriverRepositoryProvider.get(), profileRepositoryProvider.get(), workShiftRepositoryProvider.get());
  }

  public static FakeGpsPresenter_Factory create(Provider<Context> contextProvider,
      Provider<CurrentDriverRepository> currentDriverRepositoryProvider,
      Provider<ProfileRepository> profileRepositoryProvider,
      Provider<WorkShiftRepository> workShiftRepositoryProvider) {
    return new FakeGpsPresenter_Factory(contextProvider, currentDriverRepositoryProvider, profileRepositoryProvider, workShiftRepositoryProvider);
  }

  /**
   * Builds a presenter from values already in hand, with no providers. The order is context,
   * current driver, profile, work shift, and get() must keep that order.
   */
  public static FakeGpsPresenter newInstance(Context context,
      CurrentDriverRepository currentDriverRepository, ProfileRepository profileRepository,
      WorkShiftRepository workShiftRepository) {
    return new FakeGpsPresenter(context, currentDriverRepository, profileRepository, workShiftRepository);
  }
}
