package com.jalladex.controller.service.hooks;

// Listener for lifecycle events: start, stop and data reset.

public interface LifecycleListener {

  void onStart();
  void onStop();
  /**
   * RescheduleManager refreshes its schedule on both onStop and onDataReset.
   */
  void onDataReset();
}
