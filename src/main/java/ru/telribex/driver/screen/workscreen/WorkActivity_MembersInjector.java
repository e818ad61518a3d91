/*
 * Gives a WorkActivity its Provider of WorkPresenter by setting the activity's presenterProvider
 * field. The Provider itself is stored, not a presenter, so building a presenter is left to
 * whoever calls get() on it.
 */
package ru.telribex.driver.screen.workscreen;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class WorkActivity_MembersInjector implements MembersInjector<WorkActivity> {
  private final Provider<WorkPresenter> presenterProvider;

  public WorkActivity_MembersInjector(Provider<WorkPresenter> presenterProvider) {
    this.presenterProvider = presenterProvider;
  }

  public static MembersInjector<WorkActivity> create(Provider<WorkPresenter> presenterProvider) {
    return new WorkActivity_MembersInjector(presenterProvider);
  }

  @Override
  public void injectMembers(WorkActivity instance) {
    injectPresenterProvider(instance, presenterProvider);
  }

  public static void injectPresenterProvider(WorkActivity instance,
      Provider<WorkPresenter> presenterProvider) {
    // Direct field assignment requires presenterProvider to be non-private and visible in this
    // package.
    instance.presenterProvider = presenterProvider;
  }
}
