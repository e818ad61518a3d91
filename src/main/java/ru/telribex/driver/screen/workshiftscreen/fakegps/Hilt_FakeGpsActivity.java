/*
 * At construction, registers a listener that calls inject() once a context becomes available.
 * inject() gets the component by casting this activity to GeneratedComponentManagerHolder, then
 * hands the activity, cast to FakeGpsActivity, to that component's FakeGpsActivity injector.
 */
package ru.telribex.driver.screen.workshiftscreen.fakegps;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;

import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.UnsafeCasts;

import ru.telribex.driver.screen.base.BaseActivity;

/**
 * Base class for FakeGpsActivity that performs Hilt member injection once a context is available.
 */
public abstract class Hilt_FakeGpsActivity extends BaseActivity {
  /**
   * Guards against repeated injection. Because it is set before the component call, later inject()
   * calls do nothing even if the first call threw.
   */
  private boolean injected = false;

  Hilt_FakeGpsActivity() {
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
    if (!injected) {
      injected = true;
      ((FakeGpsActivity_GeneratedInjector) ((GeneratedComponentManagerHolder) UnsafeCasts.unsafeCast(this)).generatedComponent()).injectFakeGpsActivity(UnsafeCasts.<FakeGpsActivity>unsafeCast(this));
    }
  }
}
