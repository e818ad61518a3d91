/*
 * Builds PreOrderListPresenter instances from a context and four repositories, including the
 * work-shift repository that the own-order factory lacks. The five providers are kept from
 * construction onward. get() resolves each provider at call time and hands the values to
 * newInstance, which calls the presenter constructor. This class caches nothing, so each get()
 * call constructs a new presenter with freshly resolved dependencies.
 */
package ru.telribex.driver.screen.workshiftscreen.orders.preorders;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

import ru.telribex.driver.data.repositories.CurrentDriverRepository;
import ru.telribex.driver.data.repositories.OrderRepository;
import ru.telribex.driver.data.repositories.ProfileRepository;
import ru.telribex.driver.data.repositories.WorkShiftRepository;

public final class PreOrderListPresenter_Factory implements Factory<PreOrderListPresenter> {
  private final Provider<Context> contextProvider;

  private final Provider<CurrentDriverRepository> currentDriverRepositoryProvider;

  private final Provider<WorkShiftRepository> workShiftRepositoryProvider;

  private final Provider<ProfileRepository> profileRepositoryProvider;

  private final Provider<OrderRepository> orderRepositoryProvider;

  public PreOrderListPresenter_Factory(Provider<Context> contextProvider,
      Provider<CurrentDriverRepository> currentDriverRepositoryProvider,
      Provider<WorkShiftRepository> workShiftRepositoryProvider,
      Provider<ProfileRepository> profileRepositoryProvider,
      Provider<OrderRepository> orderRepositoryProvider) {
    this.contextProvider = contextProvider;
    this.currentDriverRepositoryProvider = currentDriverRepositoryProvider;
    this.workShiftRepositoryProvider = workShiftRepositoryProvider;
    this.profileRepositoryProvider = profileRepositoryProvider;
    this.orderRepositoryProvider = orderRepositoryProvider;
  }

  @Override
  public PreOrderListPresenter get() {
    // Resolution order is context, current driver, work shift, profile, then order repository. The
    // work-shift value sits third here, so its position differs from the parking factory.
    return newInstance(contextProvider.get(), currentDriverRepositoryProvider.get(), workShiftRepositoryProvider.get(), profileRepositoryProvider.get(), orderRepositoryProvider.get());
  }

  /**
   * Only stores the providers; none is resolved until get() runs.
   */
  public static PreOrderListPresenter_Factory create(Provider<Context> contextProvider,
      Provider<CurrentDriverRepository> currentDriverRepositoryProvider,
      Provider<WorkShiftRepository> workShiftRepositoryProvider,
      Provider<ProfileRepository> profileRepositoryProvider,
      Provider<OrderRepository> orderRepositoryProvider) {
    return new PreOrderListPresenter_Factory(contextProvider, currentDriverRepositoryProvider, workShiftRepositoryProvider, profileRepositoryProvider, orderRepositoryProvider);
  }

  /**
   * Builds a presenter straight from dependencies the caller already holds, bypassing the
   * providers. For example, a test can pass five ready objects and get one presenter back. The
   * argument order mirrors the presenter constructor.
   */
  public static PreOrderListPresenter newInstance(Context context,
      CurrentDriverRepository currentDriverRepository,
      WorkShiftRepository workShiftRepository, ProfileRepository profileRepository,
      OrderRepository orderRepository) {
    return new PreOrderListPresenter(context, currentDriverRepository, workShiftRepository, profileRepository, orderRepository);
  }
}
