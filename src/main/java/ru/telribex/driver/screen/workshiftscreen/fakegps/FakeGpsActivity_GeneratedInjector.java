/*
 * Lets a component inject a FakeGpsActivity's fields through one method call.
 */
package ru.telribex.driver.screen.workshiftscreen.fakegps;

public interface FakeGpsActivity_GeneratedInjector {
  void injectFakeGpsActivity(FakeGpsActivity fakeGpsActivity);
}
