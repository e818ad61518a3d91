/*
 * Injects AdditionalOptionsActivity's fields once a Context is available. The constructor
 * registers a listener, the listener calls inject, and inject passes the activity to the component
 * returned by generatedComponent().
 */
package ru.telribex.driver.screen.other.additional_options;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;

import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.UnsafeCasts;

import ru.telribex.driver.screen.base.BaseActivity;

public abstract class Hilt_AdditionalOptionsActivity extends BaseActivity {
  private boolean injected = false;

  Hilt_AdditionalOptionsActivity() {
    super();
    _initHiltInternal();
  }

  private void _initHiltInternal() {
    addOnContextAvailableListener(new OnContextAvailableListener() {
      @Override
      public void onContextAvailable(Context context) {
        Hilt_AdditionalOptionsActivity.this.inject();
      }
    });
  }

  @Override
  protected void inject() {
    // The flag turns repeated inject calls into no-ops. The casts require this object to be an
    // AdditionalOptionsActivity whose component implements
    // AdditionalOptionsActivity_GeneratedInjector; otherwise the cast throws at injection time.
    if (!injected) {
      injected = true;
      ((AdditionalOptionsActivity_GeneratedInjector) UnsafeCasts.<GeneratedComponentManagerHolder>unsafeCast(this).generatedComponent()).injectAdditionalOptionsActivity((AdditionalOptionsActivity) UnsafeCasts.<AdditionalOptionsActivity>unsafeCast(this));
    }
  }
}
