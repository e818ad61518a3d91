/*
 * Builds CarInspectionPresenter objects for Dagger from three providers: a Context, a
 * CurrentDriverRepository and a ProfileRepository. The constructor only stores the providers, and
 * nothing is resolved until get(). get() reads each provider in that order and passes the values
 * to newInstance, the one place that calls the presenter's constructor. create is the static way
 * to obtain a factory.
 */
package ru.telribex.driver.screen.photocontrol;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

import ru.telribex.driver.data.repositories.CurrentDriverRepository;
import ru.telribex.driver.data.repositories.ProfileRepository;

public final class CarInspectionPresenter_Factory implements Factory<CarInspectionPresenter> {
  private final Provider<Context> contextProvider;

  private final Provider<CurrentDriverRepository> currentDriverRepositoryProvider;

  private final Provider<ProfileRepository> profileRepositoryProvider;

  public CarInspectionPresenter_Factory(Provider<Context> contextProvider,
      Provider<CurrentDriverRepository> currentDriverRepositoryProvider,
      Provider<ProfileRepository> profileRepositoryProvider) {
    this.contextProvider = contextProvider;
    this.currentDriverRepositoryProvider = currentDriverRepositoryProvider;
    this.profileRepositoryProvider = profileRepositoryProvider;
  }

  @Override
  public CarInspectionPresenter get() {
    // Nothing is cached here: each call resolves all three providers again and returns a new
    // presenter, so whether repositories are shared depends on the providers' own scoping.
    return newInstance(contextProvider.get(), currentDriverRepositoryProvider.get(), profileRepositoryProvider.get());
  }

  public static CarInspectionPresenter_Factory create(Provider<Context> contextProvider,
      Provider<CurrentDriverRepository> currentDriverRepositoryProvider,
      Provider<ProfileRepository> profileRepositoryProvider) {
    return new CarInspectionPresenter_Factory(contextProvider, currentDriverRepositoryProvider, profileRepositoryProvider);
  }

  /**
   * Can also be called directly when all three dependencies are already in hand. The arguments
   * must keep the constructor's order of context, current-driver repository, then profile
   * repository.
   */
  public static CarInspectionPresenter newInstance(Context context,
      CurrentDriverRepository currentDriverRepository, ProfileRepository profileRepository) {
    return new CarInspectionPresenter(context, currentDriverRepository, profileRepository);
  }
}
