/*
 * Builds FinishPresenter instances from seven providers: a Context, the current-driver, order and
 * profile repositories, a TotalCalculation and two CoroutineDispatchers. get() pulls one value
 * from each provider in constructor order and forwards them to newInstance, which calls the
 * presenter constructor directly. The static create is an alternative to the public constructor.
 */
package ru.telribex.driver.screen.workshiftscreen.finishorder;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

import kotlinx.coroutines.CoroutineDispatcher;

import ru.telribex.driver.data.repositories.CurrentDriverRepository;
import ru.telribex.driver.data.repositories.OrderRepository;
import ru.telribex.driver.data.repositories.ProfileRepository;
import ru.telribex.driver.utils.business_utils.TotalCalculation;

public final class FinishPresenter_Factory implements Factory<FinishPresenter> {
  private final Provider<Context> contextProvider;

  private final Provider<CurrentDriverRepository> currentDriverRepositoryProvider;

  private final Provider<OrderRepository> orderRepositoryProvider;

  private final Provider<ProfileRepository> profileRepositoryProvider;

  private final Provider<TotalCalculation> totalCalculationProvider;

  /**
   * Both dispatcher providers have the type CoroutineDispatcher, so only their position tells them
   * apart. This one feeds the constructor's UI argument.
   */
  private final Provider<CoroutineDispatcher> uIProvider;

  /**
   * Feeds the IO argument. Swapping it with uIProvider in the constructor, create or get() would
   * still compile but would give the presenter the wrong dispatchers.
   */
  private final Provider<CoroutineDispatcher> iOProvider;

  public FinishPresenter_Factory(Provider<Context> contextProvider,
      Provider<CurrentDriverRepository> currentDriverRepositoryProvider,
      Provider<OrderRepository> orderRepositoryProvider,
      Provider<ProfileRepository> profileRepositoryProvider,
      Provider<TotalCalculation> totalCalculationProvider, Provider<CoroutineDispatcher> uIProvider,
      Provider<CoroutineDispatcher> iOProvider) {
    this.contextProvider = contextProvider;
    this.currentDriverRepositoryProvider = currentDriverRepositoryProvider;
    this.orderRepositoryProvider = orderRepositoryProvider;
    this.profileRepositoryProvider = profileRepositoryProvider;
    this.totalCalculationProvider = totalCalculationProvider;
    this.uIProvider = uIProvider;
    this.iOProvider = iOProvider;
  }

  @Override
  public FinishPresenter get() {
    // Builds a new presenter on every call. The two dispatchers are read last, UI before IO, to
    // match newInstance's parameter order.
    return newInstance(contextProvider.get(), currentDriverRepositoryProvider.get(), orderRepositoryProvider.get(), profileRepositoryProvider.get(), totalCalculationProvider.get(), uIProvider.get(), iOProvider.get());
  }

  public static FinishPresenter_Factory create(Provider<Context> contextProvider,
      Provider<CurrentDriverRepository> currentDriverRepositoryProvider,
      Provider<OrderRepository> orderRepositoryProvider,
      Provider<ProfileRepository> profileRepositoryProvider,
      Provider<TotalCalculation> totalCalculationProvider, Provider<CoroutineDispatcher> uIProvider,
      Provider<CoroutineDispatcher> iOProvider) {
    return new FinishPresenter_Factory(contextProvider, currentDriverRepositoryProvider, orderRepositoryProvider, profileRepositoryProvider, totalCalculationProvider, uIProvider, iOProvider);
  }

  /**
   * Takes ready values instead of providers, so a caller can build a presenter without a
   * component. UI and IO must be passed in that order, because the types alone cannot catch a
   * swap.
   */
  public static FinishPresenter newInstance(Context context,
      CurrentDriverRepository currentDriverRepository, OrderRepository orderRepository,
      ProfileRepository profileRepository, TotalCalculation totalCalculation,
      CoroutineDispatcher UI, CoroutineDispatcher IO) {
    return new FinishPresenter(context, currentDriverRepository, orderRepository, profileRepository, totalCalculation, UI, IO);
  }
}
