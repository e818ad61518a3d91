/*
 * Base class for MainService that injects its fields from a Hilt service component. The component
 * manager is built on first request with double-checked locking, and generatedComponent reaches
 * the component through it. onCreate triggers a single injection, guarded by the injected flag.
 */
package ru.telribex.driver.data.services;

import dagger.hilt.android.internal.managers.ServiceComponentManager;
import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.UnsafeCasts;

import android.app.Service;

public abstract class Hilt_MainService extends Service implements GeneratedComponentManagerHolder {
  private volatile ServiceComponentManager componentManager;

  private final Object componentManagerLock = new Object();

  private boolean injected = false;

  @Override
  public void onCreate() {
    // Fields are injected before the service's own onCreate runs.
    inject();
    super.onCreate();
  }

  @Override
  public final ServiceComponentManager componentManager() {
    if (componentManager == null) {
      synchronized (componentManagerLock) {
        if (componentManager == null) {
          componentManager = createComponentManager();
        }
      }
    }
    return componentManager;
  }

  protected ServiceComponentManager createComponentManager() {
    return new ServiceComponentManager(this);
  }

  @Override
  public final Object generatedComponent() {
    return this.componentManager().generatedComponent();
  }

  protected void inject() {
    // Once set, the flag makes repeated calls no-ops, so fields are injected a single time.
    if (!injected) {
      injected = true;
      ((MainService_GeneratedInjector) this.generatedComponent()).injectMainService(UnsafeCasts.<MainService>unsafeCast(this));
    }
  }
}
