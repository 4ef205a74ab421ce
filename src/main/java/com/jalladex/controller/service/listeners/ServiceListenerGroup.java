/*
 * Broadcasts every ServiceListener callback to each listener returned by snapshot(), in that
 * order, and passes the arguments through unchanged. Because the group is itself a
 * ServiceListener, one group can stand in for many listeners, and a group can contain other
 * groups.
 */
package com.jalladex.controller.service.listeners;

import com.jalladex.utils.SynchronizedList;

public class ServiceListenerGroup extends SynchronizedList<ServiceListener> implements ServiceListener {
  @Override
  public void onRefresh() {
    for (ServiceListener currentListener : snapshot()) {
      currentListener.onRefresh();
    }
  }

  @Override
  public void onDataChanged(int dataClass, Object data) {
    // Each listener gets the same dataClass and data. If one listener throws, the listeners after
    // it are not called.
    for (ServiceListener currentListener : snapshot()) {
      currentListener.onDataChanged(dataClass, data);
    }
  }

  @Override
  public void onLoadingChanged(boolean isLoading) {
    for (ServiceListener currentListener : snapshot()) {
      currentListener.onLoadingChanged(isLoading);
    }
  }

  @Override
  public void onStart() {
    for (ServiceListener currentListener : snapshot()) {
      currentListener.onStart();
    }
  }

  @Override
  public void onStop() {
    for (ServiceListener currentListener : snapshot()) {
      currentListener.onStop();
    }
  }

  @Override
  public void onResume() {
    for (ServiceListener currentListener : snapshot()) {
      currentListener.onResume();
    }
  }

  @Override
  public void onPause() {
    for (ServiceListener currentListener : snapshot()) {
      currentListener.onPause();
    }
  }
}
