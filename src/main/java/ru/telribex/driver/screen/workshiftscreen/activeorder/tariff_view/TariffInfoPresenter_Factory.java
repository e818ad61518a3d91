/*
 * Builds TariffInfoPresenter instances from four providers: a Context and the current-driver,
 * order and profile repositories. The constructor stores the providers. get() pulls one value from
 * each, in the presenter constructor's argument order, and forwards them to newInstance, which
 * calls that constructor directly. The static create is an alternative to the public constructor.
 */
package ru.telribex.driver.screen.workshiftscreen.activeorder.tariff_view;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

import ru.telribex.driver.data.repositories.CurrentDriverRepository;
import ru.telribex.driver.data.repositories.OrderRepository;
import ru.telribex.driver.data.repositories.ProfileRepository;

public final class TariffInfoPresenter_Factory implements Factory<TariffInfoPresenter> {
  private final Provider<Context> contextProvider;

  private final Provider<CurrentDriverRepository> currentDriverRepositoryProvider;

  private final Provider<OrderRepository> orderRepositoryProvider;

  private final Provider<ProfileRepository> profileRepositoryProvider;

  public TariffInfoPresenter_Factory(Provider<Context> contextProvider,
      Provider<CurrentDriverRepository> currentDriverRepositoryProvider,
      Provider<OrderRepository> orderRepositoryProvider,
      Provider<ProfileRepository> profileRepositoryProvider) {
    this.contextProvider = contextProvider;
    this.currentDriverRepositoryProvider = currentDriverRepositoryProvider;
    this.orderRepositoryProvider = orderRepositoryProvider;
    this.profileRepositoryProvider = profileRepositoryProvider;
  }

  @Override
  public TariffInfoPresenter get() {
    // Each call reads all four providers and builds a new presenter, because newInstance always
    // uses new. Whether the dependencies are shared across presenters depends on the providers'
    // bindings.
    return newInstance(contextProvider.get(), currentDriverRepositoryProvider.get(), orderRepositoryProvider.get(), profileRepositoryProvider.get());
  }

  public static TariffInfoPresenter_Factory create(Provider<Context> contextProvider,
      Provider<CurrentDriverRepository> currentDriverRepositoryProvider,
      Provider<OrderRepository> orderRepositoryProvider,
      Provider<ProfileRepository> profileRepositoryProvider) {
    return new TariffInfoPresenter_Factory(contextProvider, currentDriverRepositoryProvider, orderRepositoryProvider, profileRepositoryProvider);
  }

  /**
   * Builds a presenter from ready values with no providers involved. The argument order is
   * context, current driver, order, profile, the same order get() uses.
   */
  public static TariffInfoPresenter newInstance(Context context,
      CurrentDriverRepository currentDriverRepository, OrderRepository orderRepository,
      ProfileRepository profileRepository) {
    return new TariffInfoPresenter(context, currentDriverRepository, orderRepository, profileRepository);
  }
}
