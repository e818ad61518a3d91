/*
 * Builds MainWorkPresenter objects for Dagger from four providers: Context, ProfileRepository,
 * WorkShiftRepository and CurrentDriverRepository. The constructor and the static create only
 * store the providers and build nothing. get resolves each provider and passes the results to
 * newInstance, which calls the presenter constructor.
 */
package ru.telribex.driver.screen.workscreen.main;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

import ru.telribex.driver.data.repositories.CurrentDriverRepository;
import ru.telribex.driver.data.repositories.ProfileRepository;
import ru.telribex.driver.data.repositories.WorkShiftRepository;

public final class MainWorkPresenter_Factory implements Factory<MainWorkPresenter> {
  private final Provider<Context> contextProvider;

  private final Provider<ProfileRepository> profileRepositoryProvider;

  private final Provider<WorkShiftRepository> workShiftRepositoryProvider;

  private final Provider<CurrentDriverRepository> currentDriverRepositoryProvider;

  public MainWorkPresenter_Factory(Provider<Context> contextProvider,
      Provider<ProfileRepository> profileRepositoryProvider,
      Provider<WorkShiftRepository> workShiftRepositoryProvider,
      Provider<CurrentDriverRepository> currentDriverRepositoryProvider) {
    this.contextProvider = contextProvider;
    this.profileRepositoryProvider = profileRepositoryProvider;
    this.workShiftRepositoryProvider = workShiftRepositoryProvider;
    this.currentDriverRepositoryProvider = currentDriverRepositoryProvider;
  }

  @Override
  public MainWorkPresenter get() {
    // Each call asks every provider again, in the order context, profile, work shift, current
    // driver. Whether repeated calls share repository objects therefore depends on how those
    // providers are bound, not on this factory.
    return newInstance(contextProvider.get(), profileRepositoryProvider.get(), workShiftRepositoryProvider.get(), currentDriverRepositoryProvider.get());
  }

  public static MainWorkPresenter_Factory create(Provider<Context> contextProvider,
      Provider<ProfileRepository> profileRepositoryProvider,
      Provider<WorkShiftRepository> workShiftRepositoryProvider,
      Provider<CurrentDriverRepository> currentDriverRepositoryProvider) {
    return new MainWorkPresenter_Factory(contextProvider, profileRepositoryProvider, workShiftRepositoryProvider, currentDriverRepositoryProvider);
  }

  /**
   * Can be called without any providers, for example from tests. Its parameter order must match
   * the MainWorkPresenter constructor.
   */
  public static MainWorkPresenter newInstance(Context context, ProfileRepository profileRepository,
      WorkShiftRepository workShiftRepository, CurrentDriverRepository currentDriverRepository) {
    return new MainWorkPresenter(context, profileRepository, workShiftRepository, currentDriverRepository);
  }
}
