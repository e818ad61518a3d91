/*
 * Fills a RentalCarRefillDialog with the provider of its presenter. A component builds this
 * injector through create or the constructor, then calls injectMembers on each dialog, which
 * forwards the stored provider to the static injectPresenterProvider.
 */
package ru.telribex.driver.screen.dialogs.rental_cars;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class RentalCarRefillDialog_MembersInjector implements MembersInjector<RentalCarRefillDialog> {
  private final Provider<RentalCarRefillPresenter> presenterProvider;

  public RentalCarRefillDialog_MembersInjector(
      Provider<RentalCarRefillPresenter> presenterProvider) {
    this.presenterProvider = presenterProvider;
  }

  public static MembersInjector<RentalCarRefillDialog> create(
      Provider<RentalCarRefillPresenter> presenterProvider) {
    return new RentalCarRefillDialog_MembersInjector(presenterProvider);
  }

  @Override
  public void injectMembers(RentalCarRefillDialog instance) {
    injectPresenterProvider(instance, presenterProvider);
  }

  /**
   * The dialog receives the Provider itself rather than a presenter, so a presenter is only
   * obtained when the dialog calls get on it.
   */
  public static void injectPresenterProvider(RentalCarRefillDialog instance,
      Provider<RentalCarRefillPresenter> presenterProvider) {
    // Writing the field from this class requires the dialog's presenterProvider to be non-private.
    instance.presenterProvider = presenterProvider;
  }
}
