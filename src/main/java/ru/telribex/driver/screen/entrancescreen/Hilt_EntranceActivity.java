/*
 * Injects EntranceActivity's dependencies once, as soon as the activity has a Context. The
 * constructor registers a context listener that calls inject. inject then fetches the component
 * from the activity, which must implement GeneratedComponentManagerHolder, and hands the activity
 * to its injector.
 */
package ru.telribex.driver.screen.entrancescreen;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;

import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.UnsafeCasts;

import ru.telribex.driver.screen.base.BaseActivity;

public abstract class Hilt_EntranceActivity extends BaseActivity {
  /**
   * Set on the first inject call so later calls do nothing.
   */
  private boolean injected = false;

  Hilt_EntranceActivity() {
    _initHiltInternal();
  }

  private void _initHiltInternal() {
    // Registered in the constructor so that injection follows the first Context, with no step
    // needed from subclasses.
    this.addOnContextAvailableListener(new OnContextAvailableListener() {
          @Override
          public void onContextAvailable(Context context) {
            inject();
          }
        });
  }

  @Override
  protected void inject() {
    // inject can be reached from the listener and from callers of the overridden method, and this
    // check lets only the first one inject.
    if (!injected) {
      injected = true;
      ((EntranceActivity_GeneratedInjector) ((GeneratedComponentManagerHolder) UnsafeCasts.<Object>unsafeCast(this)).generatedComponent()).injectEntranceActivity(UnsafeCasts.<EntranceActivity>unsafeCast(this));
    }
  }
}
