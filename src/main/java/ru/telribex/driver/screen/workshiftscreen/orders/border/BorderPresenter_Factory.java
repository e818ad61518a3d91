/*
 * Builds BorderPresenter objects from a Context plus order, profile and current-driver
 * repositories, each held as a Provider. get reads the four Providers when called and passes their
 * values to newInstance, which invokes the presenter constructor. Nothing is cached, so each get
 * call yields a new presenter.
 */
package ru.telribex.driver.screen.workshiftscreen.orders.border;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

import ru.telribex.driver.data.repositories.CurrentDriverRepository;
import ru.telribex.driver.data.repositories.OrderRepository;
import ru.telribex.driver.data.repositories.ProfileRepository;

public final class BorderPresenter_Factory implements Factory<BorderPresenter> {
  private final Provider<Context> contextProvider;

  private final Provider<OrderRepository> orderRepositoryProvider;

  private final Provider<ProfileRepository> profileRepositoryProvider;

  private final Provider<CurrentDriverRepository> currentDriverRepositoryProvider;

  /**
   * The parameter order here is context, order, profile, current driver. This differs from the
   * other presenter factories and must stay aligned with newInstance and the BorderPresenter
   * constructor.
   */
  public BorderPresenter_Factory(Provider<Context> contextProvider,
      Provider<OrderRepository> orderRepositoryProvider,
      Provider<ProfileRepository> profileRepositoryProvider,
      Provider<CurrentDriverRepository> currentDriverRepositoryProvider) {
    this.contextProvider = contextProvider;
    this.orderRepositoryProvider = orderRepositoryProvider;
    this.profileRepositoryProvider = profileRepositoryProvider;
    this.currentDriverRepositoryProvider = currentDriverRepositoryProvider;
  }

  @Override
  public BorderPresenter get() {
    // Providers are called in argument order. If one of them throws, the later ones are not called
    // and no presenter is created.
    return newInstance(contextProvider.get(), orderRepositoryProvider.get(), profileRepositoryProvider.get(), currentDriverRepositoryProvider.get());
  }

  public static BorderPresenter_Factory create(Provider<Context> contextProvider,
      Provider<OrderRepository> orderRepositoryProvider,
      Provider<ProfileRepository> profileRepositoryProvider,
      Provider<CurrentDriverRepository> currentDriverRepositoryProvider) {
    return new BorderPresenter_Factory(contextProvider, orderRepositoryProvider, profileRepositoryProvider, currentDriverRepositoryProvider);
  }

  /**
   * Lets a caller holding all four values build a presenter directly; get delegates here with
   * freshly fetched values.
   */
  public static BorderPresenter newInstance(Context context, OrderRepository orderRepository,
      ProfileRepository profileRepository, CurrentDriverRepository currentDriverRepository) {
    return new BorderPresenter(context, orderRepository, profileRepository, currentDriverRepository);
  }
}
