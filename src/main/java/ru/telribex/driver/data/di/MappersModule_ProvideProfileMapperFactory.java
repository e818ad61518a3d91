package ru.telribex.driver.data.di;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import ru.telribex.driver.data.network.mappers.profile.ProfileCarMapper;
import ru.telribex.driver.data.network.mappers.profile.ProfileResponseToProfileMapper;
import ru.telribex.driver.data.repositories.AppPreferencesRepository;
import ru.telribex.driver.data.repositories.CurrentDriverRepository;
import ru.telribex.driver.data.repositories.PreferencesRepository;

/**
 * Dagger factory for ProfileResponseToProfileMapper. It stores five providers and resolves them
 * only in get, in constructor order: context, preferences, current driver, app preferences, car
 * mapper. The values go to MappersModule.INSTANCE.provideProfileMapper, and
 * checkNotNullFromProvides turns a null result into an immediate failure.
 */
public final class MappersModule_ProvideProfileMapperFactory implements Factory<ProfileResponseToProfileMapper> {
  private final Provider<Context> contextProvider;

  /**
   * PreferencesRepository and AppPreferencesRepository are separate types, so the two providers
   * cannot be swapped without a compile error. The module takes the plain one second and the app
   * one fourth.
   */
  private final Provider<PreferencesRepository> preferencesRepositoryProvider;

  private final Provider<CurrentDriverRepository> currentDriverRepositoryProvider;

  private final Provider<AppPreferencesRepository> appPreferencesRepositoryProvider;

  /**
   * MappersModule_ProvideProfileCarMapperFactory.create() fits here, since it is a Factory, and so
   * a Provider, of ProfileCarMapper. Wired that way, each get here also makes a fresh module call
   * for the car mapper.
   */
  private final Provider<ProfileCarMapper> carMapperProvider;

  public MappersModule_ProvideProfileMapperFactory(Provider<Context> contextProvider,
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
    // All five providers are asked again on every call, so this factory keeps nothing between
    // calls.
    return provideProfileMapper(contextProvider.get(), preferencesRepositoryProvider.get(), currentDriverRepositoryProvider.get(), appPreferencesRepositoryProvider.get(), carMapperProvider.get());
  }

  public static MappersModule_ProvideProfileMapperFactory create(Provider<Context> contextProvider,
      Provider<PreferencesRepository> preferencesRepositoryProvider,
      Provider<CurrentDriverRepository> currentDriverRepositoryProvider,
      Provider<AppPreferencesRepository> appPreferencesRepositoryProvider,
      Provider<ProfileCarMapper> carMapperProvider) {
    return new MappersModule_ProvideProfileMapperFactory(contextProvider, preferencesRepositoryProvider, currentDriverRepositoryProvider, appPreferencesRepositoryProvider, carMapperProvider);
  }

  public static ProfileResponseToProfileMapper provideProfileMapper(Context context,
      PreferencesRepository preferencesRepository,
      CurrentDriverRepository currentDriverRepository,
      AppPreferencesRepository appPreferencesRepository, ProfileCarMapper carMapper) {
    return Preconditions.checkNotNullFromProvides(MappersModule.INSTANCE.provideProfileMapper(context, preferencesRepository, currentDriverRepository, appPreferencesRepository, carMapper));
  }
}
