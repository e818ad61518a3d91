/*
 * Puts a Provider of SosButtonPresenter into a SosButtonFragment's presenterProvider field. The
 * fragment receives the provider rather than a presenter instance, so it can obtain presenters
 * itself later.
 */
package ru.telribex.driver.screen.workshiftscreen.sos.sosbutton;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class SosButtonFragment_MembersInjector implements MembersInjector<SosButtonFragment> {
  private final Provider<SosButtonPresenter> presenterProvider;

  public SosButtonFragment_MembersInjector(Provider<SosButtonPresenter> presenterProvider) {
    this.presenterProvider = presenterProvider;
  }

  public static MembersInjector<SosButtonFragment> create(Provider<SosButtonPresenter> presenterProvider) {
    return new SosButtonFragment_MembersInjector(presenterProvider);
  }

  @Override
  public void injectMembers(SosButtonFragment instance) {
    injectPresenterProvider(instance, presenterProvider);
  }

  public static void injectPresenterProvider(SosButtonFragment instance,
      Provider<SosButtonPresenter> presenterProvider) {
    // Writes the field directly, so presenterProvider must be at least package-visible. No
    // presenter is obtained here; that waits until get is called on the stored provider.
    instance.presenterProvider = presenterProvider;
  }
}
