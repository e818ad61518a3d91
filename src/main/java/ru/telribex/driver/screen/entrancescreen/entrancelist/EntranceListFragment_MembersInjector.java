/*
 * Gives an EntranceListFragment its presenter Provider. The fragment holds the Provider, not a
 * presenter, so when presenters are built, and how many, depends on when the fragment calls get.
 */
package ru.telribex.driver.screen.entrancescreen.entrancelist;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class EntranceListFragment_MembersInjector implements MembersInjector<EntranceListFragment> {
  private final Provider<EntranceListPresenter> presenterProvider;

  public EntranceListFragment_MembersInjector(Provider<EntranceListPresenter> presenterProvider) {
    this.presenterProvider = presenterProvider;
  }

  public static MembersInjector<EntranceListFragment> create(
      Provider<EntranceListPresenter> presenterProvider) {
    return new EntranceListFragment_MembersInjector(presenterProvider);
  }

  @Override
  public void injectMembers(EntranceListFragment instance) {
    // Injection is just this one write, with no checks on the instance.
    injectPresenterProvider(instance, presenterProvider);
  }

  public static void injectPresenterProvider(EntranceListFragment instance,
      Provider<EntranceListPresenter> presenterProvider) {
    // Sets the field directly, so presenterProvider in the fragment must not become private.
    instance.presenterProvider = presenterProvider;
  }
}
