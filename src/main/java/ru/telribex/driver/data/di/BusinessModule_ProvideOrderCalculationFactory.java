package ru.telribex.driver.data.di;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import ru.telribex.driver.data.repositories.CurrentDriverRepository;
import ru.telribex.driver.data.repositories.OrderRepository;
import ru.telribex.driver.data.repositories.ProfileRepository;
import ru.telribex.driver.data.repositories.WorkShiftRepository;
import ru.telribex.driver.utils.business_utils.TotalCalculation;

/**
 * Dagger factory for TotalCalculation, built by BusinessModule.INSTANCE.provideOrderCalculation
 * from a Context and four repositories. The constructor only stores the five providers, and
 * nothing is resolved until get. get asks each provider once, in parameter order, and forwards the
 * values to the static provideOrderCalculation. That method wraps the module call in
 * checkNotNullFromProvides, so a module returning null throws at injection time. create is a plain
 * constructor call and returns a new factory on every call.
 */
public final class BusinessModule_ProvideOrderCalculationFactory implements Factory<TotalCalculation> {
  /**
   * Providers are held, not resolved: each one is asked for its value only inside get.
   */
  private final Provider<Context> contextProvider;

  private final Provider<CurrentDriverRepository> currentDriverRepositoryProvider;

  private final Provider<OrderRepository> orderRepositoryProvider;

  private final Provider<ProfileRepository> profileRepositoryProvider;

  private final Provider<WorkShiftRepository> workShiftRepositoryProvider;

  public BusinessModule_ProvideOrderCalculationFactory(Provider<Context> contextProvider,
      Provider<CurrentDriverRepository> currentDriverRepositoryProvider,
      Provider<OrderRepository> orderRepositoryProvider,
      Provider<ProfileRepository> profileRepositoryProvider,
      Provider<WorkShiftRepository> workShiftRepositoryProvider) {
    this.contextProvider = contextProvider;
    this.currentDriverRepositoryProvider = currentDriverRepositoryProvider;
    this.orderRepositoryProvider = orderRepositoryProvider;
    this.profileRepositoryProvider = profileRepositoryProvider;
    this.workShiftRepositoryProvider = workShiftRepositoryProvider;
  }

  @Override
  public TotalCalculation get() {
    // Every call resolves all five providers again and calls the module again. Whether
    // repositories or results are shared between calls is up to those providers and the module.
    return provideOrderCalculation(contextProvider.get(), currentDriverRepositoryProvider.get(), orderRepositoryProvider.get(), profileRepositoryProvider.get(), workShiftRepositoryProvider.get());
  }

  public static BusinessModule_ProvideOrderCalculationFactory create(
      Provider<Context> contextProvider,
      Provider<CurrentDriverRepository> currentDriverRepositoryProvider,
      Provider<OrderRepository> orderRepositoryProvider,
      Provider<ProfileRepository> profileRepositoryProvider,
      Provider<WorkShiftRepository> workShiftRepositoryProvider) {
    return new BusinessModule_ProvideOrderCalculationFactory(contextProvider, currentDriverRepositoryProvider, orderRepositoryProvider, profileRepositoryProvider, workShiftRepositoryProvider);
  }

  /**
   * Arguments reach the module in the order received. Code that already holds all five
   * dependencies can call this directly, without any providers.
   */
  public static TotalCalculation provideOrderCalculation(Context context,
      CurrentDriverRepository currentDriverRepository, OrderRepository orderRepository,
      ProfileRepository profileRepository, WorkShiftRepository workShiftRepository) {
    return Preconditions.checkNotNullFromProvides(BusinessModule.INSTANCE.provideOrderCalculation(context, currentDriverRepository, orderRepository, profileRepository, workShiftRepository));
  }
}
