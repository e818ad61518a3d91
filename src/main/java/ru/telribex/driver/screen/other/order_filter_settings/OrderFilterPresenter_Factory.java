/*
 * Builds OrderFilterPresenter objects for Dagger from six providers: a Context, the profile and
 * current-driver repositories, an order-class settings mapper and two coroutine dispatchers. The
 * constructor only stores the providers and resolves none of them. Each get() pulls one value from
 * every provider and hands them to newInstance, which calls the presenter's constructor. create is
 * a static shorthand for the constructor, and newInstance can be called directly with ready-made
 * values.
 */
package ru.telribex.driver.screen.other.order_filter_settings;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

import kotlinx.coroutines.CoroutineDispatcher;

import ru.telribex.driver.data.network.mappers.order.OrderClassSettingsMapper;
import ru.telribex.driver.data.repositories.CurrentDriverRepository;
import ru.telribex.driver.data.repositories.ProfileRepository;

public final class OrderFilterPresenter_Factory implements Factory<OrderFilterPresenter> {
  private final Provider<Context> contextProvider;

  private final Provider<ProfileRepository> profileRepositoryProvider;

  private final Provider<CurrentDriverRepository> currentDriverRepositoryProvider;

  private final Provider<OrderClassSettingsMapper> orderClassSettingsMapperProvider;

  /**
   * The UI and IO providers have the same type, CoroutineDispatcher, so only their position keeps
   * them apart; passing them in swapped order would compile and give the presenter the wrong
   * dispatchers.
   */
  private final Provider<CoroutineDispatcher> uIProvider;

  private final Provider<CoroutineDispatcher> iOProvider;

  public OrderFilterPresenter_Factory(Provider<Context> contextProvider,
      Provider<ProfileRepository> profileRepositoryProvider,
      Provider<CurrentDriverRepository> currentDriverRepositoryProvider,
      Provider<OrderClassSettingsMapper> orderClassSettingsMapperProvider,
      Provider<CoroutineDispatcher> uIProvider, Provider<CoroutineDispatcher> iOProvider) {
    this.contextProvider = contextProvider;
    this.profileRepositoryProvider = profileRepositoryProvider;
    this.currentDriverRepositoryProvider = currentDriverRepositoryProvider;
    this.orderClassSettingsMapperProvider = orderClassSettingsMapperProvider;
    this.uIProvider = uIProvider;
    this.iOProvider = iOProvider;
  }

  @Override
  public OrderFilterPresenter get() {
    // Arguments follow the presenter constructor's order. Whether each provider.get() returns a
    // fresh object or a shared one depends on that binding's scope, not on this factory.
    return newInstance(contextProvider.get(), profileRepositoryProvider.get(), currentDriverRepositoryProvider.get(), orderClassSettingsMapperProvider.get(), uIProvider.get(), iOProvider.get());
  }

  public static OrderFilterPresenter_Factory create(Provider<Context> contextProvider,
      Provider<ProfileRepository> profileRepositoryProvider,
      Provider<CurrentDriverRepository> currentDriverRepositoryProvider,
      Provider<OrderClassSettingsMapper> orderClassSettingsMapperProvider,
      Provider<CoroutineDispatcher> uIProvider, Provider<CoroutineDispatcher> iOProvider) {
    return new OrderFilterPresenter_Factory(contextProvider, profileRepositoryProvider, currentDriverRepositoryProvider, orderClassSettingsMapperProvider, uIProvider, iOProvider);
  }

  public static OrderFilterPresenter newInstance(Context context,
      ProfileRepository profileRepository, CurrentDriverRepository currentDriverRepository,
      OrderClassSettingsMapper orderClassSettingsMapper, CoroutineDispatcher UI,
      CoroutineDispatcher IO) {
    return new OrderFilterPresenter(context, profileRepository, currentDriverRepository, orderClassSettingsMapper, UI, IO);
  }
}
