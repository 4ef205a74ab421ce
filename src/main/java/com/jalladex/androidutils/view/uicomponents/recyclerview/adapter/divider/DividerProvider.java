/*
 * Chooses the divider for each row from its view type; subclasses override the five-argument
 * method to vary it by type.
 */
package com.jalladex.androidutils.view.uicomponents.recyclerview.adapter.divider;

import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.jalladex.androidutils.view.uicomponents.recyclerview.adapter.HeaderFooterAdapter;

public class DividerProvider{

  @Nullable public Drawable getDividerDrawable(@NonNull RecyclerView recyclerView, @NonNull HeaderFooterAdapter<?> adapter, @NonNull View view, @NonNull Drawable defaultDivider){
    // A child with no adapter position (NO_POSITION, -1) is below any header count, so
    // getItemViewType reports it as a header and it gets no divider.
    return getDividerDrawable(recyclerView, adapter, view, defaultDivider, adapter.getItemViewType(recyclerView.getChildAdapterPosition(view)));
  }

  // Headers (-1) and footers (-2) get no divider.
  @Nullable protected Drawable getDividerDrawable(@NonNull RecyclerView recyclerView, @NonNull HeaderFooterAdapter<?> adapter, @NonNull View view, @NonNull Drawable defaultDivider, int itemType){
    if(itemType==-1 || itemType==-2) return null;
    return defaultDivider;
  }
}
