/*
 * Builds EntranceEditPresenter instances from four Providers: Context, TaxiServiceRepository,
 * CurrentDriverRepository and PreferencesRepository. create and the constructor only store the
 * Providers. Each get call asks every Provider for a value and passes the four values to
 * newInstance, which calls the presenter's constructor. newInstance is static, so callers that
 * already hold the four values can build a presenter without any Providers.
 */
package ru.telribex.driver.screen.entrancescreen.entranceedit;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

import ru.telribex.driver.data.repositories.CurrentDriverRepository;
import ru.telribex.driver.data.repositories.PreferencesRepository;
import ru.telribex.driver.data.repositories.TaxiServiceRepository;

public final class EntranceEditPresenter_Factory implements Factory<EntranceEditPresenter> {
  /**
   * The Provider fields are final and are read only in get, so a Provider is never asked for a
   * value until a presenter is wanted.
   */
  private final Provider<Context> contextProvider;

  private final Provider<TaxiServiceRepository> taxiServiceRepositoryProvider;

  private final Provider<CurrentDriverRepository> currentDriverRepositoryProvider;

  private final Provider<PreferencesRepository> preferencesRepositoryProvider;

  public EntranceEditPresenter_Factory(Provider<Context> contextProvider,
      Provider<TaxiServiceRepository> taxiServiceRepositoryProvider,
      Provider<CurrentDriverRepository> currentDriverRepositoryProvider,
      Provider<PreferencesRepository> preferencesRepositoryProvider) {
    this.contextProvider = contextProvider;
    this.taxiServiceRepositoryProvider = taxiServiceRepositoryProvider;
    this.currentDriverRepositoryProvider = currentDriverRepositoryProvider;
    this.preferencesRepositoryProvider = preferencesRepositoryProvider;
  }

  @Override
  public EntranceEditPresenter get() {
    // Each call makes a new presenter. Whether the repositories are shared or new is up to each
    // Provider, not this method.
    return newInstance(contextProvider.get(), taxiServiceRepositoryProvider.get(), currentDriverRepositoryProvider.get(), preferencesRepositoryProvider.get());
  }

  public static EntranceEditPresenter_Factory create(Provider<Context> contextProvider,
      Provider<TaxiServiceRepository> taxiServiceRepositoryProvider,
      Provider<CurrentDriverRepository> currentDriverRepositoryProvider,
      Provider<PreferencesRepository> preferencesRepositoryProvider) {
    return new EntranceEditPresenter_Factory(contextProvider, taxiServiceRepositoryProvider, currentDriverRepositoryProvider, preferencesRepositoryProvider);
  }

  /**
   * The parameter order is context, taxi service, current driver, preferences. It matches the
   * presenter constructor, so a change there needs the same change here and in get.
   */
  public static EntranceEditPresenter newInstance(Context context,
      TaxiServiceRepository taxiServiceRepository, CurrentDriverRepository currentDriverRepository,
      PreferencesRepository preferencesRepository) {
    // The values are passed on as they arrive, with no null checks.
    return new EntranceEditPresenter(context, taxiServiceRepository, currentDriverRepository, preferencesRepository);
  }
}
