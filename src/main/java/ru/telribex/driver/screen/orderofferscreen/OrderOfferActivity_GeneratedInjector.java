/*
 * Declares the call a Hilt component uses to inject an OrderOfferActivity.
 */
package ru.telribex.driver.screen.orderofferscreen;

public interface OrderOfferActivity_GeneratedInjector {
  void injectOrderOfferActivity(OrderOfferActivity orderOfferActivity);
}
