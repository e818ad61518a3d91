/*
 * Dagger factory for OrderRepository with a single ApiHelper dependency. The provider is kept per
 * factory and read again on each get(). newInstance() calls the constructor directly, so no
 * OrderRepository is cached by this class, and callers holding an ApiHelper can use newInstance()
 * directly.
 */
package ru.telribex.driver.data.repositories;

import dagger.internal.Factory;

import javax.inject.Provider;

import ru.telribex.driver.data.network.apis.ApiHelper;

public final class OrderRepository_Factory implements Factory<OrderRepository> {
  private final Provider<ApiHelper> gootaxApiProvider;

  public OrderRepository_Factory(Provider<ApiHelper> gootaxApiProvider) {
    this.gootaxApiProvider = gootaxApiProvider;
  }

  @Override
  public OrderRepository get() {
    return newInstance(gootaxApiProvider.get());
  }

  public static OrderRepository_Factory create(Provider<ApiHelper> gootaxApiProvider) {
    return new OrderRepository_Factory(gootaxApiProvider);
  }

  public static OrderRepository newInstance(ApiHelper gootaxApi) {
    return new OrderRepository(gootaxApi);
  }
}
