/*
 * Makes IncomeWeekPresenter instances from providers of Context, CurrentDriverRepository and
 * ProfileRepository. The static create wraps the providers in a factory. Each get() call resolves
 * all three and passes them to newInstance, which calls the presenter's constructor. Because the
 * providers are asked on every get(), whether repositories are shared across presenters depends on
 * how those providers are scoped, not on this factory.
 */
package ru.telribex.driver.screen.income.earnings.weekly;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

import ru.telribex.driver.data.repositories.CurrentDriverRepository;
import ru.telribex.driver.data.repositories.ProfileRepository;

public final class IncomeWeekPresenter_Factory implements Factory<IncomeWeekPresenter> {
  private final Provider<Context> contextProvider;

  private final Provider<CurrentDriverRepository> currentDriverRepositoryProvider;

  private final Provider<ProfileRepository> profileRepositoryProvider;

  public IncomeWeekPresenter_Factory(Provider<Context> contextProvider,
      Provider<CurrentDriverRepository> currentDriverRepositoryProvider,
      Provider<ProfileRepository> profileRepositoryProvider) {
    this.contextProvider = contextProvider;
    this.currentDriverRepositoryProvider = currentDriverRepositoryProvider;
    this.profileRepositoryProvider = profileRepositoryProvider;
  }

  @Override
  public IncomeWeekPresenter get() {
    // Arguments are resolved left to right. A provider that throws stops the call before the
    // presenter is constructed.
    return newInstance(contextProvider.get(), currentDriverRepositoryProvider.get(), profileRepositoryProvider.get());
  }

  public static IncomeWeekPresenter_Factory create(Provider<Context> contextProvider,
      Provider<CurrentDriverRepository> currentDriverRepositoryProvider,
      Provider<ProfileRepository> profileRepositoryProvider) {
    return new IncomeWeekPresenter_Factory(contextProvider, currentDriverRepositoryProvider, profileRepositoryProvider);
  }

  /**
   * Lets callers that already hold the three dependencies create a presenter without going through
   * Provider objects.
   */
  public static IncomeWeekPresenter newInstance(Context context,
      CurrentDriverRepository currentDriverRepository, ProfileRepository profileRepository) {
    return new IncomeWeekPresenter(context, currentDriverRepository, profileRepository);
  }
}
