package ru.telribex.driver.data.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import java.io.File;

import javax.inject.Provider;

import okhttp3.Cache;

/**
 * Dagger factory for the OkHttp Cache. get takes a File from cacheFileProvider and passes it to
 * NetworkModule.INSTANCE.provideCache. NetworkModule_ProvideFileFactory's output type fits that
 * provider, and a null from the module throws.
 */
public final class NetworkModule_ProvideCacheFactory implements Factory<Cache> {
  private final Provider<File> cacheFileProvider;

  public NetworkModule_ProvideCacheFactory(Provider<File> cacheFileProvider) {
    this.cacheFileProvider = cacheFileProvider;
  }

  @Override
  public Cache get() {
    return provideCache(cacheFileProvider.get());
  }

  public static NetworkModule_ProvideCacheFactory create(Provider<File> cacheFileProvider) {
    return new NetworkModule_ProvideCacheFactory(cacheFileProvider);
  }

  public static Cache provideCache(File cacheFile) {
    return Preconditions.checkNotNullFromProvides(NetworkModule.INSTANCE.provideCache(cacheFile));
  }
}
