/*
 * Dagger factory for CurrentDriverRepository, which takes no inputs. create() always returns the
 * single factory kept in the lazy holder class, yet get() still builds a new repository on each
 * call.
 */
package ru.telribex.driver.data.repositories;

import dagger.internal.Factory;

public final class CurrentDriverRepository_Factory implements Factory<CurrentDriverRepository> {
  @Override
  public CurrentDriverRepository get() {
    return newInstance();
  }

  public static CurrentDriverRepository_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static CurrentDriverRepository newInstance() {
    return new CurrentDriverRepository();
  }

  private static final class InstanceHolder {
    private static final CurrentDriverRepository_Factory INSTANCE = new CurrentDriverRepository_Factory();
  }
}
