/*
 * Builds RegistrationDomainPresenter objects by combining constructor and field injection. get()
 * first builds the presenter with the profile and taxi service repositories, then writes the
 * current driver repository into its field through RegistrationDomainPresenter_MembersInjector.
 * Because that field is set after the constructor returns, the constructor cannot rely on it.
 */
package ru.telribex.driver.screen.entrancescreen.registration_with_domain;

import dagger.internal.Factory;

import javax.inject.Provider;

import ru.telribex.driver.data.repositories.CurrentDriverRepository;
import ru.telribex.driver.data.repositories.ProfileRepository;
import ru.telribex.driver.data.repositories.TaxiServiceRepository;

public final class RegistrationDomainPresenter_Factory implements Factory<RegistrationDomainPresenter> {
  private final Provider<ProfileRepository> profileRepositoryProvider;

  private final Provider<TaxiServiceRepository> taxiServiceRepositoryProvider;

  private final Provider<CurrentDriverRepository> currentDriverRepositoryProvider;

  public RegistrationDomainPresenter_Factory(
      Provider<ProfileRepository> profileRepositoryProvider,
      Provider<TaxiServiceRepository> taxiServiceRepositoryProvider,
      Provider<CurrentDriverRepository> currentDriverRepositoryProvider) {
    this.profileRepositoryProvider = profileRepositoryProvider;
    this.taxiServiceRepositoryProvider = taxiServiceRepositoryProvider;
    this.currentDriverRepositoryProvider = currentDriverRepositoryProvider;
  }

  @Override
  public RegistrationDomainPresenter get() {
    // Only two of the three Providers are resolved for construction; the current driver Provider
    // is fetched on the next line, so the profile and taxi service lookups run first.
    RegistrationDomainPresenter instance = newInstance(profileRepositoryProvider.get(), taxiServiceRepositoryProvider.get());
    RegistrationDomainPresenter_MembersInjector.injectCurrentDriverRepository(instance, currentDriverRepositoryProvider.get());
    return instance;
  }

  public static RegistrationDomainPresenter_Factory create(
      Provider<ProfileRepository> profileRepositoryProvider,
      Provider<TaxiServiceRepository> taxiServiceRepositoryProvider,
      Provider<CurrentDriverRepository> currentDriverRepositoryProvider) {
    return new RegistrationDomainPresenter_Factory(profileRepositoryProvider, taxiServiceRepositoryProvider, currentDriverRepositoryProvider);
  }

  /**
   * Returns a presenter whose currentDriverRepository this method does not set; callers that use
   * it outside get() must inject that field themselves.
   */
  public static RegistrationDomainPresenter newInstance(ProfileRepository profileRepository,
      TaxiServiceRepository taxiServiceRepository) {
    return new RegistrationDomainPresenter(profileRepository, taxiServiceRepository);
  }
}
