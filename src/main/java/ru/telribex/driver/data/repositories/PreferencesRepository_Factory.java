/*
 * Dagger factory for PreferencesRepository with no inputs. create() returns the shared factory
 * from the lazy holder class, while get() and newInstance() construct a new repository each time.
 */
package ru.telribex.driver.data.repositories;

import dagger.internal.Factory;

public final class PreferencesRepository_Factory implements Factory<PreferencesRepository> {
  @Override
  public PreferencesRepository get() {
    return newInstance();
  }

  public static PreferencesRepository_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static PreferencesRepository newInstance() {
    return new PreferencesRepository();
  }

  private static final class InstanceHolder {
    private static final PreferencesRepository_Factory INSTANCE = new PreferencesRepository_Factory();
  }
}
