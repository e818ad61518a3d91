/*
 * Hands an ActiveTripFragment the stored Provider of ActiveTripPresenter rather than a finished
 * presenter. The fragment then gets presenters itself by calling get on that provider.
 */
package ru.telribex.driver.screen.workshiftscreen.trips.active_trip;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ActiveTripFragment_MembersInjector implements MembersInjector<ActiveTripFragment> {
  private final Provider<ActiveTripPresenter> presenterProvider;

  public ActiveTripFragment_MembersInjector(Provider<ActiveTripPresenter> presenterProvider) {
    this.presenterProvider = presenterProvider;
  }

  public static MembersInjector<ActiveTripFragment> create(
      Provider<ActiveTripPresenter> presenterProvider) {
    return new ActiveTripFragment_MembersInjector(presenterProvider);
  }

  @Override
  public void injectMembers(ActiveTripFragment instance) {
    injectPresenterProvider(instance, presenterProvider);
  }

  /**
   * Assigns the fragment field directly, so presenterProvider must stay reachable from this
   * package. Being static, it lets callers inject without building an injector.
   */
  public static void injectPresenterProvider(ActiveTripFragment instance,
      Provider<ActiveTripPresenter> presenterProvider) {
    instance.presenterProvider = presenterProvider;
  }
}
