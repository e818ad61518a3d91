/*
 * Declares how an OrderChatFragment receives its injected dependencies.
 */
package ru.telribex.driver.screen.workshiftscreen.activeorder.order_chat;

public interface OrderChatFragment_GeneratedInjector {
  void injectOrderChatFragment(OrderChatFragment orderChatFragment);
}
