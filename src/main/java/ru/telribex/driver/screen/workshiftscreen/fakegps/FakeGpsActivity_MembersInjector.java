/*
 * Injects a FakeGpsActivity by assigning a Provider of FakeGpsPresenter to its presenterProvider
 * field. injectMembers delegates to the static injectPresenterProvider, which works on any
 * instance and provider passed in.
 */
package ru.telribex.driver.screen.workshiftscreen.fakegps;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class FakeGpsActivity_MembersInjector implements MembersInjector<FakeGpsActivity> {
  private final Provider<FakeGpsPresenter> presenterProvider;

  public FakeGpsActivity_MembersInjector(Provider<FakeGpsPresenter> presenterProvider) {
    this.presenterProvider = presenterProvider;
  }

  public static MembersInjector<FakeGpsActivity> create(
      Provider<FakeGpsPresenter> presenterProvider) {
    return new FakeGpsActivity_MembersInjector(presenterProvider);
  }

  @Override
  public void injectMembers(FakeGpsActivity instance) {
    injectPresenterProvider(instance, presenterProvider);
  }

  public static void injectPresenterProvider(FakeGpsActivity instance,
      Provider<FakeGpsPresenter> presenterProvider) {
    // Only the Provider is stored, so no presenter is built at injection time.
    instance.presenterProvider = presenterProvider;
  }
}
