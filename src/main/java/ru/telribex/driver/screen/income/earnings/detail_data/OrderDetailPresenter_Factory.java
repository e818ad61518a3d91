/*
 * Produces OrderDetailPresenter objects from four providers: Context, CurrentDriverRepository,
 * OrderRepository and ProfileRepository. create wraps the providers, get() resolves all four on
 * each call, and newInstance forwards them to the presenter's constructor. Unlike the other
 * presenter factories here, this one also supplies an OrderRepository, which is the only
 * difference in how it is wired. Each get() asks the providers anew, so any sharing of
 * repositories between presenters comes from the providers' scoping.
 */
package ru.telribex.driver.screen.income.earnings.detail_data;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

import ru.telribex.driver.data.repositories.CurrentDriverRepository;
import ru.telribex.driver.data.repositories.OrderRepository;
import ru.telribex.driver.data.repositories.ProfileRepository;

public final class OrderDetailPresenter_Factory implements Factory<OrderDetailPresenter> {
  private final Provider<Context> contextProvider;

  private final Provider<CurrentDriverRepository> currentDriverRepositoryProvider;

  /**
   * Consumed by newInstance as the third constructor argument, between the current-driver and
   * profile repositories.
   */
  private final Provider<OrderRepository> orderRepositoryProvider;

  private final Provider<ProfileRepository> profileRepositoryProvider;

  public OrderDetailPresenter_Factory(Provider<Context> contextProvider,
      Provider<CurrentDriverRepository> currentDriverRepositoryProvider,
      Provider<OrderRepository> orderRepositoryProvider,
      Provider<ProfileRepository> profileRepositoryProvider) {
    this.contextProvider = contextProvider;
    this.currentDriverRepositoryProvider = currentDriverRepositoryProvider;
    this.orderRepositoryProvider = orderRepositoryProvider;
    this.profileRepositoryProvider = profileRepositoryProvider;
  }

  @Override
  public OrderDetailPresenter get() {
    // The providers are resolved in the constructor's argument order. If any throws, the presenter
    // is not built and later providers are not asked.
    return newInstance(contextProvider.get(), currentDriverRepositoryProvider.get(), orderRepositoryProvider.get(), profileRepositoryProvider.get());
  }

  public static OrderDetailPresenter_Factory create(Provider<Context> contextProvider,
      Provider<CurrentDriverRepository> currentDriverRepositoryProvider,
      Provider<OrderRepository> orderRepositoryProvider,
      Provider<ProfileRepository> profileRepositoryProvider) {
    return new OrderDetailPresenter_Factory(contextProvider, currentDriverRepositoryProvider, orderRepositoryProvider, profileRepositoryProvider);
  }

  /**
   * Static, so a presenter can be built directly from already resolved dependencies. The argument
   * order here must match OrderDetailPresenter's constructor.
   */
  public static OrderDetailPresenter newInstance(Context context,
      CurrentDriverRepository currentDriverRepository, OrderRepository orderRepository,
      ProfileRepository profileRepository) {
    return new OrderDetailPresenter(context, currentDriverRepository, orderRepository, profileRepository);
  }
}
