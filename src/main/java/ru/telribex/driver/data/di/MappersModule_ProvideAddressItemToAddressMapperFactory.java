package ru.telribex.driver.data.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import ru.telribex.driver.data.network.mappers.AddressItemToAddressMapper;

/**
 * Dagger factory for AddressItemToAddressMapper, which needs no inputs. get calls
 * MappersModule.INSTANCE.provideAddressItemToAddressMapper on every call and rejects a null
 * result.
 */
public final class MappersModule_ProvideAddressItemToAddressMapperFactory implements Factory<AddressItemToAddressMapper> {
  @Override
  public AddressItemToAddressMapper get() {
    return provideAddressItemToAddressMapper();
  }

  public static MappersModule_ProvideAddressItemToAddressMapperFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static AddressItemToAddressMapper provideAddressItemToAddressMapper() {
    return Preconditions.checkNotNullFromProvides(MappersModule.INSTANCE.provideAddressItemToAddressMapper());
  }

  /**
   * The JVM builds this holder on first access, once and thread-safely, so create always returns
   * the same factory. Only the factory is shared, not the mapper.
   */
  private static final class InstanceHolder {
    private static final MappersModule_ProvideAddressItemToAddressMapperFactory INSTANCE = new MappersModule_ProvideAddressItemToAddressMapperFactory();
  }
}
