/*
 * Injects a FinishFragment by assigning a Provider of FinishPresenter to its presenterProvider
 * field. injectMembers delegates to the static injectPresenterProvider, which can be called
 * directly.
 */
package ru.telribex.driver.screen.workshiftscreen.finishorder;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class FinishFragment_MembersInjector implements MembersInjector<FinishFragment> {
  private final Provider<FinishPresenter> presenterProvider;

  public FinishFragment_MembersInjector(Provider<FinishPresenter> presenterProvider) {
    this.presenterProvider = presenterProvider;
  }

  public static MembersInjector<FinishFragment> create(
      Provider<FinishPresenter> presenterProvider) {
    return new FinishFragment_MembersInjector(presenterProvider);
  }

  @Override
  public void injectMembers(FinishFragment instance) {
    injectPresenterProvider(instance, presenterProvider);
  }

  public static void injectPresenterProvider(FinishFragment instance,
      Provider<FinishPresenter> presenterProvider) {
    // Assigns the Provider only, so no presenter is built during injection.
    instance.presenterProvider = presenterProvider;
  }
}
