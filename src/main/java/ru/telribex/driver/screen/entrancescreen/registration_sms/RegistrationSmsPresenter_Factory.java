/*
 * Builds RegistrationSmsPresenter instances for Dagger from five dependency Providers. The
 * constructor or create only stores the Providers; each get() resolves all five and passes them to
 * newInstance, which calls the presenter's constructor directly. The factory keeps no presenter
 * between calls, so every get() yields a new object.
 */
package ru.telribex.driver.screen.entrancescreen.registration_sms;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

import ru.telribex.driver.data.repositories.CurrentDriverRepository;
import ru.telribex.driver.data.repositories.ProfileRepository;
import ru.telribex.driver.data.repositories.TaxiServiceRepository;
import ru.telribex.driver.data.repositories.WorkShiftRepository;

public final class RegistrationSmsPresenter_Factory implements Factory<RegistrationSmsPresenter> {
  /**
   * Providers are held unresolved so each dependency is fetched only when get() runs, not when the
   * factory is built.
   */
  private final Provider<Context> contextProvider;

  private final Provider<ProfileRepository> profileRepositoryProvider;

  private final Provider<WorkShiftRepository> workShiftRepositoryProvider;

  private final Provider<TaxiServiceRepository> taxiServiceRepositoryProvider;

  private final Provider<CurrentDriverRepository> currentDriverRepositoryProvider;

  public RegistrationSmsPresenter_Factory(Provider<Context> contextProvider,
      Provider<ProfileRepository> profileRepositoryProvider,
      Provider<WorkShiftRepository> workShiftRepositoryProvider,
      Provider<TaxiServiceRepository> taxiServiceRepositoryProvider,
      Provider<CurrentDriverRepository> currentDriverRepositoryProvider) {
    this.contextProvider = contextProvider;
    this.profileRepositoryProvider = profileRepositoryProvider;
    this.workShiftRepositoryProvider = workShiftRepositoryProvider;
    this.taxiServiceRepositoryProvider = taxiServiceRepositoryProvider;
    this.currentDriverRepositoryProvider = currentDriverRepositoryProvider;
  }

  @Override
  public RegistrationSmsPresenter get() {
    // Resolves the Providers in the constructor's parameter order: context, profile, work shift,
    // taxi service, then current driver; an exception from any get() propagates and no presenter
    // is built.
    return newInstance(contextProvider.get(), profileRepositoryProvider.get(), workShiftRepositoryProvider.get(), taxiServiceRepositoryProvider.get(), currentDriverRepositoryProvider.get());
  }

  public static RegistrationSmsPresenter_Factory create(Provider<Context> contextProvider,
      Provider<ProfileRepository> profileRepositoryProvider,
      Provider<WorkShiftRepository> workShiftRepositoryProvider,
      Provider<TaxiServiceRepository> taxiServiceRepositoryProvider,
      Provider<CurrentDriverRepository> currentDriverRepositoryProvider) {
    return new RegistrationSmsPresenter_Factory(contextProvider, profileRepositoryProvider, workShiftRepositoryProvider, taxiServiceRepositoryProvider, currentDriverRepositoryProvider);
  }

  /**
   * Lets callers that already hold the five dependencies build a presenter without Providers; the
   * arguments go to the constructor unchanged and in the same order.
   */
  public static RegistrationSmsPresenter newInstance(Context context,
      ProfileRepository profileRepository, WorkShiftRepository workShiftRepository,
      TaxiServiceRepository taxiServiceRepository,
      CurrentDriverRepository currentDriverRepository) {
    return new RegistrationSmsPresenter(context, profileRepository, workShiftRepository, taxiServiceRepository, currentDriverRepository);
  }
}
