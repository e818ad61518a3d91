/*
 * Dagger factory for ProfileCarMapper, a dependency-free mapper.
 */
package ru.telribex.driver.data.network.mappers.profile;

import dagger.internal.Factory;

public final class ProfileCarMapper_Factory implements Factory<ProfileCarMapper> {
  @Override
  public ProfileCarMapper get() {
    // Each get() builds a new mapper.
    return newInstance();
  }

  public static ProfileCarMapper_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static ProfileCarMapper newInstance() {
    return new ProfileCarMapper();
  }

  /**
   * A lazy holder keeps one factory object, created on first create().
   */
  private static final class InstanceHolder {
    private static final ProfileCarMapper_Factory INSTANCE = new ProfileCarMapper_Factory();
  }
}
