package ru.telribex.driver.data.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import ru.telribex.driver.data.network.mappers.order.OrderDetailDataToOrderDataMapper;

/**
 * Input-free Dagger factory for OrderDetailDataToOrderDataMapper. Each get goes to
 * MappersModule.INSTANCE.provideOrderDetailDataMapper, and a null answer throws.
 */
public final class MappersModule_ProvideOrderDetailDataMapperFactory implements Factory<OrderDetailDataToOrderDataMapper> {
  @Override
  public OrderDetailDataToOrderDataMapper get() {
    return provideOrderDetailDataMapper();
  }

  public static MappersModule_ProvideOrderDetailDataMapperFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static OrderDetailDataToOrderDataMapper provideOrderDetailDataMapper() {
    return Preconditions.checkNotNullFromProvides(MappersModule.INSTANCE.provideOrderDetailDataMapper());
  }

  /**
   * Class initialisation runs once on first use, so every create returns this one factory. Each
   * get still calls the module again.
   */
  private static final class InstanceHolder {
    private static final MappersModule_ProvideOrderDetailDataMapperFactory INSTANCE = new MappersModule_ProvideOrderDetailDataMapperFactory();
  }
}
