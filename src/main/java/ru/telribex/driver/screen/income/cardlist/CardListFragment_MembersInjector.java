/*
 * Injects a CardListFragment by copying the Provider held since construction into its
 * presenterProvider field. injectMembers just delegates to the static injectPresenterProvider,
 * which can also be called without an injector instance. The fragment gets the Provider itself,
 * not a presenter, so when a presenter is built is up to the fragment's own get() calls.
 */
package ru.telribex.driver.screen.income.cardlist;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class CardListFragment_MembersInjector implements MembersInjector<CardListFragment> {
  private final Provider<CardListPresenter> presenterProvider;

  public CardListFragment_MembersInjector(Provider<CardListPresenter> presenterProvider) {
    this.presenterProvider = presenterProvider;
  }

  public static MembersInjector<CardListFragment> create(
      Provider<CardListPresenter> presenterProvider) {
    return new CardListFragment_MembersInjector(presenterProvider);
  }

  @Override
  public void injectMembers(CardListFragment instance) {
    injectPresenterProvider(instance, presenterProvider);
  }

  public static void injectPresenterProvider(CardListFragment instance,
      Provider<CardListPresenter> presenterProvider) {
    // A direct field write, so presenterProvider must stay non-private in CardListFragment.
    instance.presenterProvider = presenterProvider;
  }
}
