/*
 * Gives an InfoFragment its Provider of InfoPresenter by writing the fragment's presenterProvider
 * field. The fragment receives the Provider itself, so when presenters are created is decided by
 * its calls to get().
 */
package ru.telribex.driver.screen.workscreen.browser;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class InfoFragment_MembersInjector implements MembersInjector<InfoFragment> {
  private final Provider<InfoPresenter> presenterProvider;

  public InfoFragment_MembersInjector(Provider<InfoPresenter> presenterProvider) {
    this.presenterProvider = presenterProvider;
  }

  public static MembersInjector<InfoFragment> create(Provider<InfoPresenter> presenterProvider) {
    return new InfoFragment_MembersInjector(presenterProvider);
  }

  @Override
  public void injectMembers(InfoFragment instance) {
    injectPresenterProvider(instance, presenterProvider);
  }

  public static void injectPresenterProvider(InfoFragment instance,
      Provider<InfoPresenter> presenterProvider) {
    // Assigned directly, so presenterProvider must stay non-private and accessible from this
    // package.
    instance.presenterProvider = presenterProvider;
  }
}
