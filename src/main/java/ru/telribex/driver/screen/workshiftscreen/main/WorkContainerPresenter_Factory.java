/*
 * Builds WorkContainerPresenter objects from a Context and three repositories, each held as a
 * Provider. get pulls one value from every Provider at call time and hands them to newInstance,
 * which calls the presenter constructor. Nothing is cached here, so every get call constructs a
 * new presenter, though the repositories it receives are whatever their Providers return. create
 * is a static shortcut for the constructor.
 */
package ru.telribex.driver.screen.workshiftscreen.main;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

import ru.telribex.driver.data.repositories.CurrentDriverRepository;
import ru.telribex.driver.data.repositories.ProfileRepository;
import ru.telribex.driver.data.repositories.WorkShiftRepository;

public final class WorkContainerPresenter_Factory implements Factory<WorkContainerPresenter> {
  private final Provider<Context> contextProvider;

  private final Provider<CurrentDriverRepository> currentDriverRepositoryProvider;

  private final Provider<ProfileRepository> profileRepositoryProvider;

  private final Provider<WorkShiftRepository> workShiftRepositoryProvider;

  /**
   * The Providers are only stored here; none of them is called until get runs.
   */
  public WorkContainerPresenter_Factory(Provider<Context> contextProvider,
      Provider<CurrentDriverRepository> currentDriverRepositoryProvider,
      Provider<ProfileRepository> profileRepositoryProvider,
      Provider<WorkShiftRepository> workShiftRepositoryProvider) {
    this.contextProvider = contextProvider;
    this.currentDriverRepositoryProvider = currentDriverRepositoryProvider;
    this.profileRepositoryProvider = profileRepositoryProvider;
    this.workShiftRepositoryProvider = workShiftRepositoryProvider;
  }

  @Override
  public WorkContainerPresenter get() {
    // Dependencies are fetched in argument order: context, current driver, profile, work shift. If
    // any Provider throws, no presenter is built and the exception propagates.
    return newInstance(contextProvider.get(), currentDriverRepositoryProvider.get(), profileRepositoryProvider.get(), workShiftRepositoryProvider.get());
  }

  public static WorkContainerPresenter_Factory create(Provider<Context> contextProvider,
      Provider<CurrentDriverRepository> currentDriverRepositoryProvider,
      Provider<ProfileRepository> profileRepositoryProvider,
      Provider<WorkShiftRepository> workShiftRepositoryProvider) {
    return new WorkContainerPresenter_Factory(contextProvider, currentDriverRepositoryProvider, profileRepositoryProvider, workShiftRepositoryProvider);
  }

  /**
   * Lets a caller that already holds all four values build a presenter without going through
   * Providers; get routes through here as well.
   */
  public static WorkContainerPresenter newInstance(Context context,
      CurrentDriverRepository currentDriverRepository, ProfileRepository profileRepository,
      WorkShiftRepository workShiftRepository) {
    return new WorkContainerPresenter(context, currentDriverRepository, profileRepository, workShiftRepository);
  }
}
