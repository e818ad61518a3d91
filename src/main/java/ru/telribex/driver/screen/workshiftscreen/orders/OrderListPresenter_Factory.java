/*
 * Builds OrderListPresenter objects from a Context, a CurrentDriverRepository and a
 * ProfileRepository, each held as a Provider. get reads all three Providers at call time and
 * passes the values to newInstance, which calls the presenter constructor. No instance is kept, so
 * every get call constructs a new presenter.
 */
package ru.telribex.driver.screen.workshiftscreen.orders;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

import ru.telribex.driver.data.repositories.CurrentDriverRepository;
import ru.telribex.driver.data.repositories.ProfileRepository;

public final class OrderListPresenter_Factory implements Factory<OrderListPresenter> {
  private final Provider<Context> contextProvider;

  private final Provider<CurrentDriverRepository> currentDriverRepositoryProvider;

  private final Provider<ProfileRepository> profileRepositoryProvider;

  public OrderListPresenter_Factory(Provider<Context> contextProvider,
      Provider<CurrentDriverRepository> currentDriverRepositoryProvider,
      Provider<ProfileRepository> profileRepositoryProvider) {
    this.contextProvider = contextProvider;
    this.currentDriverRepositoryProvider = currentDriverRepositoryProvider;
    this.profileRepositoryProvider = profileRepositoryProvider;
  }

  @Override
  public OrderListPresenter get() {
    // Values are fetched in argument order: context, current driver, then profile. An exception
    // from any Provider propagates, and no presenter is built.
    return newInstance(contextProvider.get(), currentDriverRepositoryProvider.get(), profileRepositoryProvider.get());
  }

  public static OrderListPresenter_Factory create(Provider<Context> contextProvider,
      Provider<CurrentDriverRepository> currentDriverRepositoryProvider,
      Provider<ProfileRepository> profileRepositoryProvider) {
    return new OrderListPresenter_Factory(contextProvider, currentDriverRepositoryProvider, profileRepositoryProvider);
  }

  /**
   * Builds a presenter directly from ready values, bypassing the Providers; get ends here too.
   */
  public static OrderListPresenter newInstance(Context context,
      CurrentDriverRepository currentDriverRepository, ProfileRepository profileRepository) {
    return new OrderListPresenter(context, currentDriverRepository, profileRepository);
  }
}
