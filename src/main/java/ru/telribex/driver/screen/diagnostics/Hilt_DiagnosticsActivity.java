/*
 * Base for DiagnosticsActivity that injects its fields once a Context is available. The
 * constructor registers a listener whose callback calls inject. inject fetches the activity's
 * component and passes the activity to it as a DiagnosticsActivity_GeneratedInjector. The injected
 * flag lets injection run at most once per instance.
 */
package ru.telribex.driver.screen.diagnostics;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;

import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.UnsafeCasts;

import ru.telribex.driver.screen.base.BaseActivity;

public abstract class Hilt_DiagnosticsActivity extends BaseActivity {
  private boolean injected = false;

  Hilt_DiagnosticsActivity() {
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
    // The flag is set before injecting, so a second call, from the listener or any other caller,
    // skips injection.
    if (!injected) {
      // Requires this activity to implement GeneratedComponentManagerHolder and its component to
      // implement DiagnosticsActivity_GeneratedInjector; otherwise these casts throw
      // ClassCastException.
      injected = true;
      ((DiagnosticsActivity_GeneratedInjector) ((GeneratedComponentManagerHolder) UnsafeCasts.<Object>unsafeCast(this)).generatedComponent()).injectDiagnosticsActivity(UnsafeCasts.<DiagnosticsActivity>unsafeCast(this));
    }
  }
}
