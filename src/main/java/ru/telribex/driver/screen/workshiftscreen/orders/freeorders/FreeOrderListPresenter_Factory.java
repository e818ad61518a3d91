/*
 * Builds FreeOrderListPresenter objects from a Context and three repositories: current driver,
 * profile and order. Each is held as a Provider. get reads every Provider at call time and passes
 * the results to newInstance, which calls the presenter constructor. No instance is retained, so
 * every get call constructs a new presenter. create is a static shortcut for the constructor.
 */
package ru.telribex.driver.screen.workshiftscreen.orders.freeorders;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

import ru.telribex.driver.data.repositories.CurrentDriverRepository;
import ru.telribex.driver.data.repositories.OrderRepository;
import ru.telribex.driver.data.repositories.ProfileRepository;

public final class FreeOrderListPresenter_Factory implements Factory<FreeOrderListPresenter> {
  private final Provider<Context> contextProvider;

  private final Provider<CurrentDriverRepository> currentDriverRepositoryProvider;

  private final Provider<ProfileRepository> profileRepositoryProvider;

  private final Provider<OrderRepository> orderRepositoryProvider;

  /**
   * Only stores the Providers; none is invoked until get is called.
   */
  public FreeOrderListPresenter_Factory(Provider<Context> contextProvider,
      Provider<CurrentDriverRepository> currentDriverRepositoryProvider,
      Provider<ProfileRepository> profileRepositoryProvider,
      Provider<OrderRepository> orderRepositoryProvider) {
    this.contextProvider = contextProvider;
    this.currentDriverRepositoryProvider = currentDriverRepositoryProvider;
    this.profileRepositoryProvider = profileRepositoryProvider;
    this.orderRepositoryProvider = orderRepositoryProvider;
  }

  @Override
  public FreeOrderListPresenter get() {
    // Dependencies are fetched in argument order: context, current driver, profile, order. A
    // failure in any Provider stops construction and propagates to the caller.
    return newInstance(contextProvider.get(), currentDriverRepositoryProvider.get(), profileRepositoryProvider.get(), orderRepositoryProvider.get());
  }

  public static FreeOrderListPresenter_Factory create(Provider<Context> contextProvider,
      Provider<CurrentDriverRepository> currentDriverRepositoryProvider,
      Provider<ProfileRepository> profileRepositoryProvider,
      Provider<OrderRepository> orderRepositoryProvider) {
    return new FreeOrderListPresenter_Factory(contextProvider, currentDriverRepositoryProvider, profileRepositoryProvider, orderRepositoryProvider);
  }

  /**
   * Allows building a presenter from values already in hand, without Providers; get funnels
   * through this method as well.
   */
  public static FreeOrderListPresenter newInstance(Context context,
      CurrentDriverRepository currentDriverRepository, ProfileRepository profileRepository,
      OrderRepository orderRepository) {
    return new FreeOrderListPresenter(context, currentDriverRepository, profileRepository, orderRepository);
  }
}
