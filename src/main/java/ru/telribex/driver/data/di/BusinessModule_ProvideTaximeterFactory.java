package ru.telribex.driver.data.di;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import ru.telribex.driver.data.repositories.OrderRepository;
import ru.telribex.driver.data.repositories.WorkShiftRepository;
import ru.telribex.driver.utils.business_utils.Taximeter;

/**
 * Dagger factory for Taximeter. get resolves the Context, OrderRepository and WorkShiftRepository
 * providers, in that order, and hands them to BusinessModule.INSTANCE.provideTaximeter. A null
 * from the module throws through checkNotNullFromProvides. The same two repository types also feed
 * the order-calculation factory.
 */
public final class BusinessModule_ProvideTaximeterFactory implements Factory<Taximeter> {
  private final Provider<Context> contextProvider;

  private final Provider<OrderRepository> orderRepositoryProvider;

  private final Provider<WorkShiftRepository> workShiftRepositoryProvider;

  public BusinessModule_ProvideTaximeterFactory(Provider<Context> contextProvider,
      Provider<OrderRepository> orderRepositoryProvider,
      Provider<WorkShiftRepository> workShiftRepositoryProvider) {
    this.contextProvider = contextProvider;
    this.orderRepositoryProvider = orderRepositoryProvider;
    this.workShiftRepositoryProvider = workShiftRepositoryProvider;
  }

  @Override
  public Taximeter get() {
    // Each call repeats both the provider lookups and the module call, so the factory itself
    // caches nothing between calls.
    return provideTaximeter(contextProvider.get(), orderRepositoryProvider.get(), workShiftRepositoryProvider.get());
  }

  public static BusinessModule_ProvideTaximeterFactory create(Provider<Context> contextProvider,
      Provider<OrderRepository> orderRepositoryProvider,
      Provider<WorkShiftRepository> workShiftRepositoryProvider) {
    return new BusinessModule_ProvideTaximeterFactory(contextProvider, orderRepositoryProvider, workShiftRepositoryProvider);
  }

  public static Taximeter provideTaximeter(Context context, OrderRepository orderRepository,
      WorkShiftRepository workShiftRepository) {
    return Preconditions.checkNotNullFromProvides(BusinessModule.INSTANCE.provideTaximeter(context, orderRepository, workShiftRepository));
  }
}
