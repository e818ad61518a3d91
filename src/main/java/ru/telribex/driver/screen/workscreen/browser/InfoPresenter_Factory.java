/*
 * Builds InfoPresenter objects for Dagger from four providers: a Context and the current-driver,
 * profile and order repositories. The constructor stores the providers without resolving them.
 * get() resolves each one in that order and passes the values to newInstance, which is the only
 * call to the InfoPresenter constructor. create is the static way to obtain the factory.
 */
package ru.telribex.driver.screen.workscreen.browser;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

import ru.telribex.driver.data.repositories.CurrentDriverRepository;
import ru.telribex.driver.data.repositories.OrderRepository;
import ru.telribex.driver.data.repositories.ProfileRepository;

public final class InfoPresenter_Factory implements Factory<InfoPresenter> {
  /**
   * Stored as providers, so each get() call can resolve fresh values rather than reusing ones
   * captured when the factory was built.
   */
  private final Provider<Context> contextProvider;

  private final Provider<CurrentDriverRepository> currentDriverRepositoryProvider;

  private final Provider<ProfileRepository> profileRepositoryProvider;

  private final Provider<OrderRepository> orderRepositoryProvider;

  public InfoPresenter_Factory(Provider<Context> contextProvider,
      Provider<CurrentDriverRepository> currentDriverRepositoryProvider,
      Provider<ProfileRepository> profileRepositoryProvider,
      Provider<OrderRepository> orderRepositoryProvider) {
    this.contextProvider = contextProvider;
    this.currentDriverRepositoryProvider = currentDriverRepositoryProvider;
    this.profileRepositoryProvider = profileRepositoryProvider;
    this.orderRepositoryProvider = orderRepositoryProvider;
  }

  @Override
  public InfoPresenter get() {
    // Makes a new InfoPresenter on every call, with one request to each of the four providers.
    // Their sharing or scoping is decided by the providers, not here.
    return newInstance(contextProvider.get(), currentDriverRepositoryProvider.get(), profileRepositoryProvider.get(), orderRepositoryProvider.get());
  }

  public static InfoPresenter_Factory create(Provider<Context> contextProvider,
      Provider<CurrentDriverRepository> currentDriverRepositoryProvider,
      Provider<ProfileRepository> profileRepositoryProvider,
      Provider<OrderRepository> orderRepositoryProvider) {
    return new InfoPresenter_Factory(contextProvider, currentDriverRepositoryProvider, profileRepositoryProvider, orderRepositoryProvider);
  }

  /**
   * Can be called directly when all four dependencies are at hand. The order is context, current
   * driver, profile, then order repository, matching the constructor.
   */
  public static InfoPresenter newInstance(Context context,
      CurrentDriverRepository currentDriverRepository, ProfileRepository profileRepository,
      OrderRepository orderRepository) {
    return new InfoPresenter(context, currentDriverRepository, profileRepository, orderRepository);
  }
}
