/*
 * Sets an EventsFragment's presenterProvider field to the Provider held since construction.
 * Because the provider itself is stored rather than a presenter, injection creates no
 * EventsPresenter; one is obtained only when get is called on that field.
 */
package ru.telribex.driver.screen.communication.events;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class EventsFragment_MembersInjector implements MembersInjector<EventsFragment> {
  private final Provider<EventsPresenter> presenterProvider;

  public EventsFragment_MembersInjector(Provider<EventsPresenter> presenterProvider) {
    this.presenterProvider = presenterProvider;
  }

  public static MembersInjector<EventsFragment> create(
      Provider<EventsPresenter> presenterProvider) {
    return new EventsFragment_MembersInjector(presenterProvider);
  }

  @Override
  public void injectMembers(EventsFragment instance) {
    injectPresenterProvider(instance, presenterProvider);
  }

  public static void injectPresenterProvider(EventsFragment instance,
      Provider<EventsPresenter> presenterProvider) {
    instance.presenterProvider = presenterProvider;
  }
}
