/*
 * Builds EventsPresenter instances from providers of a Context, the current-driver repository and
 * the profile repository. get resolves those three providers in that order and passes the results
 * to newInstance, which calls the EventsPresenter constructor. Nothing is cached, so every get
 * call returns a new presenter. create wraps providers in a factory, while newInstance serves
 * callers that already hold the dependencies.
 */
package ru.telribex.driver.screen.communication.events;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

import ru.telribex.driver.data.repositories.CurrentDriverRepository;
import ru.telribex.driver.data.repositories.ProfileRepository;

public final class EventsPresenter_Factory implements Factory<EventsPresenter> {
  private final Provider<Context> contextProvider;

  private final Provider<CurrentDriverRepository> currentDriverRepositoryProvider;

  private final Provider<ProfileRepository> profileRepositoryProvider;

  public EventsPresenter_Factory(Provider<Context> contextProvider,
      Provider<CurrentDriverRepository> currentDriverRepositoryProvider,
      Provider<ProfileRepository> profileRepositoryProvider) {
    this.contextProvider = contextProvider;
    this.currentDriverRepositoryProvider = currentDriverRepositoryProvider;
    this.profileRepositoryProvider = profileRepositoryProvider;
  }

  @Override
  public EventsPresenter get() {
    // The providers are resolved on every call, so reuse of the repositories depends on the
    // providers themselves.
    return newInstance(contextProvider.get(), currentDriverRepositoryProvider.get(), profileRepositoryProvider.get());
  }

  public static EventsPresenter_Factory create(Provider<Context> contextProvider,
      Provider<CurrentDriverRepository> currentDriverRepositoryProvider,
      Provider<ProfileRepository> profileRepositoryProvider) {
    return new EventsPresenter_Factory(contextProvider, currentDriverRepositoryProvider, profileRepositoryProvider);
  }

  public static EventsPresenter newInstance(Context context,
      CurrentDriverRepository currentDriverRepository, ProfileRepository profileRepository) {
    return new EventsPresenter(context, currentDriverRepository, profileRepository);
  }
}
