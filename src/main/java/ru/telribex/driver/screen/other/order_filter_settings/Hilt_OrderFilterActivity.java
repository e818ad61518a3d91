/*
 * Injects OrderFilterActivity's fields once a Context is available. The constructor adds a context
 * listener, the listener calls inject, and inject passes the activity to the component returned by
 * generatedComponent().
 */
package ru.telribex.driver.screen.other.order_filter_settings;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;

import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.UnsafeCasts;

import ru.telribex.driver.screen.base.BaseActivity;

public abstract class Hilt_OrderFilterActivity extends BaseActivity {
  private boolean injected = false;

  Hilt_OrderFilterActivity() {
    super();
    _initHiltInternal();
  }

  private void _initHiltInternal() {
    addOnContextAvailableListener(new OnContextAvailableListener() {
      @Override
      public void onContextAvailable(Context context) {
        Hilt_OrderFilterActivity.this.inject();
      }
    });
  }

  @Override
  protected void inject() {
    // Setting the flag first makes every later inject call a no-op. The casts require this object
    // to be an OrderFilterActivity whose component implements
    // OrderFilterActivity_GeneratedInjector; otherwise the cast throws.
    if (!injected) {
      injected = true;
      ((OrderFilterActivity_GeneratedInjector) UnsafeCasts.<GeneratedComponentManagerHolder>unsafeCast(this).generatedComponent()).injectOrderFilterActivity((OrderFilterActivity) UnsafeCasts.<OrderFilterActivity>unsafeCast(this));
    }
  }
}
