/*
 * Hands a ProfileFragment a Provider of ProfilePresenter instead of a presenter, so injection
 * creates no presenter. injectMembers calls the static injectPresenterProvider, which holds the
 * actual assignment.
 */
package ru.telribex.driver.screen.workscreen.profile;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ProfileFragment_MembersInjector implements MembersInjector<ProfileFragment> {
  private final Provider<ProfilePresenter> presenterProvider;

  public ProfileFragment_MembersInjector(Provider<ProfilePresenter> presenterProvider) {
    this.presenterProvider = presenterProvider;
  }

  public static MembersInjector<ProfileFragment> create(
      Provider<ProfilePresenter> presenterProvider) {
    return new ProfileFragment_MembersInjector(presenterProvider);
  }

  @Override
  public void injectMembers(ProfileFragment instance) {
    injectPresenterProvider(instance, presenterProvider);
  }

  public static void injectPresenterProvider(ProfileFragment instance,
      Provider<ProfilePresenter> presenterProvider) {
    // Direct field write, so ProfileFragment.presenterProvider must remain visible inside this
    // package.
    instance.presenterProvider = presenterProvider;
  }
}
