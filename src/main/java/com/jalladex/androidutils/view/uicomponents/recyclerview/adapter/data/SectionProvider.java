/*
 * Groups elements into sections by a string key, and creates and binds the row shown for each key.
 */
package com.jalladex.androidutils.view.uicomponents.recyclerview.adapter.data;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

public abstract class SectionProvider<T>{
  @NonNull public abstract String getKey(@Nullable T element);
  @NonNull public abstract RecyclerView.ViewHolder createViewHolder();
  public abstract void bindHolder(@NonNull RecyclerView.ViewHolder viewHolder, @NonNull String key);
}
