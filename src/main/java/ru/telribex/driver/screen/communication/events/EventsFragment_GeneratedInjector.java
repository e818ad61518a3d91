/*
 * Declares the one method through which a component fills in an EventsFragment's fields.
 */
package ru.telribex.driver.screen.communication.events;

public interface EventsFragment_GeneratedInjector {
  void injectEventsFragment(EventsFragment eventsFragment);
}
