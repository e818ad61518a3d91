/*
 * Dagger members injector that fills seven fields of an existing MainService: the order, profile,
 * work-shift, preferences and current-driver repositories, the SocketService and the Taximeter.
 * create() stores one provider per field in a new injector. injectMembers() reads the providers
 * one by one and assigns each result through a matching static inject method. Those methods write
 * the fields directly, so the fields must be visible from this package. A single dependency can
 * also be set through its static method without running the others.
 */
package ru.telribex.driver.data.services;

import dagger.MembersInjector;

import javax.inject.Provider;

import ru.telribex.driver.data.network.socket.SocketService;
import ru.telribex.driver.data.repositories.CurrentDriverRepository;
import ru.telribex.driver.data.repositories.OrderRepository;
import ru.telribex.driver.data.repositories.PreferencesRepository;
import ru.telribex.driver.data.repositories.ProfileRepository;
import ru.telribex.driver.data.repositories.WorkShiftRepository;
import ru.telribex.driver.utils.business_utils.Taximeter;

public final class MainService_MembersInjector implements MembersInjector<MainService> {
  private final Provider<OrderRepository> orderRepositoryProvider;

  private final Provider<ProfileRepository> profileRepositoryProvider;

  private final Provider<WorkShiftRepository> workShiftRepositoryProvider;

  private final Provider<PreferencesRepository> preferencesRepositoryProvider;

  private final Provider<CurrentDriverRepository> currentDriverRepositoryProvider;

  /**
   * The SocketService this provider returns may itself come from a factory that builds a new one
   * on every call, so repeated injections can give different socket objects unless the binding is
   * scoped.
   */
  private final Provider<SocketService> socketServiceProvider;

  private final Provider<Taximeter> taximeterProvider;

  public MainService_MembersInjector(Provider<OrderRepository> orderRepositoryProvider,
      Provider<ProfileRepository> profileRepositoryProvider,
      Provider<WorkShiftRepository> workShiftRepositoryProvider,
      Provider<PreferencesRepository> preferencesRepositoryProvider,
      Provider<CurrentDriverRepository> currentDriverRepositoryProvider,
      Provider<SocketService> socketServiceProvider, Provider<Taximeter> taximeterProvider) {
    this.orderRepositoryProvider = orderRepositoryProvider;
    this.profileRepositoryProvider = profileRepositoryProvider;
    this.workShiftRepositoryProvider = workShiftRepositoryProvider;
    this.preferencesRepositoryProvider = preferencesRepositoryProvider;
    this.currentDriverRepositoryProvider = currentDriverRepositoryProvider;
    this.socketServiceProvider = socketServiceProvider;
    this.taximeterProvider = taximeterProvider;
  }

  public static MembersInjector<MainService> create(
      Provider<OrderRepository> orderRepositoryProvider,
      Provider<ProfileRepository> profileRepositoryProvider,
      Provider<WorkShiftRepository> workShiftRepositoryProvider,
      Provider<PreferencesRepository> preferencesRepositoryProvider,
      Provider<CurrentDriverRepository> currentDriverRepositoryProvider,
      Provider<SocketService> socketServiceProvider, Provider<Taximeter> taximeterProvider) {
    return new MainService_MembersInjector(orderRepositoryProvider, profileRepositoryProvider, workShiftRepositoryProvider, preferencesRepositoryProvider, currentDriverRepositoryProvider, socketServiceProvider, taximeterProvider);
  }

  /**
   * Runs on an instance that already exists, overwriting any earlier values of these seven fields.
   */
  @Override
  public void injectMembers(MainService instance) {
    // Order matters only on failure: the providers are read top to bottom, and if one throws,
    // every field below it keeps its previous value.
    injectOrderRepository(instance, orderRepositoryProvider.get());
    injectProfileRepository(instance, profileRepositoryProvider.get());
    injectWorkShiftRepository(instance, workShiftRepositoryProvider.get());
    injectPreferencesRepository(instance, preferencesRepositoryProvider.get());
    injectCurrentDriverRepository(instance, currentDriverRepositoryProvider.get());
    injectSocketService(instance, socketServiceProvider.get());
    // Taximeter is set last, so it is the first field left unset if any earlier provider fails.
    injectTaximeter(instance, taximeterProvider.get());
  }

  /**
   * Direct field write with no null check; a null argument leaves the field null.
   */
  public static void injectOrderRepository(MainService instance,
      OrderRepository orderRepository) {
    instance.orderRepository = orderRepository;
  }

  public static void injectProfileRepository(MainService instance,
      ProfileRepository profileRepository) {
    instance.profileRepository = profileRepository;
  }

  public static void injectWorkShiftRepository(MainService instance,
      WorkShiftRepository workShiftRepository) {
    instance.workShiftRepository = workShiftRepository;
  }

  public static void injectPreferencesRepository(MainService instance,
      PreferencesRepository preferencesRepository) {
    instance.preferencesRepository = preferencesRepository;
  }

  public static void injectCurrentDriverRepository(MainService instance,
      CurrentDriverRepository currentDriverRepository) {
    instance.currentDriverRepository = currentDriverRepository;
  }

  /**
   * Sets only the socket field, leaving the other six untouched, which allows the socket to be
   * swapped on its own.
   */
  public static void injectSocketService(MainService instance, SocketService socketService) {
    instance.socketService = socketService;
  }

  /**
   * Same direct write as the others; the Taximeter passed in is stored as given.
   */
  public static void injectTaximeter(MainService instance, Taximeter taximeter) {
    instance.taximeter = taximeter;
  }
}
