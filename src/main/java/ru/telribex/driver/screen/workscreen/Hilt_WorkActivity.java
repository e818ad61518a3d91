/*
 * Base class for WorkActivity that runs Hilt injection once the activity's context is available.
 * The constructor registers a context listener that calls inject(), and inject() takes the
 * WorkActivity injector from the activity's component and applies it to this activity.
 */
package ru.telribex.driver.screen.workscreen;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;

import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.UnsafeCasts;

import ru.telribex.driver.screen.base.BaseActivity;

public abstract class Hilt_WorkActivity extends BaseActivity {
  private boolean injected = false;

  /**
   * Package-private, so only classes in this package can extend it.
   */
  Hilt_WorkActivity() {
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
    // The flag guards against a repeated call: injection runs at most once per instance. The casts
    // require the runtime object to be a WorkActivity that is also a
    // GeneratedComponentManagerHolder.
    if (!injected) {
      injected = true;
      ((WorkActivity_GeneratedInjector) ((GeneratedComponentManagerHolder) UnsafeCasts.<WorkActivity>unsafeCast(this)).generatedComponent()).injectWorkActivity(UnsafeCasts.<WorkActivity>unsafeCast(this));
    }
  }
}
