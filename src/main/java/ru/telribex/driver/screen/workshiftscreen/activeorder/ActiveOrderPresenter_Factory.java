/*
 * Builds ActiveOrderPresenter instances through Dagger's Factory contract. The constructor stores
 * seven providers; each get() call pulls one value from every provider and hands them to
 * newInstance, which calls the presenter constructor. The static create wraps providers in a new
 * factory, and newInstance builds a presenter from values already at hand. Arguments are
 * positional, so the order in newInstance must match the presenter constructor exactly.
 */
package ru.telribex.driver.screen.workshiftscreen.activeorder;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

import ru.telribex.driver.data.repositories.CurrentDriverRepository;
import ru.telribex.driver.data.repositories.OrderRepository;
import ru.telribex.driver.data.repositories.PreferencesRepository;
import ru.telribex.driver.data.repositories.ProfileRepository;
import ru.telribex.driver.utils.business_utils.Taximeter;
import ru.telribex.driver.utils.business_utils.TotalCalculation;

public final class ActiveOrderPresenter_Factory implements Factory<ActiveOrderPresenter> {
  /**
   * Providers are held rather than their values, so no dependency is resolved until get() runs.
   */
  private final Provider<Context> contextProvider;

  private final Provider<CurrentDriverRepository> currentDriverRepositoryProvider;

  private final Provider<OrderRepository> orderRepositoryProvider;

  private final Provider<PreferencesRepository> preferencesRepositoryProvider;

  private final Provider<ProfileRepository> profileRepositoryProvider;

  private final Provider<TotalCalculation> totalCalculationProvider;

  private final Provider<Taximeter> taximeterProvider;

  public ActiveOrderPresenter_Factory(Provider<Context> contextProvider,
      Provider<CurrentDriverRepository> currentDriverRepositoryProvider,
      Provider<OrderRepository> orderRepositoryProvider,
      Provider<PreferencesRepository> preferencesRepositoryProvider,
      Provider<ProfileRepository> profileRepositoryProvider,
      Provider<TotalCalculation> totalCalculationProvider,
      Provider<Taximeter> taximeterProvider) {
    this.contextProvider = contextProvider;
    this.currentDriverRepositoryProvider = currentDriverRepositoryProvider;
    this.orderRepositoryProvider = orderRepositoryProvider;
    this.preferencesRepositoryProvider = preferencesRepositoryProvider;
    this.profileRepositoryProvider = profileRepositoryProvider;
    this.totalCalculationProvider = totalCalculationProvider;
    this.taximeterProvider = taximeterProvider;
  }

  @Override
  public ActiveOrderPresenter get() {
    // Each call resolves all seven providers again, in parameter order, and constructs a new
    // presenter; whether the repositories or Taximeter are shared between presenters depends on
    // how each provider is scoped.
    return newInstance(contextProvider.get(), currentDriverRepositoryProvider.get(), orderRepositoryProvider.get(), preferencesRepositoryProvider.get(), profileRepositoryProvider.get(), totalCalculationProvider.get(), taximeterProvider.get());
  }

  /**
   * Static equivalent of the constructor, taking the providers in the same order.
   */
  public static ActiveOrderPresenter_Factory create(Provider<Context> contextProvider,
      Provider<CurrentDriverRepository> currentDriverRepositoryProvider,
      Provider<OrderRepository> orderRepositoryProvider,
      Provider<PreferencesRepository> preferencesRepositoryProvider,
      Provider<ProfileRepository> profileRepositoryProvider,
      Provider<TotalCalculation> totalCalculationProvider,
      Provider<Taximeter> taximeterProvider) {
    return new ActiveOrderPresenter_Factory(contextProvider, currentDriverRepositoryProvider, orderRepositoryProvider, preferencesRepositoryProvider, profileRepositoryProvider, totalCalculationProvider, taximeterProvider);
  }

  /**
   * Skips providers entirely and is the only place in this class that invokes the
   * ActiveOrderPresenter constructor.
   */
  public static ActiveOrderPresenter newInstance(Context context,
      CurrentDriverRepository currentDriverRepository, OrderRepository orderRepository,
      PreferencesRepository preferencesRepository, ProfileRepository profileRepository,
      TotalCalculation totalCalculation, Taximeter taximeter) {
    return new ActiveOrderPresenter(context, currentDriverRepository, orderRepository, preferencesRepository, profileRepository, totalCalculation, taximeter);
  }
}
