/*
 * Supplies OrderChatPresenter instances through Dagger's Factory contract. Five providers are
 * stored at construction, and get() resolves each one and forwards the values to newInstance,
 * which invokes the presenter constructor. create wraps providers in a new factory, while
 * newInstance builds a presenter from values the caller already holds.
 */
package ru.telribex.driver.screen.workshiftscreen.activeorder.order_chat;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

import ru.telribex.driver.data.network.mappers.order.OrderChatMapper;
import ru.telribex.driver.data.repositories.CurrentDriverRepository;
import ru.telribex.driver.data.repositories.OrderRepository;
import ru.telribex.driver.data.repositories.ProfileRepository;

public final class OrderChatPresenter_Factory implements Factory<OrderChatPresenter> {
  /**
   * Only providers are kept; none is resolved before get() is called.
   */
  private final Provider<Context> contextProvider;

  private final Provider<CurrentDriverRepository> currentDriverRepositoryProvider;

  private final Provider<ProfileRepository> profileRepositoryProvider;

  private final Provider<OrderRepository> orderRepositoryProvider;

  private final Provider<OrderChatMapper> orderChatMapperProvider;

  public OrderChatPresenter_Factory(Provider<Context> contextProvider,
      Provider<CurrentDriverRepository> currentDriverRepositoryProvider,
      Provider<ProfileRepository> profileRepositoryProvider,
      Provider<OrderRepository> orderRepositoryProvider,
      Provider<OrderChatMapper> orderChatMapperProvider) {
    this.contextProvider = contextProvider;
    this.currentDriverRepositoryProvider = currentDriverRepositoryProvider;
    this.profileRepositoryProvider = profileRepositoryProvider;
    this.orderRepositoryProvider = orderRepositoryProvider;
    this.orderChatMapperProvider = orderChatMapperProvider;
  }

  @Override
  public OrderChatPresenter get() {
    // Resolution follows the constructor's parameter order with the chat mapper last, and each
    // call produces a new OrderChatPresenter.
    return newInstance(contextProvider.get(), currentDriverRepositoryProvider.get(), profileRepositoryProvider.get(), orderRepositoryProvider.get(), orderChatMapperProvider.get());
  }

  public static OrderChatPresenter_Factory create(Provider<Context> contextProvider,
      Provider<CurrentDriverRepository> currentDriverRepositoryProvider,
      Provider<ProfileRepository> profileRepositoryProvider,
      Provider<OrderRepository> orderRepositoryProvider,
      Provider<OrderChatMapper> orderChatMapperProvider) {
    // Static alternative to the constructor with identical argument order.
    return new OrderChatPresenter_Factory(contextProvider, currentDriverRepositoryProvider, profileRepositoryProvider, orderRepositoryProvider, orderChatMapperProvider);
  }

  /**
   * Arguments are positional and must match the OrderChatPresenter constructor: context, current
   * driver repository, profile repository, order repository, then the chat mapper.
   */
  public static OrderChatPresenter newInstance(Context context,
      CurrentDriverRepository currentDriverRepository, ProfileRepository profileRepository,
      OrderRepository orderRepository, OrderChatMapper orderChatMapper) {
    return new OrderChatPresenter(context, currentDriverRepository, profileRepository, orderRepository, orderChatMapper);
  }
}
