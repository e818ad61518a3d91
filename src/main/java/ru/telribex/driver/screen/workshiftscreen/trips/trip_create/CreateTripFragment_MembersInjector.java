/*
 * Gives a CreateTripFragment the stored Provider of CreateTripPresenter, not a ready presenter.
 * The fragment decides when to call get and so when a presenter is built.
 */
package ru.telribex.driver.screen.workshiftscreen.trips.trip_create;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class CreateTripFragment_MembersInjector implements MembersInjector<CreateTripFragment> {
  private final Provider<CreateTripPresenter> presenterProvider;

  public CreateTripFragment_MembersInjector(Provider<CreateTripPresenter> presenterProvider) {
    this.presenterProvider = presenterProvider;
  }

  public static MembersInjector<CreateTripFragment> create(
      Provider<CreateTripPresenter> presenterProvider) {
    return new CreateTripFragment_MembersInjector(presenterProvider);
  }

  @Override
  public void injectMembers(CreateTripFragment instance) {
    injectPresenterProvider(instance, presenterProvider);
  }

  /**
   * Writes the fragment field directly, so presenterProvider must remain visible within this
   * package. It is static so injection works without an injector object.
   */
  public static void injectPresenterProvider(CreateTripFragment instance,
      Provider<CreateTripPresenter> presenterProvider) {
    instance.presenterProvider = presenterProvider;
  }
}
