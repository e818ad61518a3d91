/*
 * Builds OwnOrderListPresenter instances from a context and three repositories. The four providers
 * are kept from construction onward. get() resolves each provider at call time and passes the
 * results to newInstance, which calls the presenter constructor. Nothing is cached here, so every
 * get() call yields a new presenter.
 */
package ru.telribex.driver.screen.workshiftscreen.orders.ownorders;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

import ru.telribex.driver.data.repositories.CurrentDriverRepository;
import ru.telribex.driver.data.repositories.OrderRepository;
import ru.telribex.driver.data.repositories.ProfileRepository;

public final class OwnOrderListPresenter_Factory implements Factory<OwnOrderListPresenter> {
  private final Provider<Context> contextProvider;

  private final Provider<CurrentDriverRepository> currentDriverRepositoryProvider;

  private final Provider<ProfileRepository> profileRepositoryProvider;

  private final Provider<OrderRepository> orderRepositoryProvider;

  public OwnOrderListPresenter_Factory(Provider<Context> contextProvider,
      Provider<CurrentDriverRepository> currentDriverRepositoryProvider,
      Provider<ProfileRepository> profileRepositoryProvider,
      Provider<OrderRepository> orderRepositoryProvider) {
    this.contextProvider = contextProvider;
    this.currentDriverRepositoryProvider = currentDriverRepositoryProvider;
    this.profileRepositoryProvider = profileRepositoryProvider;
    this.orderRepositoryProvider = orderRepositoryProvider;
  }

  @Override
  public OwnOrderListPresenter get() {
    // Providers are resolved in argument order: context, current driver, profile, then order
    // repository. Two get() calls therefore pull four values each and build two separate
    // presenters.
    return newInstance(contextProvider.get(), currentDriverRepositoryProvider.get(), profileRepositoryProvider.get(), orderRepositoryProvider.get());
  }

  /**
   * Only stores the providers; none of them is resolved until get() runs.
   */
  public static OwnOrderListPresenter_Factory create(Provider<Context> contextProvider,
      Provider<CurrentDriverRepository> currentDriverRepositoryProvider,
      Provider<ProfileRepository> profileRepositoryProvider,
      Provider<OrderRepository> orderRepositoryProvider) {
    return new OwnOrderListPresenter_Factory(contextProvider, currentDriverRepositoryProvider, profileRepositoryProvider, orderRepositoryProvider);
  }

  /**
   * Builds a presenter directly from dependencies the caller already holds, bypassing the
   * providers. The argument order mirrors the presenter constructor.
   */
  public static OwnOrderListPresenter newInstance(Context context,
      CurrentDriverRepository currentDriverRepository, ProfileRepository profileRepository,
      OrderRepository orderRepository) {
    return new OwnOrderListPresenter(context, currentDriverRepository, profileRepository, orderRepository);
  }
}
