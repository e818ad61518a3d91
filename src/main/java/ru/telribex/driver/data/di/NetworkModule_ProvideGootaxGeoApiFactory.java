package ru.telribex.driver.data.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

import ru.telribex.driver.data.network.apis.GootaxGeoApi;

/**
 * Dagger factory for GootaxGeoApi. get fetches an OkHttpClient from its provider and then lets
 * NetworkModule.INSTANCE.provideGootaxGeoApi build the API around it, throwing if the module
 * yields null. The client is looked up afresh on every get, so which client arrives depends on how
 * that provider is scoped.
 */
public final class NetworkModule_ProvideGootaxGeoApiFactory implements Factory<GootaxGeoApi> {
  private final Provider<OkHttpClient> okHttpClientProvider;

  public NetworkModule_ProvideGootaxGeoApiFactory(Provider<OkHttpClient> okHttpClientProvider) {
    this.okHttpClientProvider = okHttpClientProvider;
  }

  @Override
  public GootaxGeoApi get() {
    return provideGootaxGeoApi(okHttpClientProvider.get());
  }

  public static NetworkModule_ProvideGootaxGeoApiFactory create(
      Provider<OkHttpClient> okHttpClientProvider) {
    return new NetworkModule_ProvideGootaxGeoApiFactory(okHttpClientProvider);
  }

  public static GootaxGeoApi provideGootaxGeoApi(OkHttpClient okHttpClient) {
    return Preconditions.checkNotNullFromProvides(NetworkModule.INSTANCE.provideGootaxGeoApi(okHttpClient));
  }
}
