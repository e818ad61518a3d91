/*
 * Hands a BrowserActivity a Provider of BrowserPresenter rather than a presenter, so the activity
 * gets presenters by calling get(). injectMembers, the Dagger entry point, and the static
 * injectPresenterProvider both finish with the same field write.
 */
package ru.telribex.driver.screen.income.webview;

import dagger.MembersInjector;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class BrowserActivity_MembersInjector implements MembersInjector<BrowserActivity> {
  private final Provider<BrowserPresenter> presenterProvider;

  public BrowserActivity_MembersInjector(Provider<BrowserPresenter> presenterProvider) {
    this.presenterProvider = presenterProvider;
  }

  public static MembersInjector<BrowserActivity> create(
      Provider<BrowserPresenter> presenterProvider) {
    return new BrowserActivity_MembersInjector(presenterProvider);
  }

  @Override
  public void injectMembers(BrowserActivity instance) {
    injectPresenterProvider(instance, presenterProvider);
  }

  // Assigns the activity's field directly, so that field must be visible to this package. A
  // repeated call replaces the earlier provider.
  public static void injectPresenterProvider(BrowserActivity instance,
      Provider<BrowserPresenter> presenterProvider) {
    instance.presenterProvider = presenterProvider;
  }
}
