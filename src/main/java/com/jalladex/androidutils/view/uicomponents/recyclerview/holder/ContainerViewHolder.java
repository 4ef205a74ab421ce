/*
 * Holds a FrameLayout as a RecyclerView row and puts one prebuilt view into it, replacing whatever
 * the row showed before.
 */
package com.jalladex.androidutils.view.uicomponents.recyclerview.holder;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public final class ContainerViewHolder extends RecyclerView.ViewHolder {

    @NonNull
    private final FrameLayout container;

    public ContainerViewHolder(@NonNull FrameLayout wrapContainer) {
        super(wrapContainer);
        this.container = wrapContainer;
    }

    public void setContent(@NonNull View sourceView) {
        container.removeAllViews();

        // A view can have only one parent, so it is detached first; -1 and -2 are MATCH_PARENT and
        // WRAP_CONTENT, so the view fills the row's width and wraps its height.
        ViewParent parent = sourceView.getParent();
        if (parent instanceof ViewGroup) {
            ((ViewGroup) parent).removeView(sourceView);
        }

        container.addView(sourceView, new FrameLayout.LayoutParams(-1, -2));
    }
}
