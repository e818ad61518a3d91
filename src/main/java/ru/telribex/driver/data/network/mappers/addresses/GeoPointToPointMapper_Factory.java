/*
 * Dependency-free Dagger factory for GeoPointToPointMapper: create() returns one shared factory,
 * and get() builds a new mapper each time.
 */
package ru.telribex.driver.data.network.mappers.addresses;

import dagger.internal.Factory;

public final class GeoPointToPointMapper_Factory implements Factory<GeoPointToPointMapper> {
  @Override
  public GeoPointToPointMapper get() {
    return newInstance();
  }

  public static GeoPointToPointMapper_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static GeoPointToPointMapper newInstance() {
    return new GeoPointToPointMapper();
  }

  /**
   * Initialization-on-demand holder: INSTANCE exists only after create() first touches this class.
   */
  private static final class InstanceHolder {
    private static final GeoPointToPointMapper_Factory INSTANCE = new GeoPointToPointMapper_Factory();
  }
}
