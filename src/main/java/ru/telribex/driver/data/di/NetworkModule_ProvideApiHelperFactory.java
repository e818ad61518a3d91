/*
 * Dagger factory that exposes an ApiHelperImpl as the ApiHelper binding. get takes an
 * implementation from the provider on each call and passes it through
 * NetworkModule.provideApiHelper, whose result must not be null.
 */
package ru.telribex.driver.data.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import ru.telribex.driver.data.network.apis.ApiHelper;
import ru.telribex.driver.data.network.apis.ApiHelperImpl;

public final class NetworkModule_ProvideApiHelperFactory implements Factory<ApiHelper> {
  private final Provider<ApiHelperImpl> apiHelperProvider;

  public NetworkModule_ProvideApiHelperFactory(Provider<ApiHelperImpl> apiHelperProvider) {
    this.apiHelperProvider = apiHelperProvider;
  }

  @Override
  public ApiHelper get() {
    return provideApiHelper(apiHelperProvider.get());
  }

  public static NetworkModule_ProvideApiHelperFactory create(
      Provider<ApiHelperImpl> apiHelperProvider) {
    return new NetworkModule_ProvideApiHelperFactory(apiHelperProvider);
  }

  /**
   * Callable without a factory instance when the caller already holds an ApiHelperImpl; a null
   * from the module fails here.
   */
  public static ApiHelper provideApiHelper(ApiHelperImpl apiHelper) {
    return Preconditions.checkNotNullFromProvides(NetworkModule.INSTANCE.provideApiHelper(apiHelper));
  }
}
