/*
 * Gives a ReservedOrdersFragment a Provider of ReservedOrdersPresenter instead of a ready
 * presenter, so the fragment decides when a presenter is obtained. injectMembers only forwards to
 * the static injectPresenterProvider, which does the work.
 */
package ru.telribex.driver.screen.workscreen.ownorders;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ReservedOrdersFragment_MembersInjector implements MembersInjector<ReservedOrdersFragment> {
  private final Provider<ReservedOrdersPresenter> presenterProvider;

  public ReservedOrdersFragment_MembersInjector(
      Provider<ReservedOrdersPresenter> presenterProvider) {
    this.presenterProvider = presenterProvider;
  }

  public static MembersInjector<ReservedOrdersFragment> create(
      Provider<ReservedOrdersPresenter> presenterProvider) {
    return new ReservedOrdersFragment_MembersInjector(presenterProvider);
  }

  @Override
  public void injectMembers(ReservedOrdersFragment instance) {
    injectPresenterProvider(instance, presenterProvider);
  }

  public static void injectPresenterProvider(ReservedOrdersFragment instance,
      Provider<ReservedOrdersPresenter> presenterProvider) {
    // Plain field assignment, so presenterProvider in ReservedOrdersFragment must not be private.
    // Calling this again replaces any provider set earlier.
    instance.presenterProvider = presenterProvider;
  }
}
