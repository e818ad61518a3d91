/*
 * Fills the presenterProvider field of a NotificationActivity with the Provider given at
 * construction; injectMembers and the static injectPresenterProvider end in the same assignment.
 */
package ru.telribex.driver.screen.other.notifications;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class NotificationActivity_MembersInjector implements MembersInjector<NotificationActivity> {
  private final Provider<NotificationPresenter> presenterProvider;

  public NotificationActivity_MembersInjector(Provider<NotificationPresenter> presenterProvider) {
    this.presenterProvider = presenterProvider;
  }

  public static MembersInjector<NotificationActivity> create(
      Provider<NotificationPresenter> presenterProvider) {
    return new NotificationActivity_MembersInjector(presenterProvider);
  }

  @Override
  public void injectMembers(NotificationActivity instance) {
    injectPresenterProvider(instance, presenterProvider);
  }

  public static void injectPresenterProvider(NotificationActivity instance,
      Provider<NotificationPresenter> presenterProvider) {
    // Stores the Provider, not a presenter, so no NotificationPresenter is built until the
    // activity calls get().
    instance.presenterProvider = presenterProvider;
  }
}
