/*
 * Builds PhotocontrolPresenter instances from a context and the current-driver and profile
 * repositories, with no order or work-shift dependency. get() resolves the three stored providers
 * at call time and hands the values to newInstance. This class keeps no instance, so each get()
 * call yields a new presenter.
 */
package ru.telribex.driver.screen.workshiftscreen.photocontrol;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

import ru.telribex.driver.data.repositories.CurrentDriverRepository;
import ru.telribex.driver.data.repositories.ProfileRepository;

public final class PhotocontrolPresenter_Factory implements Factory<PhotocontrolPresenter> {
  private final Provider<Context> contextProvider;

  private final Provider<CurrentDriverRepository> currentDriverRepositoryProvider;

  private final Provider<ProfileRepository> profileRepositoryProvider;

  public PhotocontrolPresenter_Factory(Provider<Context> contextProvider,
      Provider<CurrentDriverRepository> currentDriverRepositoryProvider,
      Provider<ProfileRepository> profileRepositoryProvider) {
    this.contextProvider = contextProvider;
    this.currentDriverRepositoryProvider = currentDriverRepositoryProvider;
    this.profileRepositoryProvider = profileRepositoryProvider;
  }

  @Override
  public PhotocontrolPresenter get() {
    // Resolution order is context, current driver, then profile. For example, two get() calls
    // resolve six values in total and return two distinct presenters.
    return newInstance(contextProvider.get(), currentDriverRepositoryProvider.get(), profileRepositoryProvider.get());
  }

  public static PhotocontrolPresenter_Factory create(Provider<Context> contextProvider,
      Provider<CurrentDriverRepository> currentDriverRepositoryProvider,
      Provider<ProfileRepository> profileRepositoryProvider) {
    return new PhotocontrolPresenter_Factory(contextProvider, currentDriverRepositoryProvider, profileRepositoryProvider);
  }

  /**
   * Builds a presenter from dependencies the caller already holds, bypassing the providers.
   */
  public static PhotocontrolPresenter newInstance(Context context,
      CurrentDriverRepository currentDriverRepository, ProfileRepository profileRepository) {
    return new PhotocontrolPresenter(context, currentDriverRepository, profileRepository);
  }
}
