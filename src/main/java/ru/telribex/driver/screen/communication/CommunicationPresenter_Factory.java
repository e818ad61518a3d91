/*
 * Builds CommunicationPresenter instances from three providers: a Context, the current-driver
 * repository and the profile repository. get resolves each provider in that order and hands the
 * results to newInstance, which calls the presenter's constructor. Nothing is cached here, so each
 * get call builds a new presenter. create wraps a set of providers in a factory, and newInstance
 * can be called directly when the dependencies are already at hand.
 */
package ru.telribex.driver.screen.communication;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

import ru.telribex.driver.data.repositories.CurrentDriverRepository;
import ru.telribex.driver.data.repositories.ProfileRepository;

public final class CommunicationPresenter_Factory implements Factory<CommunicationPresenter> {
  private final Provider<Context> contextProvider;

  private final Provider<CurrentDriverRepository> currentDriverRepositoryProvider;

  private final Provider<ProfileRepository> profileRepositoryProvider;

  public CommunicationPresenter_Factory(Provider<Context> contextProvider,
      Provider<CurrentDriverRepository> currentDriverRepositoryProvider,
      Provider<ProfileRepository> profileRepositoryProvider) {
    this.contextProvider = contextProvider;
    this.currentDriverRepositoryProvider = currentDriverRepositoryProvider;
    this.profileRepositoryProvider = profileRepositoryProvider;
  }

  @Override
  public CommunicationPresenter get() {
    // Providers are resolved again on every call, so whether the repositories are shared depends
    // on those providers, not on this factory.
    return newInstance(contextProvider.get(), currentDriverRepositoryProvider.get(), profileRepositoryProvider.get());
  }

  public static CommunicationPresenter_Factory create(Provider<Context> contextProvider,
      Provider<CurrentDriverRepository> currentDriverRepositoryProvider,
      Provider<ProfileRepository> profileRepositoryProvider) {
    return new CommunicationPresenter_Factory(contextProvider, currentDriverRepositoryProvider, profileRepositoryProvider);
  }

  public static CommunicationPresenter newInstance(Context context,
      CurrentDriverRepository currentDriverRepository, ProfileRepository profileRepository) {
    return new CommunicationPresenter(context, currentDriverRepository, profileRepository);
  }
}
