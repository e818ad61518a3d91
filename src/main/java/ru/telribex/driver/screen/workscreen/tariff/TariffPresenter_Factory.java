/*
 * Creates TariffPresenter instances from providers of the current-driver and profile repositories.
 * create and the constructor only store the providers. Each get() pulls one instance from each
 * provider and forwards them to the static newInstance, which calls the presenter's constructor.
 */
package ru.telribex.driver.screen.workscreen.tariff;

import dagger.internal.Factory;

import javax.inject.Provider;

import ru.telribex.driver.data.repositories.CurrentDriverRepository;
import ru.telribex.driver.data.repositories.ProfileRepository;

public final class TariffPresenter_Factory implements Factory<TariffPresenter> {
  private final Provider<CurrentDriverRepository> currentDriverRepositoryProvider;

  private final Provider<ProfileRepository> profileRepositoryProvider;

  public TariffPresenter_Factory(Provider<CurrentDriverRepository> currentDriverRepositoryProvider,
      Provider<ProfileRepository> profileRepositoryProvider) {
    this.currentDriverRepositoryProvider = currentDriverRepositoryProvider;
    this.profileRepositoryProvider = profileRepositoryProvider;
  }

  @Override
  public TariffPresenter get() {
    // The current-driver provider is resolved before the profile provider, and both are resolved
    // again on each call, so every get() builds a new presenter.
    return newInstance(currentDriverRepositoryProvider.get(), profileRepositoryProvider.get());
  }

  public static TariffPresenter_Factory create(
      Provider<CurrentDriverRepository> currentDriverRepositoryProvider,
      Provider<ProfileRepository> profileRepositoryProvider) {
    return new TariffPresenter_Factory(currentDriverRepositoryProvider, profileRepositoryProvider);
  }

  public static TariffPresenter newInstance(CurrentDriverRepository currentDriverRepository,
      ProfileRepository profileRepository) {
    return new TariffPresenter(currentDriverRepository, profileRepository);
  }
}
