/*
 * Dagger members injector that fills three fields of an already created FirebaseListenerService:
 * its current-driver, preferences and work-shift repositories. create() stores one provider per
 * field in a new injector. injectMembers() asks each provider for a value and assigns it through
 * the matching static inject method. Those static methods write the fields directly, so the fields
 * must be reachable from this package. Each method can also be called alone to set a single field
 * without touching the others.
 */
package ru.telribex.driver.data.services;

import dagger.MembersInjector;

import javax.inject.Provider;

import ru.telribex.driver.data.repositories.CurrentDriverRepository;
import ru.telribex.driver.data.repositories.PreferencesRepository;
import ru.telribex.driver.data.repositories.WorkShiftRepository;

public final class FirebaseListenerService_MembersInjector implements MembersInjector<FirebaseListenerService> {
  private final Provider<CurrentDriverRepository> currentDriverRepositoryProvider;

  private final Provider<PreferencesRepository> preferencesRepositoryProvider;

  private final Provider<WorkShiftRepository> workShiftRepositoryProvider;

  public FirebaseListenerService_MembersInjector(
      Provider<CurrentDriverRepository> currentDriverRepositoryProvider,
      Provider<PreferencesRepository> preferencesRepositoryProvider,
      Provider<WorkShiftRepository> workShiftRepositoryProvider) {
    this.currentDriverRepositoryProvider = currentDriverRepositoryProvider;
    this.preferencesRepositoryProvider = preferencesRepositoryProvider;
    this.workShiftRepositoryProvider = workShiftRepositoryProvider;
  }

  public static MembersInjector<FirebaseListenerService> create(
      Provider<CurrentDriverRepository> currentDriverRepositoryProvider,
      Provider<PreferencesRepository> preferencesRepositoryProvider,
      Provider<WorkShiftRepository> workShiftRepositoryProvider) {
    return new FirebaseListenerService_MembersInjector(currentDriverRepositoryProvider, preferencesRepositoryProvider, workShiftRepositoryProvider);
  }

  /**
   * Called on an existing instance rather than building one, so any value set earlier in these
   * three fields is overwritten.
   */
  @Override
  public void injectMembers(FirebaseListenerService instance) {
    // Fields are filled in this fixed order; if a provider throws, the fields after it keep
    // whatever values they had before.
    injectCurrentDriverRepository(instance, currentDriverRepositoryProvider.get());
    injectPreferencesRepository(instance, preferencesRepositoryProvider.get());
    injectWorkShiftRepository(instance, workShiftRepositoryProvider.get());
  }

  /**
   * Plain assignment with no null check, so passing null clears the field.
   */
  public static void injectCurrentDriverRepository(FirebaseListenerService instance,
      CurrentDriverRepository currentDriverRepository) {
    instance.currentDriverRepository = currentDriverRepository;
  }

  public static void injectPreferencesRepository(FirebaseListenerService instance,
      PreferencesRepository preferencesRepository) {
    instance.preferencesRepository = preferencesRepository;
  }

  public static void injectWorkShiftRepository(FirebaseListenerService instance,
      WorkShiftRepository workShiftRepository) {
    instance.workShiftRepository = workShiftRepository;
  }
}
