/*
 * Builds ReservedOrdersPresenter objects for Dagger from providers of Context,
 * CurrentDriverRepository, ProfileRepository and OrderRepository. Construction and create only
 * keep the providers. Every get call resolves all four and hands them to newInstance, which runs
 * the presenter constructor.
 */
package ru.telribex.driver.screen.workscreen.ownorders;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

import ru.telribex.driver.data.repositories.CurrentDriverRepository;
import ru.telribex.driver.data.repositories.OrderRepository;
import ru.telribex.driver.data.repositories.ProfileRepository;

public final class ReservedOrdersPresenter_Factory implements Factory<ReservedOrdersPresenter> {
  private final Provider<Context> contextProvider;

  private final Provider<CurrentDriverRepository> currentDriverRepositoryProvider;

  private final Provider<ProfileRepository> profileRepositoryProvider;

  private final Provider<OrderRepository> orderRepositoryProvider;

  public ReservedOrdersPresenter_Factory(Provider<Context> contextProvider,
      Provider<CurrentDriverRepository> currentDriverRepositoryProvider,
      Provider<ProfileRepository> profileRepositoryProvider,
      Provider<OrderRepository> orderRepositoryProvider) {
    this.contextProvider = contextProvider;
    this.currentDriverRepositoryProvider = currentDriverRepositoryProvider;
    this.profileRepositoryProvider = profileRepositoryProvider;
    this.orderRepositoryProvider = orderRepositoryProvider;
  }

  @Override
  public ReservedOrdersPresenter get() {
    // Resolves the providers in constructor order, context, current driver, profile, order, which
    // differs from the order MainWorkPresenter_Factory uses. Each call fetches fresh values from
    // every provider, so sharing of repositories depends only on their bindings.
    return newInstance(contextProvider.get(), currentDriverRepositoryProvider.get(), profileRepositoryProvider.get(), orderRepositoryProvider.get());
  }

  public static ReservedOrdersPresenter_Factory create(Provider<Context> contextProvider,
      Provider<CurrentDriverRepository> currentDriverRepositoryProvider,
      Provider<ProfileRepository> profileRepositoryProvider,
      Provider<OrderRepository> orderRepositoryProvider) {
    return new ReservedOrdersPresenter_Factory(contextProvider, currentDriverRepositoryProvider, profileRepositoryProvider, orderRepositoryProvider);
  }

  /**
   * Can be called directly with ready objects, without providers. Its parameter order must track
   * the ReservedOrdersPresenter constructor. Because the four types are distinct, a mismatch shows
   * up as a type error.
   */
  public static ReservedOrdersPresenter newInstance(Context context,
      CurrentDriverRepository currentDriverRepository, ProfileRepository profileRepository,
      OrderRepository orderRepository) {
    return new ReservedOrdersPresenter(context, currentDriverRepository, profileRepository, orderRepository);
  }
}
