/*
 * Fills an ActiveOrderFragment's fields through Dagger's MembersInjector contract. injectMembers
 * writes a Taximeter instance and the presenter Provider directly into the fragment's fields, so
 * those fields must stay visible to this package.
 */
package ru.telribex.driver.screen.workshiftscreen.activeorder;

import dagger.MembersInjector;

import javax.inject.Provider;

import ru.telribex.driver.utils.business_utils.Taximeter;

public final class ActiveOrderFragment_MembersInjector implements MembersInjector<ActiveOrderFragment> {
  private final Provider<Taximeter> taximeterProvider;

  private final Provider<ActiveOrderPresenter> presenterProvider;

  public ActiveOrderFragment_MembersInjector(Provider<Taximeter> taximeterProvider,
      Provider<ActiveOrderPresenter> presenterProvider) {
    this.taximeterProvider = taximeterProvider;
    this.presenterProvider = presenterProvider;
  }

  public static MembersInjector<ActiveOrderFragment> create(
      Provider<Taximeter> taximeterProvider, Provider<ActiveOrderPresenter> presenterProvider) {
    return new ActiveOrderFragment_MembersInjector(taximeterProvider, presenterProvider);
  }

  @Override
  public void injectMembers(ActiveOrderFragment instance) {
    // The Taximeter is resolved here, during injection, while the presenter stays wrapped in its
    // Provider, so the fragment chooses when to call get() and obtain one.
    injectTaximeter(instance, taximeterProvider.get());
    injectPresenterProvider(instance, presenterProvider);
  }

  public static void injectTaximeter(ActiveOrderFragment instance, Taximeter taximeter) {
    instance.taximeter = taximeter;
  }

  public static void injectPresenterProvider(ActiveOrderFragment instance,
      Provider<ActiveOrderPresenter> presenterProvider) {
    instance.presenterProvider = presenterProvider;
  }
}
