/*
 * Dagger factory for AddressItemToAddressMapper, which needs no dependencies, so one shared
 * factory instance serves every request.
 */
package ru.telribex.driver.data.network.mappers;

import dagger.internal.Factory;

public final class AddressItemToAddressMapper_Factory implements Factory<AddressItemToAddressMapper> {
  @Override
  public AddressItemToAddressMapper get() {
    // Each call builds a fresh mapper; only the factory itself is shared.
    return newInstance();
  }

  public static AddressItemToAddressMapper_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static AddressItemToAddressMapper newInstance() {
    return new AddressItemToAddressMapper();
  }

  /**
   * The JVM initialises this holder on first use, creating INSTANCE exactly once.
   */
  private static final class InstanceHolder {
    private static final AddressItemToAddressMapper_Factory INSTANCE = new AddressItemToAddressMapper_Factory();
  }
}
