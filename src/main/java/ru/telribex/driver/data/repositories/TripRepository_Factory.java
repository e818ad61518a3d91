/*
 * Dagger factory for TripRepository. Unlike most repository factories here, it asks for
 * ApiHelperImpl rather than ApiHelper, so the object graph must be able to supply that exact type.
 * get() reads the provider on each call and builds a new TripRepository.
 */
package ru.telribex.driver.data.repositories;

import dagger.internal.Factory;

import javax.inject.Provider;

import ru.telribex.driver.data.network.apis.ApiHelperImpl;

public final class TripRepository_Factory implements Factory<TripRepository> {
  private final Provider<ApiHelperImpl> gootaxApiProvider;

  public TripRepository_Factory(Provider<ApiHelperImpl> gootaxApiProvider) {
    this.gootaxApiProvider = gootaxApiProvider;
  }

  @Override
  public TripRepository get() {
    return newInstance(gootaxApiProvider.get());
  }

  public static TripRepository_Factory create(Provider<ApiHelperImpl> gootaxApiProvider) {
    return new TripRepository_Factory(gootaxApiProvider);
  }

  public static TripRepository newInstance(ApiHelperImpl gootaxApi) {
    return new TripRepository(gootaxApi);
  }
}
