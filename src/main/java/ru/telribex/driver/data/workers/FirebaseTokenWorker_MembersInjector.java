/*
 * Supplies a FirebaseTokenWorker with its AppPreferencesRepository. injectMembers fetches one
 * repository from the provider held since construction and assigns it to the worker's
 * preferencesRepository field through the static helper. A caller that already holds a repository
 * can call that helper directly.
 */
package ru.telribex.driver.data.workers;

import dagger.MembersInjector;

import javax.inject.Provider;

import ru.telribex.driver.data.repositories.AppPreferencesRepository;

public final class FirebaseTokenWorker_MembersInjector implements MembersInjector<FirebaseTokenWorker> {
  private final Provider<AppPreferencesRepository> preferencesRepositoryProvider;

  public FirebaseTokenWorker_MembersInjector(
      Provider<AppPreferencesRepository> preferencesRepositoryProvider) {
    this.preferencesRepositoryProvider = preferencesRepositoryProvider;
  }

  public static MembersInjector<FirebaseTokenWorker> create(
      Provider<AppPreferencesRepository> preferencesRepositoryProvider) {
    return new FirebaseTokenWorker_MembersInjector(preferencesRepositoryProvider);
  }

  @Override
  public void injectMembers(FirebaseTokenWorker instance) {
    // get() is called on every injection, so each worker receives whatever instance the provider
    // returns at that moment.
    injectPreferencesRepository(instance, preferencesRepositoryProvider.get());
  }

  public static void injectPreferencesRepository(FirebaseTokenWorker instance,
      AppPreferencesRepository preferencesRepository) {
    instance.preferencesRepository = preferencesRepository;
  }
}
