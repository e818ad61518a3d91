/*
 * Builds NotificationPresenter objects for Dagger from four providers: a Context and the
 * current-driver, preferences and profile repositories. The constructor only stores the providers.
 * Each get() resolves every provider once and passes the values to newInstance, which calls the
 * presenter's constructor. create is a static shorthand for the constructor, and newInstance can
 * be called directly with ready-made dependencies.
 */
package ru.telribex.driver.screen.other.notifications;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

import ru.telribex.driver.data.repositories.CurrentDriverRepository;
import ru.telribex.driver.data.repositories.PreferencesRepository;
import ru.telribex.driver.data.repositories.ProfileRepository;

public final class NotificationPresenter_Factory implements Factory<NotificationPresenter> {
  private final Provider<Context> contextProvider;

  private final Provider<CurrentDriverRepository> currentDriverRepositoryProvider;

  private final Provider<PreferencesRepository> preferencesRepositoryProvider;

  private final Provider<ProfileRepository> profileRepositoryProvider;

  public NotificationPresenter_Factory(Provider<Context> contextProvider,
      Provider<CurrentDriverRepository> currentDriverRepositoryProvider,
      Provider<PreferencesRepository> preferencesRepositoryProvider,
      Provider<ProfileRepository> profileRepositoryProvider) {
    this.contextProvider = contextProvider;
    this.currentDriverRepositoryProvider = currentDriverRepositoryProvider;
    this.preferencesRepositoryProvider = preferencesRepositoryProvider;
    this.profileRepositoryProvider = profileRepositoryProvider;
  }

  @Override
  public NotificationPresenter get() {
    // Argument order must match the presenter constructor. All three repository types differ, so a
    // wrong order fails to compile. Whether repeated get() calls share these objects depends on
    // each binding's scope.
    return newInstance(contextProvider.get(), currentDriverRepositoryProvider.get(), preferencesRepositoryProvider.get(), profileRepositoryProvider.get());
  }

  public static NotificationPresenter_Factory create(Provider<Context> contextProvider,
      Provider<CurrentDriverRepository> currentDriverRepositoryProvider,
      Provider<PreferencesRepository> preferencesRepositoryProvider,
      Provider<ProfileRepository> profileRepositoryProvider) {
    return new NotificationPresenter_Factory(contextProvider, currentDriverRepositoryProvider, preferencesRepositoryProvider, profileRepositoryProvider);
  }

  public static NotificationPresenter newInstance(Context context,
      CurrentDriverRepository currentDriverRepository, PreferencesRepository preferencesRepository,
      ProfileRepository profileRepository) {
    return new NotificationPresenter(context, currentDriverRepository, preferencesRepository, profileRepository);
  }
}
