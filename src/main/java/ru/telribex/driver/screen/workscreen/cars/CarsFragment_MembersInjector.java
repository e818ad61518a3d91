/*
 * Gives a CarsFragment its Provider of CarsPresenter by setting the fragment's presenterProvider
 * field. The Provider is stored instead of a presenter, so presenters are built only when the
 * fragment calls get().
 */
package ru.telribex.driver.screen.workscreen.cars;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class CarsFragment_MembersInjector implements MembersInjector<CarsFragment> {
  private final Provider<CarsPresenter> presenterProvider;

  public CarsFragment_MembersInjector(Provider<CarsPresenter> presenterProvider) {
    this.presenterProvider = presenterProvider;
  }

  public static MembersInjector<CarsFragment> create(Provider<CarsPresenter> presenterProvider) {
    return new CarsFragment_MembersInjector(presenterProvider);
  }

  @Override
  public void injectMembers(CarsFragment instance) {
    injectPresenterProvider(instance, presenterProvider);
  }

  public static void injectPresenterProvider(CarsFragment instance,
      Provider<CarsPresenter> presenterProvider) {
    // Direct assignment means presenterProvider must remain non-private and visible within this
    // package.
    instance.presenterProvider = presenterProvider;
  }
}
