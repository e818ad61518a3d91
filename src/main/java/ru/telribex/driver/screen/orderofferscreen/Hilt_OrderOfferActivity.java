/*
 * Makes an OrderOfferActivity inject itself through its Hilt component once a Context is
 * available. The constructor registers a listener that calls inject(), and the injected flag makes
 * every call after the first do nothing. inject() casts this to GeneratedComponentManagerHolder,
 * so a subclass that does not implement it would throw a ClassCastException.
 */
package ru.telribex.driver.screen.orderofferscreen;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;

import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.UnsafeCasts;

import ru.telribex.driver.screen.base.BaseActivity;

public abstract class Hilt_OrderOfferActivity extends BaseActivity {
  Hilt_OrderOfferActivity() {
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
    // The flag is set before the component is called, so even a repeat call made during injection
    // returns without effect.
    if (!injected) {
      injected = true;
      ((OrderOfferActivity_GeneratedInjector) ((GeneratedComponentManagerHolder) this).generatedComponent()).injectOrderOfferActivity(UnsafeCasts.<OrderOfferActivity>unsafeCast(this));
    }
  }
}
