/*
 * Builds OrderOfferPresenter objects for Dagger from six providers: a Context,
 * CurrentDriverRepository, OrderRepository, ProfileRepository, TariffCoefficientMapper and
 * WorkShiftRepository. create only stores the providers. Each get() call asks all six for a value
 * and passes the results to newInstance, which calls the presenter constructor in that same order.
 * A change to the presenter constructor's parameters has to be mirrored in the fields, the
 * constructor, create, get and newInstance, all in matching order.
 */
package ru.telribex.driver.screen.orderofferscreen;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

import ru.telribex.driver.data.network.mappers.tariff.TariffCoefficientMapper;
import ru.telribex.driver.data.repositories.CurrentDriverRepository;
import ru.telribex.driver.data.repositories.OrderRepository;
import ru.telribex.driver.data.repositories.ProfileRepository;
import ru.telribex.driver.data.repositories.WorkShiftRepository;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class OrderOfferPresenter_Factory implements Factory<OrderOfferPresenter> {
  // All six provider fields are final and set only in the constructor, so every presenter built by
  // one factory draws on the same providers.
  private final Provider<Context> contextProvider;

  private final Provider<CurrentDriverRepository> currentDriverRepositoryProvider;

  private final Provider<OrderRepository> orderRepositoryProvider;

  private final Provider<ProfileRepository> profileRepositoryProvider;

  private final Provider<TariffCoefficientMapper> tariffCoefficientMapperProvider;

  private final Provider<WorkShiftRepository> workShiftRepositoryProvider;

  // Stores the providers without calling them. No dependency is resolved until get() is called.
  public OrderOfferPresenter_Factory(Provider<Context> contextProvider,
      Provider<CurrentDriverRepository> currentDriverRepositoryProvider,
      Provider<OrderRepository> orderRepositoryProvider,
      Provider<ProfileRepository> profileRepositoryProvider,
      Provider<TariffCoefficientMapper> tariffCoefficientMapperProvider,
      Provider<WorkShiftRepository> workShiftRepositoryProvider) {
    this.contextProvider = contextProvider;
    this.currentDriverRepositoryProvider = currentDriverRepositoryProvider;
    this.orderRepositoryProvider = orderRepositoryProvider;
    this.profileRepositoryProvider = profileRepositoryProvider;
    this.tariffCoefficientMapperProvider = tariffCoefficientMapperProvider;
    this.workShiftRepositoryProvider = workShiftRepositoryProvider;
  }

  @Override
  public OrderOfferPresenter get() {
    // Each provider is asked once per call, in argument order. For example, two get() calls make
    // twelve provider calls. Whether those two presenters share an OrderRepository or a mapper
    // depends only on how each provider is scoped.
    return newInstance(contextProvider.get(), currentDriverRepositoryProvider.get(), orderRepositoryProvider.get(), profileRepositoryProvider.get(), tariffCoefficientMapperProvider.get(), workShiftRepositoryProvider.get());
  }

  public static OrderOfferPresenter_Factory create(Provider<Context> contextProvider,
      Provider<CurrentDriverRepository> currentDriverRepositoryProvider,
      Provider<OrderRepository> orderRepositoryProvider,
      Provider<ProfileRepository> profileRepositoryProvider,
      Provider<TariffCoefficientMapper> tariffCoefficientMapperProvider,
      Provider<WorkShiftRepository> workShiftRepositoryProvider) {
    return new OrderOfferPresenter_Factory(contextProvider, currentDriverRepositoryProvider, orderRepositoryProvider, profileRepositoryProvider, tariffCoefficientMapperProvider, workShiftRepositoryProvider);
  }

  // Builds a presenter from ready values and skips the providers. get() delegates here, so
  // construction happens in one place.
  public static OrderOfferPresenter newInstance(Context context,
      CurrentDriverRepository currentDriverRepository, OrderRepository orderRepository,
      ProfileRepository profileRepository, TariffCoefficientMapper tariffCoefficientMapper,
      WorkShiftRepository workShiftRepository) {
    return new OrderOfferPresenter(context, currentDriverRepository, orderRepository, profileRepository, tariffCoefficientMapper, workShiftRepository);
  }
}
