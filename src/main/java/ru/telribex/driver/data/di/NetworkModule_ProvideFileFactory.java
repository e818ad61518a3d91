package ru.telribex.driver.data.di;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import java.io.File;

import javax.inject.Provider;

/**
 * Dagger factory for the File that NetworkModule.INSTANCE.provideFile derives from the Context.
 * Its output type matches the Provider<File> taken by NetworkModule_ProvideCacheFactory, and each
 * get asks the module afresh.
 */
public final class NetworkModule_ProvideFileFactory implements Factory<File> {
  private final Provider<Context> contextProvider;

  public NetworkModule_ProvideFileFactory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public File get() {
    return provideFile(contextProvider.get());
  }

  public static NetworkModule_ProvideFileFactory create(Provider<Context> contextProvider) {
    return new NetworkModule_ProvideFileFactory(contextProvider);
  }

  public static File provideFile(Context context) {
    return Preconditions.checkNotNullFromProvides(NetworkModule.INSTANCE.provideFile(context));
  }
}
