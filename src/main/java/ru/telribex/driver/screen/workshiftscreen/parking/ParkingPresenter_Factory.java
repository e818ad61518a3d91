/*
 * Builds ParkingPresenter instances from a context plus the current-driver, profile and work-shift
 * repositories. The providers are kept from construction onward. get() resolves all four at call
 * time and passes the results to newInstance, which invokes the presenter constructor. Nothing is
 * cached here, so every get() call creates another presenter.
 */
package ru.telribex.driver.screen.workshiftscreen.parking;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

import ru.telribex.driver.data.repositories.CurrentDriverRepository;
import ru.telribex.driver.data.repositories.ProfileRepository;
import ru.telribex.driver.data.repositories.WorkShiftRepository;

public final class ParkingPresenter_Factory implements Factory<ParkingPresenter> {
  private final Provider<Context> contextProvider;

  private final Provider<CurrentDriverRepository> currentDriverRepositoryProvider;

  private final Provider<ProfileRepository> profileRepositoryProvider;

  private final Provider<WorkShiftRepository> workShiftRepositoryProvider;

  public ParkingPresenter_Factory(Provider<Context> contextProvider,
      Provider<CurrentDriverRepository> currentDriverRepositoryProvider,
      Provider<ProfileRepository> profileRepositoryProvider,
      Provider<WorkShiftRepository> workShiftRepositoryProvider) {
    this.contextProvider = contextProvider;
    this.currentDriverRepositoryProvider = currentDriverRepositoryProvider;
    this.profileRepositoryProvider = profileRepositoryProvider;
    this.workShiftRepositoryProvider = workShiftRepositoryProvider;
  }

  @Override
  public ParkingPresenter get() {
    // Resolution order is context, current driver, profile, then work shift. Unlike the pre-order
    // factory, the work-shift repository comes last.
    return newInstance(contextProvider.get(), currentDriverRepositoryProvider.get(), profileRepositoryProvider.get(), workShiftRepositoryProvider.get());
  }

  /**
   * Only stores the providers; none is resolved until get() runs.
   */
  public static ParkingPresenter_Factory create(Provider<Context> contextProvider,
      Provider<CurrentDriverRepository> currentDriverRepositoryProvider,
      Provider<ProfileRepository> profileRepositoryProvider,
      Provider<WorkShiftRepository> workShiftRepositoryProvider) {
    return new ParkingPresenter_Factory(contextProvider, currentDriverRepositoryProvider, profileRepositoryProvider, workShiftRepositoryProvider);
  }

  /**
   * Builds a presenter directly from dependencies already in hand, bypassing the providers. The
   * argument order mirrors the presenter constructor.
   */
  public static ParkingPresenter newInstance(Context context,
      CurrentDriverRepository currentDriverRepository, ProfileRepository profileRepository,
      WorkShiftRepository workShiftRepository) {
    return new ParkingPresenter(context, currentDriverRepository, profileRepository, workShiftRepository);
  }
}
