/*
 * Produces BalancePresenter objects for Dagger from Providers of a Context and the current driver
 * and profile repositories. The constructor and create only store the Providers; get() resolves
 * them and passes the values to newInstance, so each call returns a fresh presenter built by its
 * constructor.
 */
package ru.telribex.driver.screen.income.balance;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

import ru.telribex.driver.data.repositories.CurrentDriverRepository;
import ru.telribex.driver.data.repositories.ProfileRepository;

public final class BalancePresenter_Factory implements Factory<BalancePresenter> {
  private final Provider<Context> contextProvider;

  private final Provider<CurrentDriverRepository> currentDriverRepositoryProvider;

  private final Provider<ProfileRepository> profileRepositoryProvider;

  public BalancePresenter_Factory(Provider<Context> contextProvider,
      Provider<CurrentDriverRepository> currentDriverRepositoryProvider,
      Provider<ProfileRepository> profileRepositoryProvider) {
    this.contextProvider = contextProvider;
    this.currentDriverRepositoryProvider = currentDriverRepositoryProvider;
    this.profileRepositoryProvider = profileRepositoryProvider;
  }

  @Override
  public BalancePresenter get() {
    // Resolves context, current driver repository and profile repository in that order, matching
    // the constructor; any Provider failure leaves no presenter.
    return newInstance(contextProvider.get(), currentDriverRepositoryProvider.get(), profileRepositoryProvider.get());
  }

  public static BalancePresenter_Factory create(Provider<Context> contextProvider,
      Provider<CurrentDriverRepository> currentDriverRepositoryProvider,
      Provider<ProfileRepository> profileRepositoryProvider) {
    return new BalancePresenter_Factory(contextProvider, currentDriverRepositoryProvider, profileRepositoryProvider);
  }

  /**
   * Constructs a presenter directly from resolved values, for callers that do not go through the
   * Providers.
   */
  public static BalancePresenter newInstance(Context context,
      CurrentDriverRepository currentDriverRepository, ProfileRepository profileRepository) {
    return new BalancePresenter(context, currentDriverRepository, profileRepository);
  }
}
