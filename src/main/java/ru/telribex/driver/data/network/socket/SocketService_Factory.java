/*
 * Dagger factory that builds a SocketService from a Context, a CurrentDriverRepository and a
 * ProfileRepository. create() stores the three providers in a new factory. Each get() asks every
 * provider for a value, in that order, and passes the values to newInstance(), which calls the
 * constructor. The factory caches nothing itself, so every get() yields a new SocketService even
 * when a provider returns a shared dependency.
 */
package ru.telribex.driver.data.network.socket;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

import ru.telribex.driver.data.repositories.CurrentDriverRepository;
import ru.telribex.driver.data.repositories.ProfileRepository;

public final class SocketService_Factory implements Factory<SocketService> {
  private final Provider<Context> contextProvider;

  private final Provider<CurrentDriverRepository> currentDriverRepositoryProvider;

  private final Provider<ProfileRepository> profileRepositoryProvider;

  public SocketService_Factory(Provider<Context> contextProvider,
      Provider<CurrentDriverRepository> currentDriverRepositoryProvider,
      Provider<ProfileRepository> profileRepositoryProvider) {
    this.contextProvider = contextProvider;
    this.currentDriverRepositoryProvider = currentDriverRepositoryProvider;
    this.profileRepositoryProvider = profileRepositoryProvider;
  }

  @Override
  public SocketService get() {
    return newInstance(
        contextProvider.get(),
        currentDriverRepositoryProvider.get(),
        profileRepositoryProvider.get());
  }

  public static SocketService_Factory create(Provider<Context> contextProvider,
      Provider<CurrentDriverRepository> currentDriverRepositoryProvider,
      Provider<ProfileRepository> profileRepositoryProvider) {
    return new SocketService_Factory(contextProvider, currentDriverRepositoryProvider,
        profileRepositoryProvider);
  }

  /**
   * Static path that skips the providers, for callers that already hold all three dependencies;
   * the argument order must match the SocketService constructor.
   */
  public static SocketService newInstance(Context context,
      CurrentDriverRepository currentDriverRepository, ProfileRepository profileRepository) {
    return new SocketService(context, currentDriverRepository, profileRepository);
  }
}
