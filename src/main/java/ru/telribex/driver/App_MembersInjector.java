/*
 * Fills App's workerFactory field from a Provider of DaggerWorkerFactory each time injectMembers
 * runs on an App instance.
 */
package ru.telribex.driver;

import dagger.MembersInjector;

import javax.inject.Provider;

import ru.telribex.driver.data.workers.factory.DaggerWorkerFactory;

public final class App_MembersInjector implements MembersInjector<App> {
  private final Provider<DaggerWorkerFactory> workerFactoryProvider;

  public App_MembersInjector(Provider<DaggerWorkerFactory> workerFactoryProvider) {
    this.workerFactoryProvider = workerFactoryProvider;
  }

  public static MembersInjector<App> create(
      Provider<DaggerWorkerFactory> workerFactoryProvider) {
    return new App_MembersInjector(workerFactoryProvider);
  }

  @Override
  public void injectMembers(App instance) {
    // Calls get() on every injection, so whether instances are shared depends on the provider's
    // scope.
    injectWorkerFactory(instance, workerFactoryProvider.get());
  }

  /**
   * Writes the field directly, so App's workerFactory field must stay accessible from this package
   * and non-final.
   */
  public static void injectWorkerFactory(App instance, DaggerWorkerFactory workerFactory) {
    instance.workerFactory = workerFactory;
  }
}
