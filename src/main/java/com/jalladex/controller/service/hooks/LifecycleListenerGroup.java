/*
 * Passes each lifecycle event, one after another, to each listener returned by snapshot(). Because
 * the group is itself a LifecycleListener, it can be registered wherever a single listener is
 * accepted.
 */
package com.jalladex.controller.service.hooks;

import com.jalladex.utils.SynchronizedList;

public class LifecycleListenerGroup extends SynchronizedList<LifecycleListener> implements LifecycleListener {
  @Override
  public void onStart() {
    for (LifecycleListener subListener : snapshot()) {
      subListener.onStart();
    }
  }

  @Override
  public void onStop() {
    for (LifecycleListener subListener : snapshot()) {
      subListener.onStop();
    }
  }

  @Override
  public void onDataReset() {
    for (LifecycleListener subListener : snapshot()) {
      subListener.onDataReset();
    }
  }
}
