/*
 * Fills a RouteSenderWorker's order and current-driver repository fields from two providers
 * captured at construction. injectMembers pulls one value from each provider and hands it to a
 * static setter that assigns the matching field. The setters are public, so a caller with ready
 * repositories can set the fields without any provider. The order repository is set first, but
 * neither setter reads the other field, so their order carries no dependency.
 */
package ru.telribex.driver.data.workers;

import dagger.MembersInjector;

import javax.inject.Provider;

import ru.telribex.driver.data.repositories.CurrentDriverRepository;
import ru.telribex.driver.data.repositories.OrderRepository;

public final class RouteSenderWorker_MembersInjector implements MembersInjector<RouteSenderWorker> {
  private final Provider<OrderRepository> orderRepositoryProvider;

  private final Provider<CurrentDriverRepository> currentDriverRepositoryProvider;

  public RouteSenderWorker_MembersInjector(Provider<OrderRepository> orderRepositoryProvider,
      Provider<CurrentDriverRepository> currentDriverRepositoryProvider) {
    this.orderRepositoryProvider = orderRepositoryProvider;
    this.currentDriverRepositoryProvider = currentDriverRepositoryProvider;
  }

  public static MembersInjector<RouteSenderWorker> create(
      Provider<OrderRepository> orderRepositoryProvider,
      Provider<CurrentDriverRepository> currentDriverRepositoryProvider) {
    return new RouteSenderWorker_MembersInjector(orderRepositoryProvider, currentDriverRepositoryProvider);
  }

  @Override
  public void injectMembers(RouteSenderWorker instance) {
    // Each provider is queried once per injectMembers call, so a worker injected twice gets a
    // fresh get() result for each field both times.
    injectOrderRepository(instance, orderRepositoryProvider.get());
    injectCurrentDriverRepository(instance, currentDriverRepositoryProvider.get());
  }

  public static void injectOrderRepository(RouteSenderWorker instance,
      OrderRepository orderRepository) {
    instance.orderRepository = orderRepository;
  }

  public static void injectCurrentDriverRepository(RouteSenderWorker instance,
      CurrentDriverRepository currentDriverRepository) {
    instance.currentDriverRepository = currentDriverRepository;
  }
}
