/*
 * Builds WithdrawPresenter objects for Dagger from four providers: a Context, a
 * CurrentDriverRepository, a ProfileRepository and a WorkShiftRepository. create only stores the
 * providers. Each get() call asks all four for a value and passes the results to newInstance,
 * which calls the presenter constructor with the arguments in that order. Adding a dependency to
 * the presenter constructor means adding a provider field, a constructor and create parameter, and
 * a newInstance argument here, kept in the same order.
 */
package ru.telribex.driver.screen.income.withdraw;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

import ru.telribex.driver.data.repositories.CurrentDriverRepository;
import ru.telribex.driver.data.repositories.ProfileRepository;
import ru.telribex.driver.data.repositories.WorkShiftRepository;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class WithdrawPresenter_Factory implements Factory<WithdrawPresenter> {
  // The four provider fields are set once in the constructor. Every presenter this factory builds
  // draws on them.
  private final Provider<Context> contextProvider;

  private final Provider<CurrentDriverRepository> currentDriverRepositoryProvider;

  private final Provider<ProfileRepository> profileRepositoryProvider;

  private final Provider<WorkShiftRepository> workShiftRepositoryProvider;

  public WithdrawPresenter_Factory(Provider<Context> contextProvider,
      Provider<CurrentDriverRepository> currentDriverRepositoryProvider,
      Provider<ProfileRepository> profileRepositoryProvider,
      Provider<WorkShiftRepository> workShiftRepositoryProvider) {
    this.contextProvider = contextProvider;
    this.currentDriverRepositoryProvider = currentDriverRepositoryProvider;
    this.profileRepositoryProvider = profileRepositoryProvider;
    this.workShiftRepositoryProvider = workShiftRepositoryProvider;
  }

  @Override
  public WithdrawPresenter get() {
    // Each call asks every provider once. For example, three presenters mean twelve provider calls
    // in all. The scoping of each provider decides whether those presenters share a repository.
    return newInstance(contextProvider.get(), currentDriverRepositoryProvider.get(), profileRepositoryProvider.get(), workShiftRepositoryProvider.get());
  }

  public static WithdrawPresenter_Factory create(Provider<Context> contextProvider,
      Provider<CurrentDriverRepository> currentDriverRepositoryProvider,
      Provider<ProfileRepository> profileRepositoryProvider,
      Provider<WorkShiftRepository> workShiftRepositoryProvider) {
    return new WithdrawPresenter_Factory(contextProvider, currentDriverRepositoryProvider, profileRepositoryProvider, workShiftRepositoryProvider);
  }

  // Builds a presenter from values the caller already holds, with no providers involved. get()
  // delegates here.
  public static WithdrawPresenter newInstance(Context context,
      CurrentDriverRepository currentDriverRepository, ProfileRepository profileRepository,
      WorkShiftRepository workShiftRepository) {
    return new WithdrawPresenter(context, currentDriverRepository, profileRepository, workShiftRepository);
  }
}
