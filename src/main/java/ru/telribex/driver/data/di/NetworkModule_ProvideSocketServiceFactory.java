package ru.telribex.driver.data.di;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import ru.telribex.driver.data.network.socket.SocketService;
import ru.telribex.driver.data.repositories.CurrentDriverRepository;
import ru.telribex.driver.data.repositories.ProfileRepository;

/**
 * Dagger factory for SocketService, built by NetworkModule.INSTANCE.provideSocketService from the
 * Context, CurrentDriverRepository and ProfileRepository. The constructor only keeps the three
 * providers. get resolves them in that order and forwards them to the static provideSocketService,
 * which wraps the module call in checkNotNullFromProvides so a null service throws at once.
 */
public final class NetworkModule_ProvideSocketServiceFactory implements Factory<SocketService> {
  private final Provider<Context> contextProvider;

  private final Provider<CurrentDriverRepository> currentDriverRepositoryProvider;

  private final Provider<ProfileRepository> profileRepositoryProvider;

  public NetworkModule_ProvideSocketServiceFactory(Provider<Context> contextProvider,
      Provider<CurrentDriverRepository> currentDriverRepositoryProvider,
      Provider<ProfileRepository> profileRepositoryProvider) {
    this.contextProvider = contextProvider;
    this.currentDriverRepositoryProvider = currentDriverRepositoryProvider;
    this.profileRepositoryProvider = profileRepositoryProvider;
  }

  @Override
  public SocketService get() {
    // Every call makes a new module call. Whether callers share one SocketService depends on the
    // module or on how the component scopes this factory.
    return provideSocketService(contextProvider.get(), currentDriverRepositoryProvider.get(), profileRepositoryProvider.get());
  }

  public static NetworkModule_ProvideSocketServiceFactory create(
      Provider<Context> contextProvider,
      Provider<CurrentDriverRepository> currentDriverRepositoryProvider,
      Provider<ProfileRepository> profileRepositoryProvider) {
    return new NetworkModule_ProvideSocketServiceFactory(contextProvider, currentDriverRepositoryProvider, profileRepositoryProvider);
  }

  /**
   * Static entry that callers already holding the three dependencies can use without any
   * providers; the arguments pass through in the same order.
   */
  public static SocketService provideSocketService(Context context,
      CurrentDriverRepository currentDriverRepository, ProfileRepository profileRepository) {
    return Preconditions.checkNotNullFromProvides(NetworkModule.INSTANCE.provideSocketService(context, currentDriverRepository, profileRepository));
  }
}
