/*
 * Supplies OrderInfoPresenter instances through Dagger's Factory contract. Five providers are
 * captured at construction; get() resolves each and passes the values to newInstance, which calls
 * the presenter constructor. create offers the same wiring as the constructor, and newInstance
 * lets a caller build a presenter from ready values.
 */
package ru.telribex.driver.screen.workshiftscreen.activeorder.orderinfo;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

import ru.telribex.driver.data.repositories.CurrentDriverRepository;
import ru.telribex.driver.data.repositories.OrderRepository;
import ru.telribex.driver.data.repositories.ProfileRepository;
import ru.telribex.driver.utils.business_utils.Taximeter;

public final class OrderInfoPresenter_Factory implements Factory<OrderInfoPresenter> {
  /**
   * Providers are stored unresolved, so dependencies are fetched only when get() runs.
   */
  private final Provider<Context> contextProvider;

  private final Provider<CurrentDriverRepository> currentDriverRepositoryProvider;

  private final Provider<OrderRepository> orderRepositoryProvider;

  private final Provider<ProfileRepository> profileRepositoryProvider;

  private final Provider<Taximeter> taximeterProvider;

  public OrderInfoPresenter_Factory(Provider<Context> contextProvider,
      Provider<CurrentDriverRepository> currentDriverRepositoryProvider,
      Provider<OrderRepository> orderRepositoryProvider,
      Provider<ProfileRepository> profileRepositoryProvider,
      Provider<Taximeter> taximeterProvider) {
    this.contextProvider = contextProvider;
    this.currentDriverRepositoryProvider = currentDriverRepositoryProvider;
    this.orderRepositoryProvider = orderRepositoryProvider;
    this.profileRepositoryProvider = profileRepositoryProvider;
    this.taximeterProvider = taximeterProvider;
  }

  @Override
  public OrderInfoPresenter get() {
    // Each call resolves all five providers in parameter order and returns a new
    // OrderInfoPresenter.
    return newInstance(contextProvider.get(), currentDriverRepositoryProvider.get(), orderRepositoryProvider.get(), profileRepositoryProvider.get(), taximeterProvider.get());
  }

  public static OrderInfoPresenter_Factory create(Provider<Context> contextProvider,
      Provider<CurrentDriverRepository> currentDriverRepositoryProvider,
      Provider<OrderRepository> orderRepositoryProvider,
      Provider<ProfileRepository> profileRepositoryProvider,
      Provider<Taximeter> taximeterProvider) {
    // Static wrapper around the constructor, same argument order.
    return new OrderInfoPresenter_Factory(contextProvider, currentDriverRepositoryProvider, orderRepositoryProvider, profileRepositoryProvider, taximeterProvider);
  }

  /**
   * Here the order repository comes before the profile repository, the reverse of the chat
   * presenter, so arguments must follow this constructor's positions exactly.
   */
  public static OrderInfoPresenter newInstance(Context context,
      CurrentDriverRepository currentDriverRepository, OrderRepository orderRepository,
      ProfileRepository profileRepository, Taximeter taximeter) {
    return new OrderInfoPresenter(context, currentDriverRepository, orderRepository, profileRepository, taximeter);
  }
}
