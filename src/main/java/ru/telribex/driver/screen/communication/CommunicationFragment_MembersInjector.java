/*
 * Fills in the two injected fields of a CommunicationFragment from providers held since
 * construction. injectMembers resolves the SocketService at once and stores that instance, but
 * stores the presenter Provider itself, so injection builds no CommunicationPresenter; one is
 * obtained only when get is called on that provider. The static inject methods do the plain field
 * assignments and can be called on their own.
 */
package ru.telribex.driver.screen.communication;

import dagger.MembersInjector;

import javax.inject.Provider;

import ru.telribex.driver.data.network.socket.SocketService;

public final class CommunicationFragment_MembersInjector implements MembersInjector<CommunicationFragment> {
  private final Provider<SocketService> socketServiceProvider;

  private final Provider<CommunicationPresenter> presenterProvider;

  public CommunicationFragment_MembersInjector(Provider<SocketService> socketServiceProvider,
      Provider<CommunicationPresenter> presenterProvider) {
    this.socketServiceProvider = socketServiceProvider;
    this.presenterProvider = presenterProvider;
  }

  public static MembersInjector<CommunicationFragment> create(
      Provider<SocketService> socketServiceProvider,
      Provider<CommunicationPresenter> presenterProvider) {
    return new CommunicationFragment_MembersInjector(socketServiceProvider, presenterProvider);
  }

  @Override
  public void injectMembers(CommunicationFragment instance) {
    // get runs here, at injection time, so the fragment keeps whatever SocketService the provider
    // returns at this moment.
    injectSocketService(instance, socketServiceProvider.get());
    injectPresenterProvider(instance, presenterProvider);
  }

  public static void injectSocketService(CommunicationFragment instance,
      SocketService socketService) {
    instance.socketService = socketService;
  }

  public static void injectPresenterProvider(CommunicationFragment instance,
      Provider<CommunicationPresenter> presenterProvider) {
    instance.presenterProvider = presenterProvider;
  }
}
