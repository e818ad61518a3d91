/*
 * Supplies WorkPresenter objects for Dagger from five providers: a Context and the current-driver,
 * preferences, profile and taxi-service repositories. The constructor only stores the providers
 * and resolves none of them. get() asks each provider for a value in declared order and forwards
 * them to newInstance, the single place that calls the WorkPresenter constructor. create is the
 * static way to build the factory itself.
 */
package ru.telribex.driver.screen.workscreen;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

import ru.telribex.driver.data.repositories.CurrentDriverRepository;
import ru.telribex.driver.data.repositories.PreferencesRepository;
import ru.telribex.driver.data.repositories.ProfileRepository;
import ru.telribex.driver.data.repositories.TaxiServiceRepository;

public final class WorkPresenter_Factory implements Factory<WorkPresenter> {
  /**
   * Dependencies are kept as providers rather than values, so they are resolved anew on each get()
   * call instead of once, when the factory is built.
   */
  private final Provider<Context> contextProvider;

  private final Provider<CurrentDriverRepository> currentDriverRepositoryProvider;

  private final Provider<PreferencesRepository> preferencesRepositoryProvider;

  private final Provider<ProfileRepository> profileRepositoryProvider;

  private final Provider<TaxiServiceRepository> taxiServiceRepositoryProvider;

  public WorkPresenter_Factory(Provider<Context> contextProvider,
      Provider<CurrentDriverRepository> currentDriverRepositoryProvider,
      Provider<PreferencesRepository> preferencesRepositoryProvider,
      Provider<ProfileRepository> profileRepositoryProvider,
      Provider<TaxiServiceRepository> taxiServiceRepositoryProvider) {
    this.contextProvider = contextProvider;
    this.currentDriverRepositoryProvider = currentDriverRepositoryProvider;
    this.preferencesRepositoryProvider = preferencesRepositoryProvider;
    this.profileRepositoryProvider = profileRepositoryProvider;
    this.taxiServiceRepositoryProvider = taxiServiceRepositoryProvider;
  }

  @Override
  public WorkPresenter get() {
    // Each call returns a new WorkPresenter and makes one request to each of the five providers.
    // Any change to the constructor's parameters must be mirrored both here and in newInstance.
    return newInstance(contextProvider.get(), currentDriverRepositoryProvider.get(), preferencesRepositoryProvider.get(), profileRepositoryProvider.get(), taxiServiceRepositoryProvider.get());
  }

  public static WorkPresenter_Factory create(Provider<Context> contextProvider,
      Provider<CurrentDriverRepository> currentDriverRepositoryProvider,
      Provider<PreferencesRepository> preferencesRepositoryProvider,
      Provider<ProfileRepository> profileRepositoryProvider,
      Provider<TaxiServiceRepository> taxiServiceRepositoryProvider) {
    return new WorkPresenter_Factory(contextProvider, currentDriverRepositoryProvider, preferencesRepositoryProvider, profileRepositoryProvider, taxiServiceRepositoryProvider);
  }

  /**
   * Usable directly when a caller already holds all five dependencies. The parameter order is
   * context, current driver, preferences, profile, taxi service, which matches the constructor
   * call below.
   */
  public static WorkPresenter newInstance(Context context,
      CurrentDriverRepository currentDriverRepository,
      PreferencesRepository preferencesRepository, ProfileRepository profileRepository,
      TaxiServiceRepository taxiServiceRepository) {
    return new WorkPresenter(context, currentDriverRepository, preferencesRepository, profileRepository, taxiServiceRepository);
  }
}
