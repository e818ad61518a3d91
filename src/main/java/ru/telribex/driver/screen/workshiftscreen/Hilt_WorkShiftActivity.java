/*
 * Performs Hilt injection for WorkShiftActivity. The constructor registers a listener that calls
 * inject() once the activity's context is available. inject() then asks the activity's component
 * for its WorkShiftActivity injector and injects into this object.
 */
package ru.telribex.driver.screen.workshiftscreen;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;

import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.UnsafeCasts;

import ru.telribex.driver.screen.base.BaseActivity;

public abstract class Hilt_WorkShiftActivity extends BaseActivity {
  private boolean injected = false;

  Hilt_WorkShiftActivity() {
    _initHiltInternal();
  }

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
    // The flag limits injection to at most once per instance, however many times inject() is
    // called.
    if (!injected) {
      injected = true;
      ((WorkShiftActivity_GeneratedInjector) ((GeneratedComponentManagerHolder) UnsafeCasts.unsafeCast(this)).generatedComponent()).injectWorkShiftActivity((WorkShiftActivity) UnsafeCasts.unsafeCast(this));
    }
  }
}
