/*
 * Injects a BorderFragment by writing a Provider of BorderPresenter into its presenterProvider
 * field. The constructor and create only hold that Provider, and injectMembers calls the static
 * injectPresenterProvider to do the assignment.
 */
package ru.telribex.driver.screen.workshiftscreen.orders.border;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class BorderFragment_MembersInjector implements MembersInjector<BorderFragment> {
  private final Provider<BorderPresenter> presenterProvider;

  public BorderFragment_MembersInjector(Provider<BorderPresenter> presenterProvider) {
    this.presenterProvider = presenterProvider;
  }

  public static MembersInjector<BorderFragment> create(
      Provider<BorderPresenter> presenterProvider) {
    return new BorderFragment_MembersInjector(presenterProvider);
  }

  @Override
  public void injectMembers(BorderFragment instance) {
    injectPresenterProvider(instance, presenterProvider);
  }

  public static void injectPresenterProvider(BorderFragment instance,
      Provider<BorderPresenter> presenterProvider) {
    // A Provider, not a presenter, is stored, so the fragment decides when a presenter gets
    // created by calling get.
    instance.presenterProvider = presenterProvider;
  }
}
