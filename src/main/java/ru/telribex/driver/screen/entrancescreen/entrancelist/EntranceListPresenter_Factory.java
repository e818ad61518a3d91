/*
 * Builds EntranceListPresenter instances from five Providers: Context, TaxiServiceRepository,
 * CurrentDriverRepository, ProfileRepository and WorkShiftRepository. The constructor and create
 * only store the Providers. Each get call asks all five Providers for values, in declaration
 * order, and passes them to the static newInstance, which calls the presenter's constructor.
 * Because newInstance takes plain values, a presenter can also be built without this factory by
 * passing the five objects directly.
 */
package ru.telribex.driver.screen.entrancescreen.entrancelist;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

import ru.telribex.driver.data.repositories.CurrentDriverRepository;
import ru.telribex.driver.data.repositories.ProfileRepository;
import ru.telribex.driver.data.repositories.TaxiServiceRepository;
import ru.telribex.driver.data.repositories.WorkShiftRepository;

public final class EntranceListPresenter_Factory implements Factory<EntranceListPresenter> {
  /**
   * The five final Provider fields are untouched until get, so no dependency is made when the
   * factory is built.
   */
  private final Provider<Context> contextProvider;

  private final Provider<TaxiServiceRepository> taxiServiceRepositoryProvider;

  private final Provider<CurrentDriverRepository> currentDriverRepositoryProvider;

  private final Provider<ProfileRepository> profileRepositoryProvider;

  private final Provider<WorkShiftRepository> workShiftRepositoryProvider;

  public EntranceListPresenter_Factory(Provider<Context> contextProvider,
      Provider<TaxiServiceRepository> taxiServiceRepositoryProvider,
      Provider<CurrentDriverRepository> currentDriverRepositoryProvider,
      Provider<ProfileRepository> profileRepositoryProvider,
      Provider<WorkShiftRepository> workShiftRepositoryProvider) {
    this.contextProvider = contextProvider;
    this.taxiServiceRepositoryProvider = taxiServiceRepositoryProvider;
    this.currentDriverRepositoryProvider = currentDriverRepositoryProvider;
    this.profileRepositoryProvider = profileRepositoryProvider;
    this.workShiftRepositoryProvider = workShiftRepositoryProvider;
  }

  @Override
  public EntranceListPresenter get() {
    // Every call gives a new presenter. For example, two get calls make two presenters, and those
    // may share repositories only if the Providers return the same instance.
    return newInstance(contextProvider.get(), taxiServiceRepositoryProvider.get(), currentDriverRepositoryProvider.get(), profileRepositoryProvider.get(), workShiftRepositoryProvider.get());
  }

  public static EntranceListPresenter_Factory create(Provider<Context> contextProvider,
      Provider<TaxiServiceRepository> taxiServiceRepositoryProvider,
      Provider<CurrentDriverRepository> currentDriverRepositoryProvider,
      Provider<ProfileRepository> profileRepositoryProvider,
      Provider<WorkShiftRepository> workShiftRepositoryProvider) {
    return new EntranceListPresenter_Factory(contextProvider, taxiServiceRepositoryProvider, currentDriverRepositoryProvider, profileRepositoryProvider, workShiftRepositoryProvider);
  }

  /**
   * Parameters follow the presenter constructor's order: context, taxi service, current driver,
   * profile, work shift. Reordering either side needs matching changes here and in get.
   */
  public static EntranceListPresenter newInstance(Context context,
      TaxiServiceRepository taxiServiceRepository, CurrentDriverRepository currentDriverRepository,
      ProfileRepository profileRepository, WorkShiftRepository workShiftRepository) {
    // Values go straight to the constructor, unchecked, so any null from a Provider reaches the
    // presenter.
    return new EntranceListPresenter(context, taxiServiceRepository, currentDriverRepository, profileRepository, workShiftRepository);
  }
}
