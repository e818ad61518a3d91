/*
 * Gives a PhotocontrolFragment the presenter Provider this injector was built with. injectMembers
 * delegates to the static helper, which assigns the fragment's field directly.
 */
package ru.telribex.driver.screen.workshiftscreen.photocontrol;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class PhotocontrolFragment_MembersInjector implements MembersInjector<PhotocontrolFragment> {
  private final Provider<PhotocontrolPresenter> presenterProvider;

  public PhotocontrolFragment_MembersInjector(
      Provider<PhotocontrolPresenter> presenterProvider) {
    this.presenterProvider = presenterProvider;
  }

  public static MembersInjector<PhotocontrolFragment> create(
      Provider<PhotocontrolPresenter> presenterProvider) {
    return new PhotocontrolFragment_MembersInjector(presenterProvider);
  }

  @Override
  public void injectMembers(PhotocontrolFragment instance) {
    injectPresenterProvider(instance, presenterProvider);
  }

  /**
   * Stores the Provider itself without calling get(), so presenter creation waits until the
   * fragment asks. The field must be reachable from this package.
   */
  public static void injectPresenterProvider(PhotocontrolFragment instance,
      Provider<PhotocontrolPresenter> presenterProvider) {
    instance.presenterProvider = presenterProvider;
  }
}
