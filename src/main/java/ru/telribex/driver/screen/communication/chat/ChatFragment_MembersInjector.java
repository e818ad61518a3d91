/*
 * Sets a ChatFragment's presenterProvider field to the Provider held since construction. The
 * provider itself is stored, not a presenter, so injection builds no ChatPresenter; one is
 * obtained only when get is called on that field.
 */
package ru.telribex.driver.screen.communication.chat;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ChatFragment_MembersInjector implements MembersInjector<ChatFragment> {
  private final Provider<ChatPresenter> presenterProvider;

  public ChatFragment_MembersInjector(Provider<ChatPresenter> presenterProvider) {
    this.presenterProvider = presenterProvider;
  }

  public static MembersInjector<ChatFragment> create(
      Provider<ChatPresenter> presenterProvider) {
    return new ChatFragment_MembersInjector(presenterProvider);
  }

  @Override
  public void injectMembers(ChatFragment instance) {
    injectPresenterProvider(instance, presenterProvider);
  }

  public static void injectPresenterProvider(ChatFragment instance,
      Provider<ChatPresenter> presenterProvider) {
    instance.presenterProvider = presenterProvider;
  }
}
