/*
 * Makes a BrowserActivity inject itself through its Hilt component once a Context becomes
 * available. The constructor registers a listener that calls inject(). The injected flag turns any
 * later call into a no-op. inject() casts this to GeneratedComponentManagerHolder, so an activity
 * that does not implement it fails with a ClassCastException.
 */
package ru.telribex.driver.screen.income.webview;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;

import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.UnsafeCasts;

import ru.telribex.driver.screen.base.BaseActivity;

public abstract class Hilt_BrowserActivity extends BaseActivity {
  Hilt_BrowserActivity() {
    super();
    _initHiltInternal();
  }

  @SuppressWarnings("deprecation")
  private void _initHiltInternal() {
    addOnContextAvailableListener(new OnContextAvailableListener() {
      @Override
      public void onContextAvailable(Context context) {
        inject();
      }
    });
  }

  private boolean injected = false;

  @Override
  protected void inject() {
    // The flag is set before the component call, so a repeat call does nothing, even one made from
    // inside that component call.
    if (!injected) {
      injected = true;
      ((BrowserActivity_GeneratedInjector) ((GeneratedComponentManagerHolder) this).generatedComponent()).injectBrowserActivity(UnsafeCasts.<BrowserActivity>unsafeCast(this));
    }
  }
}
