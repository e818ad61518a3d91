/*
 * Puts a Provider of SosListPresenter into a SosListFragment's presenterProvider field. The
 * fragment holds the provider itself and can ask it for a presenter whenever it needs one.
 */
package ru.telribex.driver.screen.workshiftscreen.sos.soslist;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class SosListFragment_MembersInjector implements MembersInjector<SosListFragment> {
  private final Provider<SosListPresenter> presenterProvider;

  public SosListFragment_MembersInjector(Provider<SosListPresenter> presenterProvider) {
    this.presenterProvider = presenterProvider;
  }

  public static MembersInjector<SosListFragment> create(Provider<SosListPresenter> presenterProvider) {
    return new SosListFragment_MembersInjector(presenterProvider);
  }

  @Override
  public void injectMembers(SosListFragment instance) {
    injectPresenterProvider(instance, presenterProvider);
  }

  public static void injectPresenterProvider(SosListFragment instance,
      Provider<SosListPresenter> presenterProvider) {
    // Writes the field directly, so presenterProvider must be at least package-visible. Nothing is
    // resolved from the provider at injection time.
    instance.presenterProvider = presenterProvider;
  }
}
