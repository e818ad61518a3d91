/*
 * Injects an OrderChatFragment by assigning the stored presenter Provider straight to the
 * fragment's presenterProvider field; no presenter is created during injection.
 */
package ru.telribex.driver.screen.workshiftscreen.activeorder.order_chat;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class OrderChatFragment_MembersInjector implements MembersInjector<OrderChatFragment> {
  private final Provider<OrderChatPresenter> presenterProvider;

  public OrderChatFragment_MembersInjector(Provider<OrderChatPresenter> presenterProvider) {
    this.presenterProvider = presenterProvider;
  }

  public static MembersInjector<OrderChatFragment> create(
      Provider<OrderChatPresenter> presenterProvider) {
    return new OrderChatFragment_MembersInjector(presenterProvider);
  }

  @Override
  public void injectMembers(OrderChatFragment instance) {
    // The Provider itself is handed over, so a presenter is built only when the fragment calls
    // get() on it.
    injectPresenterProvider(instance, presenterProvider);
  }

  public static void injectPresenterProvider(OrderChatFragment instance,
      Provider<OrderChatPresenter> presenterProvider) {
    instance.presenterProvider = presenterProvider;
  }
}
