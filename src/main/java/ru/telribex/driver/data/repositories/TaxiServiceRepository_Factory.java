/*
 * Dagger factory that builds a TaxiServiceRepository from one ApiHelper. Each factory holds its
 * own provider, get() reads it every time, and newInstance() returns a new repository per call
 * with nothing cached here.
 */
package ru.telribex.driver.data.repositories;

import dagger.internal.Factory;

import javax.inject.Provider;

import ru.telribex.driver.data.network.apis.ApiHelper;

public final class TaxiServiceRepository_Factory implements Factory<TaxiServiceRepository> {
  private final Provider<ApiHelper> apiProvider;

  public TaxiServiceRepository_Factory(Provider<ApiHelper> apiProvider) {
    this.apiProvider = apiProvider;
  }

  @Override
  public TaxiServiceRepository get() {
    return newInstance(apiProvider.get());
  }

  public static TaxiServiceRepository_Factory create(Provider<ApiHelper> apiProvider) {
    return new TaxiServiceRepository_Factory(apiProvider);
  }

  public static TaxiServiceRepository newInstance(ApiHelper api) {
    return new TaxiServiceRepository(api);
  }
}
