/*
 * Gives a CarInspectionActivity a Provider of CarInspectionPresenter by assigning it to the
 * activity's presenterProvider field. The activity receives the Provider itself rather than a
 * presenter, so when and how often get() is called on it is up to the activity.
 */
package ru.telribex.driver.screen.photocontrol;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class CarInspectionActivity_MembersInjector implements MembersInjector<CarInspectionActivity> {
  private final Provider<CarInspectionPresenter> presenterProvider;

  public CarInspectionActivity_MembersInjector(Provider<CarInspectionPresenter> presenterProvider) {
    this.presenterProvider = presenterProvider;
  }

  public static MembersInjector<CarInspectionActivity> create(
      Provider<CarInspectionPresenter> presenterProvider) {
    return new CarInspectionActivity_MembersInjector(presenterProvider);
  }

  @Override
  public void injectMembers(CarInspectionActivity instance) {
    // The same Provider held by this injector is passed to every instance injected through it.
    injectPresenterProvider(instance, presenterProvider);
  }

  public static void injectPresenterProvider(CarInspectionActivity instance,
      Provider<CarInspectionPresenter> presenterProvider) {
    // The field is written directly, so presenterProvider must stay non-private and reachable from
    // this package.
    instance.presenterProvider = presenterProvider;
  }
}
