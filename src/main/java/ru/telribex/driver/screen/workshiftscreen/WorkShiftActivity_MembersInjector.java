/*
 * Holds a WorkShiftPresenter provider and, through injectMembers, writes it into a
 * WorkShiftActivity's presenterProvider field. It does this via the static
 * injectPresenterProvider, which can also be called on its own.
 */
package ru.telribex.driver.screen.workshiftscreen;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class WorkShiftActivity_MembersInjector implements MembersInjector<WorkShiftActivity> {
  private final Provider<WorkShiftPresenter> presenterProvider;

  public WorkShiftActivity_MembersInjector(Provider<WorkShiftPresenter> presenterProvider) {
    this.presenterProvider = presenterProvider;
  }

  public static MembersInjector<WorkShiftActivity> create(
      Provider<WorkShiftPresenter> presenterProvider) {
    return new WorkShiftActivity_MembersInjector(presenterProvider);
  }

  @Override
  public void injectMembers(WorkShiftActivity instance) {
    injectPresenterProvider(instance, presenterProvider);
  }

  public static void injectPresenterProvider(WorkShiftActivity instance,
      Provider<WorkShiftPresenter> presenterProvider) {
    // The activity receives the provider rather than a presenter, so a presenter is obtained only
    // when the activity calls get().
    instance.presenterProvider = presenterProvider;
  }
}
