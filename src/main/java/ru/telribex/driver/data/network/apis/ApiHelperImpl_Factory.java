/*
 * Dagger factory that builds an ApiHelperImpl from two API providers.
 */
package ru.telribex.driver.data.network.apis;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ApiHelperImpl_Factory implements Factory<ApiHelperImpl> {
  private final Provider<GootaxApi> gootaxApiProvider;

  private final Provider<GootaxGeoApi> gootaxGeoApiProvider;

  /**
   * Keeps the providers rather than the objects they supply.
   */
  public ApiHelperImpl_Factory(Provider<GootaxApi> gootaxApiProvider,
      Provider<GootaxGeoApi> gootaxGeoApiProvider) {
    this.gootaxApiProvider = gootaxApiProvider;
    this.gootaxGeoApiProvider = gootaxGeoApiProvider;
  }

  @Override
  public ApiHelperImpl get() {
    // Each get() asks both providers again and builds a new helper, so whether the two APIs are
    // shared depends on how those providers are scoped.
    return newInstance(gootaxApiProvider.get(), gootaxGeoApiProvider.get());
  }

  public static ApiHelperImpl_Factory create(Provider<GootaxApi> gootaxApiProvider,
      Provider<GootaxGeoApi> gootaxGeoApiProvider) {
    return new ApiHelperImpl_Factory(gootaxApiProvider, gootaxGeoApiProvider);
  }

  /**
   * Calls the constructor directly, with the main API first and the geo API second, matching the
   * constructor's parameter order.
   */
  public static ApiHelperImpl newInstance(GootaxApi gootaxApi, GootaxGeoApi gootaxGeoApi) {
    return new ApiHelperImpl(gootaxApi, gootaxGeoApi);
  }
}
