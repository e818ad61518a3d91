/*
 * Hands an IncomeTransactionsFragment a Provider of IncomeTransactionsPresenter, not a finished
 * presenter, so the fragment builds presenters itself by calling get() when it needs one. The
 * Dagger entry point injectMembers and the static injectPresenterProvider both end in the same
 * field write.
 */
package ru.telribex.driver.screen.income.transactions;

import dagger.MembersInjector;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class IncomeTransactionsFragment_MembersInjector implements MembersInjector<IncomeTransactionsFragment> {
  private final Provider<IncomeTransactionsPresenter> presenterProvider;

  public IncomeTransactionsFragment_MembersInjector(
      Provider<IncomeTransactionsPresenter> presenterProvider) {
    this.presenterProvider = presenterProvider;
  }

  public static MembersInjector<IncomeTransactionsFragment> create(
      Provider<IncomeTransactionsPresenter> presenterProvider) {
    return new IncomeTransactionsFragment_MembersInjector(presenterProvider);
  }

  @Override
  public void injectMembers(IncomeTransactionsFragment instance) {
    injectPresenterProvider(instance, presenterProvider);
  }

  // Writes the fragment's field directly, so that field cannot be private. Any earlier value is
  // overwritten, and a null provider is stored as it is.
  public static void injectPresenterProvider(IncomeTransactionsFragment instance,
      Provider<IncomeTransactionsPresenter> presenterProvider) {
    instance.presenterProvider = presenterProvider;
  }
}
