/*
 * Dagger factory that builds a GeoRepository around one ApiHelper. create() makes a new factory
 * per provider instead of a shared one, because it carries that provider. get() reads the provider
 * on each call and hands the value to newInstance(), so every call returns a new repository.
 */
package ru.telribex.driver.data.repositories;

import dagger.internal.Factory;

import javax.inject.Provider;

import ru.telribex.driver.data.network.apis.ApiHelper;

public final class GeoRepository_Factory implements Factory<GeoRepository> {
  private final Provider<ApiHelper> gootaxGeoApiProvider;

  public GeoRepository_Factory(Provider<ApiHelper> gootaxGeoApiProvider) {
    this.gootaxGeoApiProvider = gootaxGeoApiProvider;
  }

  @Override
  public GeoRepository get() {
    return newInstance(gootaxGeoApiProvider.get());
  }

  public static GeoRepository_Factory create(Provider<ApiHelper> gootaxGeoApiProvider) {
    return new GeoRepository_Factory(gootaxGeoApiProvider);
  }

  public static GeoRepository newInstance(ApiHelper gootaxGeoApi) {
    return new GeoRepository(gootaxGeoApi);
  }
}
