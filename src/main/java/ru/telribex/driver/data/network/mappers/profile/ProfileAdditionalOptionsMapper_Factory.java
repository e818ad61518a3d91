/*
 * Dagger factory for ProfileAdditionalOptionsMapper, which has no dependencies; the factory is a
 * lazily created singleton and each mapper it returns is new.
 */
package ru.telribex.driver.data.network.mappers.profile;

import dagger.internal.Factory;

public final class ProfileAdditionalOptionsMapper_Factory implements Factory<ProfileAdditionalOptionsMapper> {
  @Override
  public ProfileAdditionalOptionsMapper get() {
    // No state is kept between calls, so every result is a separate mapper.
    return newInstance();
  }

  public static ProfileAdditionalOptionsMapper_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static ProfileAdditionalOptionsMapper newInstance() {
    return new ProfileAdditionalOptionsMapper();
  }

  /**
   * INSTANCE is built when this nested class first initialises, on the first create() call.
   */
  private static final class InstanceHolder {
    private static final ProfileAdditionalOptionsMapper_Factory INSTANCE = new ProfileAdditionalOptionsMapper_Factory();
  }
}
