/*
 * Gives a WithdrawFragment a Provider of WithdrawPresenter rather than a presenter instance, so
 * the fragment creates presenters by calling get(). The Dagger entry point injectMembers and the
 * static injectPresenterProvider both perform the same field write.
 */
package ru.telribex.driver.screen.income.withdraw;

import dagger.MembersInjector;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class WithdrawFragment_MembersInjector implements MembersInjector<WithdrawFragment> {
  private final Provider<WithdrawPresenter> presenterProvider;

  public WithdrawFragment_MembersInjector(Provider<WithdrawPresenter> presenterProvider) {
    this.presenterProvider = presenterProvider;
  }

  public static MembersInjector<WithdrawFragment> create(
      Provider<WithdrawPresenter> presenterProvider) {
    return new WithdrawFragment_MembersInjector(presenterProvider);
  }

  @Override
  public void injectMembers(WithdrawFragment instance) {
    injectPresenterProvider(instance, presenterProvider);
  }

  // Assigns the fragment's field directly, which requires a non-private field. A later call
  // overwrites the earlier provider.
  public static void injectPresenterProvider(WithdrawFragment instance,
      Provider<WithdrawPresenter> presenterProvider) {
    instance.presenterProvider = presenterProvider;
  }
}
