/*
 * Dagger factory that builds ProfileResponseToProfileMapper from five dependencies: an Android
 * Context, three repositories and a ProfileCarMapper. It stores a Provider for each dependency and
 * resolves all of them only when get() is called, then passes them to the constructor through
 * newInstance. Because the providers are stored rather than the objects, each mapper gets whatever
 * the binding scopes supply at that moment, which is either a shared object or a new one.
 */
package ru.telribex.driver.data.network.mappers.profile;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

import ru.telribex.driver.data.repositories.AppPreferencesRepository;
import ru.telribex.driver.data.repositories.CurrentDriverRepository;
import ru.telribex.driver.data.repositories.PreferencesRepository;

public final class ProfileResponseToProfileMapper_Factory implements Factory<ProfileResponseToProfileMapper> {
  /**
   * Providers are held instead of values so that resolution waits until a mapper is actually
   * requested.
   */
  private final Provider<Context> contextProvider;

  private final Provider<PreferencesRepository> preferencesRepositoryProvider;

  private final Provider<CurrentDriverRepository> currentDriverRepositoryProvider;

  private final Provider<AppPreferencesRepository> appPreferencesRepositoryProvider;

  /**
   * This can be backed by ProfileCarMapper_Factory, and in that case each get() here also builds a
   * new car mapper.
   */
  private final Provider<ProfileCarMapper> carMapperProvider;

  public ProfileResponseToProfileMapper_Factory(Provider<Context> contextProvider,
      Provider<PreferencesRepository> preferencesRepositoryProvider,
      Provider<CurrentDriverRepository> currentDriverRepositoryProvider,
      Provider<AppPreferencesRepository> appPreferencesRepositoryProvider,
      Provider<ProfileCarMapper> carMapperProvider) {
    this.contextProvider = contextProvider;
    this.preferencesRepositoryProvider = preferencesRepositoryProvider;
    this.currentDriverRepositoryProvider = currentDriverRepositoryProvider;
    this.appPreferencesRepositoryProvider = appPreferencesRepositoryProvider;
    this.carMapperProvider = carMapperProvider;
  }

  @Override
  public ProfileResponseToProfileMapper get() {
    // All five providers are called once per get(), in constructor order. If any provider throws,
    // no mapper is built.
    return newInstance(contextProvider.get(), preferencesRepositoryProvider.get(), currentDriverRepositoryProvider.get(), appPreferencesRepositoryProvider.get(), carMapperProvider.get());
  }

  /**
   * Static entry point that wraps the five providers in a new factory. Argument order must stay
   * the same as the constructor's.
   */
  public static ProfileResponseToProfileMapper_Factory create(
      Provider<Context> contextProvider,
      Provider<PreferencesRepository> preferencesRepositoryProvider,
      Provider<CurrentDriverRepository> currentDriverRepositoryProvider,
      Provider<AppPreferencesRepository> appPreferencesRepositoryProvider,
      Provider<ProfileCarMapper> carMapperProvider) {
    return new ProfileResponseToProfileMapper_Factory(contextProvider, preferencesRepositoryProvider, currentDriverRepositoryProvider, appPreferencesRepositoryProvider, carMapperProvider);
  }

  /**
   * Builds the mapper directly from resolved objects. The parameter order mirrors the mapper
   * constructor, so a change to that constructor must be matched here and in get().
   */
  public static ProfileResponseToProfileMapper newInstance(Context context,
      PreferencesRepository preferencesRepository,
      CurrentDriverRepository currentDriverRepository,
      AppPreferencesRepository appPreferencesRepository, ProfileCarMapper carMapper) {
    return new ProfileResponseToProfileMapper(context, preferencesRepository, currentDriverRepository, appPreferencesRepository, carMapper);
  }
}
