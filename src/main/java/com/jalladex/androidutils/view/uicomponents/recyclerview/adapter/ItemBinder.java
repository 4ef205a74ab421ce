/*
 * Handles clicks on adapter rows: HeaderFooterAdapter attaches a ClickAction built from
 * intProvider, and on a click calls bind with the row's element and the action's callback.
 */
package com.jalladex.androidutils.view.uicomponents.recyclerview.adapter;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jalladex.androidutils.app.controller.base.ControllerHolder;
import com.jalladex.androidutils.view.actions.ActionCallback;
import com.jalladex.utils.cache.resolve.value.model.IntProvider;

public abstract class ItemBinder<T>{
  @NonNull public final IntProvider intProvider; 

  public ItemBinder(){
    this(ControllerHolder.getFocus());
  }

  public ItemBinder(@NonNull IntProvider intProvider){
    this.intProvider = intProvider;
  }

  public abstract void bind(@Nullable T element, @NonNull ActionCallback actionCallback);

  /**
   * Returning false makes the adapter clear the row's click listener.
   */
  public boolean isClickable(@Nullable T element){
    return true;
  }
}
