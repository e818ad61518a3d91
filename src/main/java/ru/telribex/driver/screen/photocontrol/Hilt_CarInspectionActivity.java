/*
 * Base class for CarInspectionActivity that runs Hilt injection once the activity's context
 * becomes available. The constructor registers a context listener, the listener calls inject(),
 * and inject() takes the injector from this activity's component and applies it to the activity.
 */
package ru.telribex.driver.screen.photocontrol;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;

import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.UnsafeCasts;

import ru.telribex.driver.screen.base.BaseActivity;

public abstract class Hilt_CarInspectionActivity extends BaseActivity {
  private boolean injected = false;

  /**
   * Package-private, so only classes in this package can extend it; registration happens here so
   * no subclass needs to remember it.
   */
  Hilt_CarInspectionActivity() {
    super();
    _initHiltInternal();
  }

  /**
   * Called from the constructor; injects the activity once its context is available.
   */
  private void _initHiltInternal() {
    addOnContextAvailableListener(new OnContextAvailableListener() {
          @Override
          public void onContextAvailable(Context context) {
            inject();
          }
        });
  }

  @Override
  protected void inject() {
    // The flag is set before injecting, so any repeated call to inject() returns without doing
    // anything. The casts assume this object is both a CarInspectionActivity and a
    // GeneratedComponentManagerHolder.
    if (!injected) {
      injected = true;
      ((CarInspectionActivity_GeneratedInjector) ((GeneratedComponentManagerHolder) UnsafeCasts.<CarInspectionActivity>unsafeCast(this)).generatedComponent()).injectCarInspectionActivity(UnsafeCasts.<CarInspectionActivity>unsafeCast(this));
    }
  }
}
