/*
 * Dagger factory for ProfileRepository, which needs five dependencies: a Context, an ApiHelper, a
 * CurrentDriverRepository, a PreferencesRepository and a ProfileResponseToProfileMapper. create()
 * copies the five providers into a new factory. get() pulls one value from each provider and
 * passes them to newInstance(), which calls the constructor. The factory keeps no repository, so
 * each get() builds a new one, while the dependencies may still be shared if their providers
 * return the same object.
 */
package ru.telribex.driver.data.repositories;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

import ru.telribex.driver.data.network.apis.ApiHelper;
import ru.telribex.driver.data.network.mappers.profile.ProfileResponseToProfileMapper;

public final class ProfileRepository_Factory implements Factory<ProfileRepository> {
  private final Provider<Context> contextProvider;

  private final Provider<ApiHelper> gootaxApiProvider;

  private final Provider<CurrentDriverRepository> currentDriverRepositoryProvider;

  private final Provider<PreferencesRepository> preferencesRepositoryProvider;

  /**
   * Supplies the mapper handed to the repository; ProfileMapperFactory is not involved, only
   * whatever this provider returns.
   */
  private final Provider<ProfileResponseToProfileMapper> profileMapperProvider;

  public ProfileRepository_Factory(Provider<Context> contextProvider,
      Provider<ApiHelper> gootaxApiProvider,
      Provider<CurrentDriverRepository> currentDriverRepositoryProvider,
      Provider<PreferencesRepository> preferencesRepositoryProvider,
      Provider<ProfileResponseToProfileMapper> profileMapperProvider) {
    this.contextProvider = contextProvider;
    this.gootaxApiProvider = gootaxApiProvider;
    this.currentDriverRepositoryProvider = currentDriverRepositoryProvider;
    this.preferencesRepositoryProvider = preferencesRepositoryProvider;
    this.profileMapperProvider = profileMapperProvider;
  }

  @Override
  public ProfileRepository get() {
    // Providers are read in declaration order, so a failing provider stops construction before any
    // later provider is touched.
    return newInstance(
        contextProvider.get(),
        gootaxApiProvider.get(),
        currentDriverRepositoryProvider.get(),
        preferencesRepositoryProvider.get(),
        profileMapperProvider.get());
  }

  public static ProfileRepository_Factory create(Provider<Context> contextProvider,
      Provider<ApiHelper> gootaxApiProvider,
      Provider<CurrentDriverRepository> currentDriverRepositoryProvider,
      Provider<PreferencesRepository> preferencesRepositoryProvider,
      Provider<ProfileResponseToProfileMapper> profileMapperProvider) {
    return new ProfileRepository_Factory(contextProvider, gootaxApiProvider,
        currentDriverRepositoryProvider, preferencesRepositoryProvider, profileMapperProvider);
  }

  /**
   * Argument order here must match the ProfileRepository constructor exactly, because the types
   * alone would not catch a swap between providers of the same type.
   */
  public static ProfileRepository newInstance(Context context, ApiHelper gootaxApi,
      CurrentDriverRepository currentDriverRepository,
      PreferencesRepository preferencesRepository, ProfileResponseToProfileMapper profileMapper) {
    return new ProfileRepository(context, gootaxApi, currentDriverRepository, preferencesRepository, profileMapper);
  }
}
