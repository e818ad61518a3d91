/*
 * Declares the call a Hilt component uses to inject a BrowserActivity.
 */
package ru.telribex.driver.screen.income.webview;

public interface BrowserActivity_GeneratedInjector {
  void injectBrowserActivity(BrowserActivity browserActivity);
}
