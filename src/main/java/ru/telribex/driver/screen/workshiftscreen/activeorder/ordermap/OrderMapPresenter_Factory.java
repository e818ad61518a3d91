/*
 * Builds OrderMapPresenter instances from four providers: a Context and the current-driver, order
 * and profile repositories. The constructor stores the providers. get() pulls one value from each,
 * in the presenter constructor's argument order, and passes them to newInstance, which calls that
 * constructor directly. The static create gives the same factory as the public constructor.
 */
package ru.telribex.driver.screen.workshiftscreen.activeorder.ordermap;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

import ru.telribex.driver.data.repositories.CurrentDriverRepository;
import ru.telribex.driver.data.repositories.OrderRepository;
import ru.telribex.driver.data.repositories.ProfileRepository;

public final class OrderMapPresenter_Factory implements Factory<OrderMapPresenter> {
  private final Provider<Context> contextProvider;

  private final Provider<CurrentDriverRepository> currentDriverRepositoryProvider;

  private final Provider<OrderRepository> orderRepositoryProvider;

  private final Provider<ProfileRepository> profileRepositoryProvider;

  public OrderMapPresenter_Factory(Provider<Context> contextProvider,
      Provider<CurrentDriverRepository> currentDriverRepositoryProvider,
      Provider<OrderRepository> orderRepositoryProvider,
      Provider<ProfileRepository> profileRepositoryProvider) {
    this.contextProvider = contextProvider;
    this.currentDriverRepositoryProvider = currentDriverRepositoryProvider;
    this.orderRepositoryProvider = orderRepositoryProvider;
    this.profileRepositoryProvider = profileRepositoryProvider;
  }

  @Override
  public OrderMapPresenter get() {
    // Every call pulls from all four providers and builds a new presenter, since newInstance
    // always uses new. Whether the Context and repositories are shared between presenters depends
    // on how those providers are bound.
    return newInstance(contextProvider.get(), currentDriverRepositoryProvider.get(), orderRepositoryProvider.get(), profileRepositoryProvider.get());
  }

  public static OrderMapPresenter_Factory create(Provider<Context> contextProvider,
      Provider<CurrentDriverRepository> currentDriverRepositoryProvider,
      Provider<OrderRepository> orderRepositoryProvider,
      Provider<ProfileRepository> profileRepositoryProvider) {
    return new OrderMapPresenter_Factory(contextProvider, currentDriverRepositoryProvider, orderRepositoryProvider, profileRepositoryProvider);
  }

  /**
   * Builds a presenter from ready values without any providers, so a caller outside a component
   * can use it. The argument order is context, current driver, order, profile.
   */
  public static OrderMapPresenter newInstance(Context context,
      CurrentDriverRepository currentDriverRepository, OrderRepository orderRepository,
      ProfileRepository profileRepository) {
    return new OrderMapPresenter(context, currentDriverRepository, orderRepository, profileRepository);
  }
}
