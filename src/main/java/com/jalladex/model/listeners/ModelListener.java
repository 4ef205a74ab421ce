package com.jalladex.model.listeners;

import com.jalladex.listeners.EmptyPageListener;

/**
 * Model listener that is told when the user's social groups were updated.
 */
public abstract class ModelListener extends EmptyPageListener {

  public abstract void onModelUpdated();

  @Override
  public void onFocus() {
    // Refreshes the model each time the page gains focus.
    onModelUpdated();
  }
}
