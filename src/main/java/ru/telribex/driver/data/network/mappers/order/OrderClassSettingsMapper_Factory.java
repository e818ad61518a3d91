/*
 * Dagger factory for OrderClassSettingsMapper. The mapper takes no constructor arguments, so
 * create() hands out one shared factory.
 */
package ru.telribex.driver.data.network.mappers.order;

import dagger.internal.Factory;

public final class OrderClassSettingsMapper_Factory implements Factory<OrderClassSettingsMapper> {
  @Override
  public OrderClassSettingsMapper get() {
    // Delegates to newInstance, so every get() returns a separate mapper.
    return newInstance();
  }

  public static OrderClassSettingsMapper_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static OrderClassSettingsMapper newInstance() {
    return new OrderClassSettingsMapper();
  }

  /**
   * The class is loaded only when create() first refers to it, which delays building INSTANCE
   * until then.
   */
  private static final class InstanceHolder {
    private static final OrderClassSettingsMapper_Factory INSTANCE = new OrderClassSettingsMapper_Factory();
  }
}
