/*
 * Creates IncomePresenter objects for Dagger from Providers of a Context and two repositories.
 * get() resolves the three Providers and hands the results to newInstance, which calls the
 * presenter constructor; nothing is cached, so each get() returns a new presenter.
 */
package ru.telribex.driver.screen.income;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

import ru.telribex.driver.data.repositories.CurrentDriverRepository;
import ru.telribex.driver.data.repositories.ProfileRepository;

public final class IncomePresenter_Factory implements Factory<IncomePresenter> {
  private final Provider<Context> contextProvider;

  private final Provider<CurrentDriverRepository> currentDriverRepositoryProvider;

  private final Provider<ProfileRepository> profileRepositoryProvider;

  public IncomePresenter_Factory(Provider<Context> contextProvider,
      Provider<CurrentDriverRepository> currentDriverRepositoryProvider,
      Provider<ProfileRepository> profileRepositoryProvider) {
    this.contextProvider = contextProvider;
    this.currentDriverRepositoryProvider = currentDriverRepositoryProvider;
    this.profileRepositoryProvider = profileRepositoryProvider;
  }

  @Override
  public IncomePresenter get() {
    // Dependencies are resolved in constructor order, context first, then the current driver and
    // profile repositories; an exception from any Provider stops construction.
    return newInstance(contextProvider.get(), currentDriverRepositoryProvider.get(), profileRepositoryProvider.get());
  }

  public static IncomePresenter_Factory create(Provider<Context> contextProvider,
      Provider<CurrentDriverRepository> currentDriverRepositoryProvider,
      Provider<ProfileRepository> profileRepositoryProvider) {
    return new IncomePresenter_Factory(contextProvider, currentDriverRepositoryProvider, profileRepositoryProvider);
  }

  /**
   * Builds a presenter from already resolved dependencies, bypassing the Providers; argument order
   * must match the IncomePresenter constructor.
   */
  public static IncomePresenter newInstance(Context context,
      CurrentDriverRepository currentDriverRepository, ProfileRepository profileRepository) {
    return new IncomePresenter(context, currentDriverRepository, profileRepository);
  }
}
