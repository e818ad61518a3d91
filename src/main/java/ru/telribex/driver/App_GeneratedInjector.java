/*
 * Declares injectApp, which SingletonC inherits so Dagger can member-inject an App.
 */
package ru.telribex.driver;

public interface App_GeneratedInjector {
  void injectApp(App app);
}
