/*
 * Injects a WorkContainerFragment by writing a Provider of WorkContainerPresenter into its
 * presenterProvider field. The constructor and create only capture that Provider. injectMembers
 * delegates to the static injectPresenterProvider, so both paths do the same thing.
 */
package ru.telribex.driver.screen.workshiftscreen.main;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class WorkContainerFragment_MembersInjector implements MembersInjector<WorkContainerFragment> {
  private final Provider<WorkContainerPresenter> presenterProvider;

  public WorkContainerFragment_MembersInjector(Provider<WorkContainerPresenter> presenterProvider) {
    this.presenterProvider = presenterProvider;
  }

  public static MembersInjector<WorkContainerFragment> create(
      Provider<WorkContainerPresenter> presenterProvider) {
    return new WorkContainerFragment_MembersInjector(presenterProvider);
  }

  @Override
  public void injectMembers(WorkContainerFragment instance) {
    injectPresenterProvider(instance, presenterProvider);
  }

  public static void injectPresenterProvider(WorkContainerFragment instance,
      Provider<WorkContainerPresenter> presenterProvider) {
    // The fragment receives the Provider itself rather than a presenter, so no presenter is built
    // until the fragment calls get on it.
    instance.presenterProvider = presenterProvider;
  }
}
