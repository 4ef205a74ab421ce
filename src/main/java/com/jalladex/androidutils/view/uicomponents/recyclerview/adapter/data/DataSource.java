/*
 * Indexed element store that HeaderFooterAdapter reads and appends to; elements may be null.
 */
package com.jalladex.androidutils.view.uicomponents.recyclerview.adapter.data;

import androidx.annotation.Nullable;

public abstract class DataSource<T>{

  public abstract int size();

  @Nullable public abstract T getItem(int position);

  public abstract void add(@Nullable T element);

  public abstract void clear();
}
