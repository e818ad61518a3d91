/*
 * Builds CardListPresenter objects from three providers: Context, CurrentDriverRepository and
 * ProfileRepository. create wraps the providers in a factory. Each get() call then resolves all
 * three and hands them to newInstance, which calls the presenter's constructor. get() asks the
 * providers again on every call, so whether repositories are shared between presenters depends on
 * how those providers are scoped, not on this class.
 */
package ru.telribex.driver.screen.income.cardlist;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

import ru.telribex.driver.data.repositories.CurrentDriverRepository;
import ru.telribex.driver.data.repositories.ProfileRepository;

public final class CardListPresenter_Factory implements Factory<CardListPresenter> {
  private final Provider<Context> contextProvider;

  private final Provider<CurrentDriverRepository> currentDriverRepositoryProvider;

  private final Provider<ProfileRepository> profileRepositoryProvider;

  public CardListPresenter_Factory(Provider<Context> contextProvider,
      Provider<CurrentDriverRepository> currentDriverRepositoryProvider,
      Provider<ProfileRepository> profileRepositoryProvider) {
    this.contextProvider = contextProvider;
    this.currentDriverRepositoryProvider = currentDriverRepositoryProvider;
    this.profileRepositoryProvider = profileRepositoryProvider;
  }

  @Override
  public CardListPresenter get() {
    // The providers are read in constructor-parameter order. If one throws, no presenter is
    // created and the later providers are not asked.
    return newInstance(contextProvider.get(), currentDriverRepositoryProvider.get(), profileRepositoryProvider.get());
  }

  public static CardListPresenter_Factory create(Provider<Context> contextProvider,
      Provider<CurrentDriverRepository> currentDriverRepositoryProvider,
      Provider<ProfileRepository> profileRepositoryProvider) {
    return new CardListPresenter_Factory(contextProvider, currentDriverRepositoryProvider, profileRepositoryProvider);
  }

  /**
   * Static so callers that already hold resolved dependencies can build a presenter without a
   * factory object.
   */
  public static CardListPresenter newInstance(Context context,
      CurrentDriverRepository currentDriverRepository, ProfileRepository profileRepository) {
    return new CardListPresenter(context, currentDriverRepository, profileRepository);
  }
}
