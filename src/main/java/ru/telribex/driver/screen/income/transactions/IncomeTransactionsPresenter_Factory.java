/*
 * Builds IncomeTransactionsPresenter objects for Dagger from three providers: an Android Context,
 * a CurrentDriverRepository and a ProfileRepository. create only stores the providers. Each get()
 * call then asks all three for a value and passes them to newInstance, which calls the presenter
 * constructor with the arguments in that order.
 */
package ru.telribex.driver.screen.income.transactions;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

import ru.telribex.driver.data.repositories.CurrentDriverRepository;
import ru.telribex.driver.data.repositories.ProfileRepository;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class IncomeTransactionsPresenter_Factory implements Factory<IncomeTransactionsPresenter> {
  // The three provider fields are set once in the constructor and never change, so every presenter
  // this factory builds draws on the same sources.
  private final Provider<Context> contextProvider;

  private final Provider<CurrentDriverRepository> currentDriverRepositoryProvider;

  private final Provider<ProfileRepository> profileRepositoryProvider;

  public IncomeTransactionsPresenter_Factory(Provider<Context> contextProvider,
      Provider<CurrentDriverRepository> currentDriverRepositoryProvider,
      Provider<ProfileRepository> profileRepositoryProvider) {
    this.contextProvider = contextProvider;
    this.currentDriverRepositoryProvider = currentDriverRepositoryProvider;
    this.profileRepositoryProvider = profileRepositoryProvider;
  }

  @Override
  public IncomeTransactionsPresenter get() {
    // The providers are asked at each get() call, not when the factory is built. Their own scoping
    // therefore decides whether two presenters share a repository object.
    return newInstance(contextProvider.get(), currentDriverRepositoryProvider.get(), profileRepositoryProvider.get());
  }

  public static IncomeTransactionsPresenter_Factory create(Provider<Context> contextProvider,
      Provider<CurrentDriverRepository> currentDriverRepositoryProvider,
      Provider<ProfileRepository> profileRepositoryProvider) {
    return new IncomeTransactionsPresenter_Factory(contextProvider, currentDriverRepositoryProvider, profileRepositoryProvider);
  }

  // Lets a caller build a presenter from values it already holds, without any providers. get()
  // also goes through here, so all construction passes through one call.
  public static IncomeTransactionsPresenter newInstance(Context context,
      CurrentDriverRepository currentDriverRepository, ProfileRepository profileRepository) {
    return new IncomeTransactionsPresenter(context, currentDriverRepository, profileRepository);
  }
}
