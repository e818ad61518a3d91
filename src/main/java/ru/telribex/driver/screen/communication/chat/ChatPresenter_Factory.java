/*
 * Builds ChatPresenter instances from providers of a Context, the current-driver repository and
 * the profile repository. get resolves the three providers in that order and passes the results to
 * newInstance, which calls the ChatPresenter constructor. No instance is kept, so each get call
 * yields a new presenter. create wraps providers in a factory, and newInstance serves callers that
 * already hold the dependencies.
 */
package ru.telribex.driver.screen.communication.chat;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

import ru.telribex.driver.data.repositories.CurrentDriverRepository;
import ru.telribex.driver.data.repositories.ProfileRepository;

public final class ChatPresenter_Factory implements Factory<ChatPresenter> {
  private final Provider<Context> contextProvider;

  private final Provider<CurrentDriverRepository> currentDriverRepositoryProvider;

  private final Provider<ProfileRepository> profileRepositoryProvider;

  public ChatPresenter_Factory(Provider<Context> contextProvider,
      Provider<CurrentDriverRepository> currentDriverRepositoryProvider,
      Provider<ProfileRepository> profileRepositoryProvider) {
    this.contextProvider = contextProvider;
    this.currentDriverRepositoryProvider = currentDriverRepositoryProvider;
    this.profileRepositoryProvider = profileRepositoryProvider;
  }

  @Override
  public ChatPresenter get() {
    // Each call resolves the providers afresh; any sharing of the repositories comes from those
    // providers, not from here.
    return newInstance(contextProvider.get(), currentDriverRepositoryProvider.get(), profileRepositoryProvider.get());
  }

  public static ChatPresenter_Factory create(Provider<Context> contextProvider,
      Provider<CurrentDriverRepository> currentDriverRepositoryProvider,
      Provider<ProfileRepository> profileRepositoryProvider) {
    return new ChatPresenter_Factory(contextProvider, currentDriverRepositoryProvider, profileRepositoryProvider);
  }

  public static ChatPresenter newInstance(Context context,
      CurrentDriverRepository currentDriverRepository, ProfileRepository profileRepository) {
    return new ChatPresenter(context, currentDriverRepository, profileRepository);
  }
}
