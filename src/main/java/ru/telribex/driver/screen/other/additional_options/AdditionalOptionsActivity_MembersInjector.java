/*
 * Fills the presenterProvider field of an AdditionalOptionsActivity with the Provider passed in at
 * construction; injectMembers and the static injectPresenterProvider end in the same single
 * assignment.
 */
package ru.telribex.driver.screen.other.additional_options;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class AdditionalOptionsActivity_MembersInjector implements MembersInjector<AdditionalOptionsActivity> {
  private final Provider<AdditionalOptionsPresenter> presenterProvider;

  public AdditionalOptionsActivity_MembersInjector(
      Provider<AdditionalOptionsPresenter> presenterProvider) {
    this.presenterProvider = presenterProvider;
  }

  public static MembersInjector<AdditionalOptionsActivity> create(
      Provider<AdditionalOptionsPresenter> presenterProvider) {
    return new AdditionalOptionsActivity_MembersInjector(presenterProvider);
  }

  @Override
  public void injectMembers(AdditionalOptionsActivity instance) {
    injectPresenterProvider(instance, presenterProvider);
  }

  public static void injectPresenterProvider(AdditionalOptionsActivity instance,
      Provider<AdditionalOptionsPresenter> presenterProvider) {
    // Hands over the Provider itself rather than a presenter, so the activity decides when, and
    // how often, to call get().
    instance.presenterProvider = presenterProvider;
  }
}
