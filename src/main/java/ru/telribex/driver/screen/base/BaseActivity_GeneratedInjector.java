/*
 * Declares the one method through which a BaseActivity receives its injected members.
 */
package ru.telribex.driver.screen.base;

public interface BaseActivity_GeneratedInjector {
  void injectBaseActivity(BaseActivity baseActivity);
}
