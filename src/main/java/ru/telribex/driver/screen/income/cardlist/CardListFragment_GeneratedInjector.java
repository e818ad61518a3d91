/*
 * Declares the method a Dagger component uses to inject a CardListFragment's fields.
 */
package ru.telribex.driver.screen.income.cardlist;

public interface CardListFragment_GeneratedInjector {
  void injectCardListFragment(CardListFragment cardListFragment);
}
