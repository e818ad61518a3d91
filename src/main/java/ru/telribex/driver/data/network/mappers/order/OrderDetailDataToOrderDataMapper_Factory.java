/*
 * Dagger factory for OrderDetailDataToOrderDataMapper: a single factory instance is shared through
 * the holder class below, while each mapper it produces is new.
 */
package ru.telribex.driver.data.network.mappers.order;

import dagger.internal.Factory;

public final class OrderDetailDataToOrderDataMapper_Factory implements Factory<OrderDetailDataToOrderDataMapper> {
  @Override
  public OrderDetailDataToOrderDataMapper get() {
    // get() and newInstance() share one construction path, so the two can't drift apart.
    return newInstance();
  }

  public static OrderDetailDataToOrderDataMapper_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static OrderDetailDataToOrderDataMapper newInstance() {
    return new OrderDetailDataToOrderDataMapper();
  }

  /**
   * The JVM's one-time class initialisation makes INSTANCE a single object for the whole process.
   */
  private static final class InstanceHolder {
    private static final OrderDetailDataToOrderDataMapper_Factory INSTANCE = new OrderDetailDataToOrderDataMapper_Factory();
  }
}
