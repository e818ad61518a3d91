/*
 * Builds PreferencesPresenter instances for Dagger from five providers: a Context and the
 * current-driver, preferences, profile and order repositories. create and the constructor only
 * store the providers. get() resolves each one and passes the results to the static newInstance,
 * which calls the presenter's constructor. Because newInstance is static, code that already holds
 * the five objects can build a presenter without any providers.
 */
package ru.telribex.driver.screen.workscreen.settings;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

import ru.telribex.driver.data.repositories.CurrentDriverRepository;
import ru.telribex.driver.data.repositories.OrderRepository;
import ru.telribex.driver.data.repositories.PreferencesRepository;
import ru.telribex.driver.data.repositories.ProfileRepository;

public final class PreferencesPresenter_Factory implements Factory<PreferencesPresenter> {
  private final Provider<Context> contextProvider;

  private final Provider<CurrentDriverRepository> currentDriverRepositoryProvider;

  private final Provider<PreferencesRepository> preferencesRepositoryProvider;

  private final Provider<ProfileRepository> profileRepositoryProvider;

  private final Provider<OrderRepository> orderRepositoryProvider;

  public PreferencesPresenter_Factory(Provider<Context> contextProvider,
      Provider<CurrentDriverRepository> currentDriverRepositoryProvider,
      Provider<PreferencesRepository> preferencesRepositoryProvider,
      Provider<ProfileRepository> profileRepositoryProvider,
      Provider<OrderRepository> orderRepositoryProvider) {
    this.contextProvider = contextProvider;
    this.currentDriverRepositoryProvider = currentDriverRepositoryProvider;
    this.preferencesRepositoryProvider = preferencesRepositoryProvider;
    this.profileRepositoryProvider = profileRepositoryProvider;
    this.orderRepositoryProvider = orderRepositoryProvider;
  }

  @Override
  public PreferencesPresenter get() {
    // Providers are resolved on every call, not when the factory is built. Java evaluates
    // arguments left to right, so contextProvider.get() runs first and
    // orderRepositoryProvider.get() last. If one of them throws, the later ones are not called.
    // Since newInstance always uses new, each get() returns a different presenter object.
    return newInstance(contextProvider.get(), currentDriverRepositoryProvider.get(), preferencesRepositoryProvider.get(), profileRepositoryProvider.get(), orderRepositoryProvider.get());
  }

  public static PreferencesPresenter_Factory create(
      Provider<Context> contextProvider,
      Provider<CurrentDriverRepository> currentDriverRepositoryProvider,
      Provider<PreferencesRepository> preferencesRepositoryProvider,
      Provider<ProfileRepository> profileRepositoryProvider,
      Provider<OrderRepository> orderRepositoryProvider) {
    return new PreferencesPresenter_Factory(contextProvider, currentDriverRepositoryProvider, preferencesRepositoryProvider, profileRepositoryProvider, orderRepositoryProvider);
  }

  public static PreferencesPresenter newInstance(Context context,
      CurrentDriverRepository currentDriverRepository,
      PreferencesRepository preferencesRepository, ProfileRepository profileRepository,
      OrderRepository orderRepository) {
    // The argument order matches the PreferencesPresenter constructor: context, current driver,
    // preferences, profile, then order repository.
    return new PreferencesPresenter(context, currentDriverRepository, preferencesRepository, profileRepository, orderRepository);
  }
}
