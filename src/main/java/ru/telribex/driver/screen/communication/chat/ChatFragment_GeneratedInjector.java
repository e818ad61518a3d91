/*
 * Declares the one method through which a component fills in a ChatFragment's fields.
 */
package ru.telribex.driver.screen.communication.chat;

public interface ChatFragment_GeneratedInjector {
  void injectChatFragment(ChatFragment chatFragment);
}
