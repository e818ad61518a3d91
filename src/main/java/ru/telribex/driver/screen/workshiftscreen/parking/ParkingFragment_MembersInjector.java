/*
 * Gives a ParkingFragment the presenter Provider this injector was built with. injectMembers
 * delegates to the static helper, which assigns the field directly.
 */
package ru.telribex.driver.screen.workshiftscreen.parking;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ParkingFragment_MembersInjector implements MembersInjector<ParkingFragment> {
  private final Provider<ParkingPresenter> presenterProvider;

  public ParkingFragment_MembersInjector(Provider<ParkingPresenter> presenterProvider) {
    this.presenterProvider = presenterProvider;
  }

  public static MembersInjector<ParkingFragment> create(
      Provider<ParkingPresenter> presenterProvider) {
    return new ParkingFragment_MembersInjector(presenterProvider);
  }

  @Override
  public void injectMembers(ParkingFragment instance) {
    injectPresenterProvider(instance, presenterProvider);
  }

  /**
   * Stores the Provider itself without calling get(), so no presenter exists until the fragment
   * requests one. The field must be reachable from this package.
   */
  public static void injectPresenterProvider(ParkingFragment instance,
      Provider<ParkingPresenter> presenterProvider) {
    instance.presenterProvider = presenterProvider;
  }
}
