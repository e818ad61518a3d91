/*
 * Dagger factory for OrderChatMapper with no dependencies, so a single lazily built factory is
 * reused.
 */
package ru.telribex.driver.data.network.mappers.order;

import dagger.internal.Factory;

public final class OrderChatMapper_Factory implements Factory<OrderChatMapper> {
  @Override
  public OrderChatMapper get() {
    // No caching here; every get() returns a new OrderChatMapper.
    return newInstance();
  }

  public static OrderChatMapper_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static OrderChatMapper newInstance() {
    return new OrderChatMapper();
  }

  private static final class InstanceHolder {
    private static final OrderChatMapper_Factory INSTANCE = new OrderChatMapper_Factory();
  }
}
