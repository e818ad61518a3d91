/*
 * Sets a DiagnosticsActivity's presenterProvider field to the Provider held since construction.
 * Since the provider itself is stored and not a presenter, injection builds no
 * DiagnosticsPresenter; one is obtained only when get is called on that field afterwards.
 */
package ru.telribex.driver.screen.diagnostics;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class DiagnosticsActivity_MembersInjector implements MembersInjector<DiagnosticsActivity> {
  private final Provider<DiagnosticsPresenter> presenterProvider;

  public DiagnosticsActivity_MembersInjector(Provider<DiagnosticsPresenter> presenterProvider) {
    this.presenterProvider = presenterProvider;
  }

  public static MembersInjector<DiagnosticsActivity> create(
      Provider<DiagnosticsPresenter> presenterProvider) {
    return new DiagnosticsActivity_MembersInjector(presenterProvider);
  }

  @Override
  public void injectMembers(DiagnosticsActivity instance) {
    injectPresenterProvider(instance, presenterProvider);
  }

  public static void injectPresenterProvider(DiagnosticsActivity instance,
      Provider<DiagnosticsPresenter> presenterProvider) {
    instance.presenterProvider = presenterProvider;
  }
}
