/*
 * Delivers a loaded list, or null, to onDataChanged, which subclasses override; setData unwraps a
 * ListHolder and clear reports null.
 */
package com.jalladex.androidutils.view.uicomponents.recyclerview.loadmore;

import androidx.annotation.Nullable;

import com.jalladex.utils.ListHolder;

import java.util.List;

public abstract class ListCallback<T> {

	public void onDataChanged(@Nullable List<T> data) {

	}

	public final void setData(@Nullable ListHolder<T> data) {
		onDataChanged(data == null ? null : data.getList());
	}

	public final void clear() {
		onDataChanged(null);
	}
}
