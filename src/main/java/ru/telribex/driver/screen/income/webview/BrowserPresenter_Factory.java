/*
 * Builds BrowserPresenter objects for Dagger from a Context, a CurrentDriverRepository and a
 * ProfileRepository, each taken from its own provider. create only stores the three providers.
 * Every get() call asks each provider for a value and hands the results to newInstance, which
 * passes them to the presenter constructor in the same order.
 */
package ru.telribex.driver.screen.income.webview;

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
public final class BrowserPresenter_Factory implements Factory<BrowserPresenter> {
  // The provider fields are final and are set only in the constructor. They are shared by every
  // presenter this factory builds.
  private final Provider<Context> contextProvider;

  private final Provider<CurrentDriverRepository> currentDriverRepositoryProvider;

  private final Provider<ProfileRepository> profileRepositoryProvider;

  public BrowserPresenter_Factory(Provider<Context> contextProvider,
      Provider<CurrentDriverRepository> currentDriverRepositoryProvider,
      Provider<ProfileRepository> profileRepositoryProvider) {
    this.contextProvider = contextProvider;
    this.currentDriverRepositoryProvider = currentDriverRepositoryProvider;
    this.profileRepositoryProvider = profileRepositoryProvider;
  }

  @Override
  public BrowserPresenter get() {
    // The three providers are asked on each call, in field order. Whether presenters share
    // repositories depends on how those providers are scoped.
    return newInstance(contextProvider.get(), currentDriverRepositoryProvider.get(), profileRepositoryProvider.get());
  }

  public static BrowserPresenter_Factory create(Provider<Context> contextProvider,
      Provider<CurrentDriverRepository> currentDriverRepositoryProvider,
      Provider<ProfileRepository> profileRepositoryProvider) {
    return new BrowserPresenter_Factory(contextProvider, currentDriverRepositoryProvider, profileRepositoryProvider);
  }

  // Builds a presenter straight from values the caller already holds. get() goes through here too,
  // so construction happens in one place.
  public static BrowserPresenter newInstance(Context context,
      CurrentDriverRepository currentDriverRepository, ProfileRepository profileRepository) {
    return new BrowserPresenter(context, currentDriverRepository, profileRepository);
  }
}
