/*
 * Keeps a PassengerCreatePresenter provider and, when injectMembers runs on a dialog, stores that
 * provider in the dialog's presenterProvider field.
 */
package ru.telribex.driver.screen.workshiftscreen.trips.trip_passengers.dialog;

import dagger.MembersInjector;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class PassengerCreateDialog_MembersInjector implements MembersInjector<PassengerCreateDialog> {
  private final Provider<PassengerCreatePresenter> presenterProvider;

  public PassengerCreateDialog_MembersInjector(Provider<PassengerCreatePresenter> presenterProvider) {
    this.presenterProvider = presenterProvider;
  }

  public static MembersInjector<PassengerCreateDialog> create(
      Provider<PassengerCreatePresenter> presenterProvider) {
    return new PassengerCreateDialog_MembersInjector(presenterProvider);
  }

  @Override
  public void injectMembers(PassengerCreateDialog instance) {
    injectPresenterProvider(instance, presenterProvider);
  }

  // Assigns the provider itself, not a presenter, so the dialog chooses when to call get(). The
  // target field must be visible within this package for the assignment to compile.
  public static void injectPresenterProvider(PassengerCreateDialog instance,
      Provider<PassengerCreatePresenter> presenterProvider) {
    instance.presenterProvider = presenterProvider;
  }
}
