/*
 * Injects RegistrationActivity's dependencies once, as soon as the activity has a Context. The
 * constructor adds a context listener that calls inject. inject casts the activity to
 * GeneratedComponentManagerHolder, so an instance without that interface fails with
 * ClassCastException, and passes it to the component's injector.
 */
package ru.telribex.driver.screen.entrancescreen;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;

import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.UnsafeCasts;

import ru.telribex.driver.screen.base.BaseActivity;

public abstract class Hilt_RegistrationActivity extends BaseActivity {
  /**
   * Becomes true on the first inject call and blocks any repeat.
   */
  private boolean injected = false;

  Hilt_RegistrationActivity() {
    _initHiltInternal();
  }

  private void _initHiltInternal() {
    // Added during construction, before any Context exists, so the callback fires when one
    // arrives.
    this.addOnContextAvailableListener(new OnContextAvailableListener() {
          @Override
          public void onContextAvailable(Context context) {
            inject();
          }
        });
  }

  @Override
  protected void inject() {
    // Both the listener and callers of the overridden method may land here, so only the first call
    // does the work.
    if (!injected) {
      injected = true;
      ((RegistrationActivity_GeneratedInjector) ((GeneratedComponentManagerHolder) UnsafeCasts.<Object>unsafeCast(this)).generatedComponent()).injectRegistrationActivity(UnsafeCasts.<RegistrationActivity>unsafeCast(this));
    }
  }
}
