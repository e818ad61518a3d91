/*
 * Builds RegistrationShortPresenter instances from Providers of Context, ProfileRepository,
 * TaxiServiceRepository and CurrentDriverRepository. create and the constructor keep the
 * Providers. get asks each one for a value and passes the values to the static newInstance, which
 * calls the presenter's constructor. Here ProfileRepository comes second, before
 * TaxiServiceRepository, unlike the other presenter factories in this package. That order has to
 * match this presenter's constructor.
 */
package ru.telribex.driver.screen.entrancescreen.registration_short;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

import ru.telribex.driver.data.repositories.CurrentDriverRepository;
import ru.telribex.driver.data.repositories.ProfileRepository;
import ru.telribex.driver.data.repositories.TaxiServiceRepository;

public final class RegistrationShortPresenter_Factory implements Factory<RegistrationShortPresenter> {
  /**
   * The Providers are kept unresolved until get, so building the factory creates no repositories.
   */
  private final Provider<Context> contextProvider;

  private final Provider<ProfileRepository> profileRepositoryProvider;

  private final Provider<TaxiServiceRepository> taxiServiceRepositoryProvider;

  private final Provider<CurrentDriverRepository> currentDriverRepositoryProvider;

  public RegistrationShortPresenter_Factory(Provider<Context> contextProvider,
      Provider<ProfileRepository> profileRepositoryProvider,
      Provider<TaxiServiceRepository> taxiServiceRepositoryProvider,
      Provider<CurrentDriverRepository> currentDriverRepositoryProvider) {
    this.contextProvider = contextProvider;
    this.profileRepositoryProvider = profileRepositoryProvider;
    this.taxiServiceRepositoryProvider = taxiServiceRepositoryProvider;
    this.currentDriverRepositoryProvider = currentDriverRepositoryProvider;
  }

  @Override
  public RegistrationShortPresenter get() {
    // Arguments are pulled in the constructor's order: context, profile, taxi service, current
    // driver. Each call builds a new presenter.
    return newInstance(contextProvider.get(), profileRepositoryProvider.get(), taxiServiceRepositoryProvider.get(), currentDriverRepositoryProvider.get());
  }

  public static RegistrationShortPresenter_Factory create(Provider<Context> contextProvider,
      Provider<ProfileRepository> profileRepositoryProvider,
      Provider<TaxiServiceRepository> taxiServiceRepositoryProvider,
      Provider<CurrentDriverRepository> currentDriverRepositoryProvider) {
    return new RegistrationShortPresenter_Factory(contextProvider, profileRepositoryProvider, taxiServiceRepositoryProvider, currentDriverRepositoryProvider);
  }

  /**
   * Static so callers holding the four values can skip the Providers. Its parameter list mirrors
   * the presenter constructor.
   */
  public static RegistrationShortPresenter newInstance(Context context,
      ProfileRepository profileRepository, TaxiServiceRepository taxiServiceRepository,
      CurrentDriverRepository currentDriverRepository) {
    // Passes values unchecked, so a null from a Provider reaches the presenter as is.
    return new RegistrationShortPresenter(context, profileRepository, taxiServiceRepository, currentDriverRepository);
  }
}
