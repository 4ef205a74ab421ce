/*
 * Adapts a List to DataSource by delegating every call to it.
 */
package com.jalladex.androidutils.view.uicomponents.recyclerview.adapter.data;

import androidx.annotation.NonNull;

import java.util.List;

public final class ListDataSource<T> extends DataSource<T>{
  /**
   * The caller's list is kept, not copied, so add and clear change it, and outside changes appear
   * on the next rebuild.
   */
  @NonNull private final List<T> items;

  public ListDataSource(@NonNull List<T> items){
    this.items = items;
  }

  @Override public int size(){
    return items.size();
  }

  @Override public T getItem(int position){
    return items.get(position);
  }

  @Override public void add(T element){
    items.add(element);
  }

  @Override public void clear(){
    items.clear();
  }
}
