/*
 * Gives an EntranceEditActivity its presenter Provider. The activity gets the Provider, not a
 * presenter, so the activity decides when, and how often, to ask for one.
 */
package ru.telribex.driver.screen.entrancescreen.entranceedit;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class EntranceEditActivity_MembersInjector implements MembersInjector<EntranceEditActivity> {
  private final Provider<EntranceEditPresenter> presenterProvider;

  public EntranceEditActivity_MembersInjector(Provider<EntranceEditPresenter> presenterProvider) {
    this.presenterProvider = presenterProvider;
  }

  public static MembersInjector<EntranceEditActivity> create(
      Provider<EntranceEditPresenter> presenterProvider) {
    return new EntranceEditActivity_MembersInjector(presenterProvider);
  }

  @Override
  public void injectMembers(EntranceEditActivity instance) {
    // The whole injection is this one field write, and nothing is checked.
    injectPresenterProvider(instance, presenterProvider);
  }

  public static void injectPresenterProvider(EntranceEditActivity instance,
      Provider<EntranceEditPresenter> presenterProvider) {
    // Writes the field directly, so presenterProvider in the activity must stay visible to this
    // package.
    instance.presenterProvider = presenterProvider;
  }
}
