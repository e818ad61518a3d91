/*
 * Builds DiagnosticsPresenter instances from four providers: a Context, the current-driver
 * repository, the preferences repository and the profile repository. get resolves them in that
 * order and passes the results to newInstance, which calls the DiagnosticsPresenter constructor
 * with the same argument order. No instance is kept, so each get call builds a new presenter.
 * create wraps a set of providers in a factory, and newInstance lets a caller that already holds
 * all four dependencies build a presenter without providers.
 */
package ru.telribex.driver.screen.diagnostics;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

import ru.telribex.driver.data.repositories.CurrentDriverRepository;
import ru.telribex.driver.data.repositories.PreferencesRepository;
import ru.telribex.driver.data.repositories.ProfileRepository;

public final class DiagnosticsPresenter_Factory implements Factory<DiagnosticsPresenter> {
  private final Provider<Context> contextProvider;

  private final Provider<CurrentDriverRepository> currentDriverRepositoryProvider;

  private final Provider<PreferencesRepository> preferencesRepositoryProvider;

  private final Provider<ProfileRepository> profileRepositoryProvider;

  public DiagnosticsPresenter_Factory(Provider<Context> contextProvider,
      Provider<CurrentDriverRepository> currentDriverRepositoryProvider,
      Provider<PreferencesRepository> preferencesRepositoryProvider,
      Provider<ProfileRepository> profileRepositoryProvider) {
    this.contextProvider = contextProvider;
    this.currentDriverRepositoryProvider = currentDriverRepositoryProvider;
    this.preferencesRepositoryProvider = preferencesRepositoryProvider;
    this.profileRepositoryProvider = profileRepositoryProvider;
  }

  @Override
  public DiagnosticsPresenter get() {
    // All four providers are resolved on every call; whether the repositories are shared between
    // presenters depends on those providers, not on this factory.
    return newInstance(contextProvider.get(), currentDriverRepositoryProvider.get(), preferencesRepositoryProvider.get(), profileRepositoryProvider.get());
  }

  public static DiagnosticsPresenter_Factory create(Provider<Context> contextProvider,
      Provider<CurrentDriverRepository> currentDriverRepositoryProvider,
      Provider<PreferencesRepository> preferencesRepositoryProvider,
      Provider<ProfileRepository> profileRepositoryProvider) {
    return new DiagnosticsPresenter_Factory(contextProvider, currentDriverRepositoryProvider, preferencesRepositoryProvider, profileRepositoryProvider);
  }

  /**
   * Argument order must match the DiagnosticsPresenter constructor, since it is passed through
   * unchanged.
   */
  public static DiagnosticsPresenter newInstance(Context context,
      CurrentDriverRepository currentDriverRepository,
      PreferencesRepository preferencesRepository, ProfileRepository profileRepository) {
    return new DiagnosticsPresenter(context, currentDriverRepository, preferencesRepository, profileRepository);
  }
}
