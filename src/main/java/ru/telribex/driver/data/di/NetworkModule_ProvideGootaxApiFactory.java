package ru.telribex.driver.data.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

import ru.telribex.driver.data.network.apis.GootaxApi;

/**
 * Dagger factory that hands the injected OkHttpClient to NetworkModule.INSTANCE.provideGootaxApi
 * and returns the API object built from it. A null result is rejected through
 * checkNotNullFromProvides. The geo API factory takes the same Provider<OkHttpClient> type, so one
 * client provider can feed both.
 */
public final class NetworkModule_ProvideGootaxApiFactory implements Factory<GootaxApi> {
  private final Provider<OkHttpClient> okHttpClientProvider;

  public NetworkModule_ProvideGootaxApiFactory(Provider<OkHttpClient> okHttpClientProvider) {
    this.okHttpClientProvider = okHttpClientProvider;
  }

  @Override
  public GootaxApi get() {
    return provideGootaxApi(okHttpClientProvider.get());
  }

  public static NetworkModule_ProvideGootaxApiFactory create(
      Provider<OkHttpClient> okHttpClientProvider) {
    return new NetworkModule_ProvideGootaxApiFactory(okHttpClientProvider);
  }

  public static GootaxApi provideGootaxApi(OkHttpClient okHttpClient) {
    return Preconditions.checkNotNullFromProvides(NetworkModule.INSTANCE.provideGootaxApi(okHttpClient));
  }
}
