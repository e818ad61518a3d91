/*
 * Lets Hilt_NotificationActivity hand a NotificationActivity to its component for field injection.
 */
package ru.telribex.driver.screen.other.notifications;

public interface NotificationActivity_GeneratedInjector {
  void injectNotificationActivity(NotificationActivity notificationActivity);
}
