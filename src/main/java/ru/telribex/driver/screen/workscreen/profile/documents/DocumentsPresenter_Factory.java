/*
 * Builds DocumentsPresenter objects for Dagger from providers of Context, CurrentDriverRepository
 * and ProfileRepository, the same inputs ProfilePresenter_Factory takes. Construction and create
 * only store the providers. get resolves them and forwards the values to newInstance.
 */
package ru.telribex.driver.screen.workscreen.profile.documents;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

import ru.telribex.driver.data.repositories.CurrentDriverRepository;
import ru.telribex.driver.data.repositories.ProfileRepository;

public final class DocumentsPresenter_Factory implements Factory<DocumentsPresenter> {
  private final Provider<Context> contextProvider;

  private final Provider<CurrentDriverRepository> currentDriverRepositoryProvider;

  private final Provider<ProfileRepository> profileRepositoryProvider;

  public DocumentsPresenter_Factory(Provider<Context> contextProvider,
      Provider<CurrentDriverRepository> currentDriverRepositoryProvider,
      Provider<ProfileRepository> profileRepositoryProvider) {
    this.contextProvider = contextProvider;
    this.currentDriverRepositoryProvider = currentDriverRepositoryProvider;
    this.profileRepositoryProvider = profileRepositoryProvider;
  }

  @Override
  public DocumentsPresenter get() {
    // Every call asks each provider again, in the order context, current driver, profile. Whether
    // calls share repositories depends on how those providers are bound.
    return newInstance(contextProvider.get(), currentDriverRepositoryProvider.get(), profileRepositoryProvider.get());
  }

  public static DocumentsPresenter_Factory create(Provider<Context> contextProvider,
      Provider<CurrentDriverRepository> currentDriverRepositoryProvider,
      Provider<ProfileRepository> profileRepositoryProvider) {
    return new DocumentsPresenter_Factory(contextProvider, currentDriverRepositoryProvider, profileRepositoryProvider);
  }

  /**
   * Callable with ready objects and no providers. Its argument order must follow the
   * DocumentsPresenter constructor.
   */
  public static DocumentsPresenter newInstance(Context context,
      CurrentDriverRepository currentDriverRepository, ProfileRepository profileRepository) {
    return new DocumentsPresenter(context, currentDriverRepository, profileRepository);
  }
}
