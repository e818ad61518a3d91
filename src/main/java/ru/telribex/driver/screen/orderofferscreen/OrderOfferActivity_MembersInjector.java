/*
 * Gives an OrderOfferActivity a Provider of OrderOfferPresenter rather than a presenter, so the
 * activity obtains presenters by calling get(). The Dagger entry point injectMembers and the
 * static injectPresenterProvider both end with the same direct field assignment.
 */
package ru.telribex.driver.screen.orderofferscreen;

import dagger.MembersInjector;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class OrderOfferActivity_MembersInjector implements MembersInjector<OrderOfferActivity> {
  private final Provider<OrderOfferPresenter> presenterProvider;

  public OrderOfferActivity_MembersInjector(Provider<OrderOfferPresenter> presenterProvider) {
    this.presenterProvider = presenterProvider;
  }

  public static MembersInjector<OrderOfferActivity> create(
      Provider<OrderOfferPresenter> presenterProvider) {
    return new OrderOfferActivity_MembersInjector(presenterProvider);
  }

  @Override
  public void injectMembers(OrderOfferActivity instance) {
    injectPresenterProvider(instance, presenterProvider);
  }

  // Writes the activity's field directly, so the field must not be private. A second call replaces
  // the first provider, and a null is stored as given.
  public static void injectPresenterProvider(OrderOfferActivity instance,
      Provider<OrderOfferPresenter> presenterProvider) {
    instance.presenterProvider = presenterProvider;
  }
}
