package ru.telribex.driver.data.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import ru.telribex.driver.data.network.mappers.profile.ProfileCarMapper;

/**
 * Dagger factory for ProfileCarMapper with no dependencies. Each get calls
 * MappersModule.INSTANCE.provideProfileCarMapper and fails on null.
 */
public final class MappersModule_ProvideProfileCarMapperFactory implements Factory<ProfileCarMapper> {
  @Override
  public ProfileCarMapper get() {
    return provideProfileCarMapper();
  }

  public static MappersModule_ProvideProfileCarMapperFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static ProfileCarMapper provideProfileCarMapper() {
    return Preconditions.checkNotNullFromProvides(MappersModule.INSTANCE.provideProfileCarMapper());
  }

  /**
   * Initialised lazily and once by the JVM, so create hands back a single shared factory.
   */
  private static final class InstanceHolder {
    private static final MappersModule_ProvideProfileCarMapperFactory INSTANCE = new MappersModule_ProvideProfileCarMapperFactory();
  }
}
