/*
 * Dagger factory for the App. get takes the instance from applicationProvider and passes it
 * through AppModule.INSTANCE.provideApplication. checkNotNullFromProvides throws if the module
 * returns null, so such a fault shows up at injection rather than later at first use.
 */
package ru.telribex.driver.data.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import ru.telribex.driver.App;

public final class AppModule_ProvideApplicationFactory implements Factory<App> {
  private final Provider<App> applicationProvider;

  public AppModule_ProvideApplicationFactory(Provider<App> applicationProvider) {
    this.applicationProvider = applicationProvider;
  }

  @Override
  public App get() {
    return provideApplication(applicationProvider.get());
  }

  public static AppModule_ProvideApplicationFactory create(Provider<App> applicationProvider) {
    return new AppModule_ProvideApplicationFactory(applicationProvider);
  }

  public static App provideApplication(App application) {
    return Preconditions.checkNotNullFromProvides(AppModule.INSTANCE.provideApplication(application));
  }
}
