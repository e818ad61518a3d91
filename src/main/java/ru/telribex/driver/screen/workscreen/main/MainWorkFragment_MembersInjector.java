/*
 * Gives a MainWorkFragment a Provider of MainWorkPresenter rather than a presenter, so no
 * presenter is built during injection. injectMembers delegates to the static
 * injectPresenterProvider, which callers can also use on their own.
 */
package ru.telribex.driver.screen.workscreen.main;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class MainWorkFragment_MembersInjector implements MembersInjector<MainWorkFragment> {
  private final Provider<MainWorkPresenter> presenterProvider;

  public MainWorkFragment_MembersInjector(Provider<MainWorkPresenter> presenterProvider) {
    this.presenterProvider = presenterProvider;
  }

  public static MembersInjector<MainWorkFragment> create(
      Provider<MainWorkPresenter> presenterProvider) {
    return new MainWorkFragment_MembersInjector(presenterProvider);
  }

  @Override
  public void injectMembers(MainWorkFragment instance) {
    injectPresenterProvider(instance, presenterProvider);
  }

  public static void injectPresenterProvider(MainWorkFragment instance,
      Provider<MainWorkPresenter> presenterProvider) {
    // Writes the field directly, so presenterProvider in MainWorkFragment must stay non-private
    // within this package.
    instance.presenterProvider = presenterProvider;
  }
}
