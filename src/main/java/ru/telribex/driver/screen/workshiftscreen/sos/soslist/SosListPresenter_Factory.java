/*
 * Builds SosListPresenter instances from five providers: Context, CurrentDriverRepository,
 * PreferencesRepository, ProfileRepository and WorkShiftRepository. create and the constructor
 * only capture the providers. Each get reads one value from every provider and passes them to
 * newInstance, which calls the presenter constructor in the same order. Each get therefore yields
 * a new presenter, while whether its repositories are shared depends on the providers.
 */
package ru.telribex.driver.screen.workshiftscreen.sos.soslist;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

import ru.telribex.driver.data.repositories.CurrentDriverRepository;
import ru.telribex.driver.data.repositories.PreferencesRepository;
import ru.telribex.driver.data.repositories.ProfileRepository;
import ru.telribex.driver.data.repositories.WorkShiftRepository;

public final class SosListPresenter_Factory implements Factory<SosListPresenter> {
  private final Provider<Context> contextProvider;

  private final Provider<CurrentDriverRepository> currentDriverRepositoryProvider;

  private final Provider<PreferencesRepository> preferencesRepositoryProvider;

  private final Provider<ProfileRepository> profileRepositoryProvider;

  private final Provider<WorkShiftRepository> workShiftRepositoryProvider;

  /**
   * Keeps the providers unresolved, so building the factory triggers no repository creation.
   */
  public SosListPresenter_Factory(Provider<Context> contextProvider,
      Provider<CurrentDriverRepository> currentDriverRepositoryProvider,
      Provider<PreferencesRepository> preferencesRepositoryProvider,
      Provider<ProfileRepository> profileRepositoryProvider,
      Provider<WorkShiftRepository> workShiftRepositoryProvider) {
    this.contextProvider = contextProvider;
    this.currentDriverRepositoryProvider = currentDriverRepositoryProvider;
    this.preferencesRepositoryProvider = preferencesRepositoryProvider;
    this.profileRepositoryProvider = profileRepositoryProvider;
    this.workShiftRepositoryProvider = workShiftRepositoryProvider;
  }

  @Override
  public SosListPresenter get() {
    // Calls get on the five providers left to right, so a provider that fails stops the later ones
    // from being asked. A new presenter is constructed on every call.
    return newInstance(contextProvider.get(), currentDriverRepositoryProvider.get(), preferencesRepositoryProvider.get(), profileRepositoryProvider.get(), workShiftRepositoryProvider.get());
  }

  /**
   * Static entry point that wraps the five providers in a new factory. Their order must match the
   * constructor's parameters.
   */
  public static SosListPresenter_Factory create(Provider<Context> contextProvider,
      Provider<CurrentDriverRepository> currentDriverRepositoryProvider,
      Provider<PreferencesRepository> preferencesRepositoryProvider,
      Provider<ProfileRepository> profileRepositoryProvider,
      Provider<WorkShiftRepository> workShiftRepositoryProvider) {
    return new SosListPresenter_Factory(contextProvider, currentDriverRepositoryProvider, preferencesRepositoryProvider, profileRepositoryProvider, workShiftRepositoryProvider);
  }

  /**
   * Builds a presenter directly from concrete dependencies, bypassing the providers. Passing the
   * two repositories in swapped order would not compile unless their types coincide, because each
   * parameter is typed.
   */
  public static SosListPresenter newInstance(Context context,
      CurrentDriverRepository currentDriverRepository,
      PreferencesRepository preferencesRepository, ProfileRepository profileRepository,
      WorkShiftRepository workShiftRepository) {
    return new SosListPresenter(context, currentDriverRepository, preferencesRepository, profileRepository, workShiftRepository);
  }
}
