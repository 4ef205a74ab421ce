package com.jalladex.controller.service.hooks;

/**
 * A no-op listener.
 * Allows you to implement only the methods you need.
 */
public class NoOpLifecycleListener implements LifecycleListener {

  /**
   * RescheduleManager extends this class, overriding onStop and onDataReset and leaving onStart
   * empty.
   */
  @Override
  public void onStart() {}

  @Override
  public void onStop() {}

  @Override
  public void onDataReset() {}
}
