/*
 * Adapts pages of domain objects of type T to the UI-block recycler adapter. A subclass loads raw
 * pages through loadItems, and toParams turns each object into block params that are tagged with
 * their source object before being handed to the load-more callback. Later, getKey reads the
 * tagged object back and asks getViewType for its key. Subclasses supply the loading, the mapping
 * and the key choice; the callback path and the key lookup are final.
 */
package com.jalladex.view.uicomponents;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.jalladex.androidutils.view.uicomponents.recyclerview.REPullRecyclerView;
import com.jalladex.androidutils.view.uicomponents.recyclerview.loadmore.ListCallback;
import com.jalladex.controller.mainactivity.MainActivity;
import com.jalladex.view.uicomponents.uiblock.AbstractUIBParams;
import com.jalladex.view.uicomponents.uiblock.UIBImageRowItem;

import java.util.ArrayList;
import java.util.List;

public abstract class AssociatedObjectRecyclerAdapter<T> extends UIBRecyclerAdapter {
	
	/**
	 * Defaults to a single supported block type, the image row item params.
	 */
	public AssociatedObjectRecyclerAdapter(@NonNull MainActivity activity, REPullRecyclerView recyclerView) {
		this(activity, recyclerView, UIBImageRowItem.Params.class);
	}
	
	public AssociatedObjectRecyclerAdapter(@NonNull MainActivity activity, REPullRecyclerView recyclerView, @NonNull Class<? extends AbstractUIBParams>... types) {
		super(activity, recyclerView, types);
	}
	
	public AssociatedObjectRecyclerAdapter(@NonNull MainActivity activity, RecyclerView recyclerView, @NonNull Class<? extends AbstractUIBParams>... types) {
		super(activity, recyclerView, types);
	}
	
	/**
	 * A null page stays null, so the callback can tell it apart from an empty page. Objects for
	 * which toParams returns null are dropped, so 5 objects with 2 unmapped give 3 params.
	 */
	private @Nullable List<AbstractUIBParams> toParamsList(@Nullable List<T> dataList) {
		if (dataList == null) return null;
		List<AbstractUIBParams> list = new ArrayList<>();
		for (T data : dataList) {
			AbstractUIBParams uiBParams = toParams(data);
			if (uiBParams != null) {
				// Tagging each params with its source object is what lets getKey recover T later;
				// an untagged params falls back to key 0.
				uiBParams.setAssociatedObject(data);
				list.add(uiBParams);
			}
		}
		return list;
	}
	
	@Override
	protected final void createCallback(int pageNumber, int pageSize, @NonNull final ListCallback<AbstractUIBParams> callback) {
		// Wraps the caller's callback so each page from loadItems is converted before it is
		// delivered.
		loadItems(pageNumber, pageSize, new ListCallback<T>() {
			@Override
			public void onDataChanged(@Nullable List<T> data) {
				callback.onDataChanged(toParamsList(data));
			}
		});
	}
	
	protected abstract void loadItems(int pageNumber, int pageSize, @NonNull ListCallback<T> callback);
	protected abstract @Nullable AbstractUIBParams toParams(@NonNull T data);
	protected abstract int getViewType(@NonNull T data);
	
	@Override
	protected final int getKey(AbstractUIBParams uiBParams) {
		// Any throwable from reading the object or from getViewType, such as a ClassCastException
		// when the tagged object is not a T, is printed and mapped to key 0, the same key used
		// when no object is attached.
		try {
			@SuppressWarnings("unchecked")
			T data = (T) AbstractUIBParams.getAssociatedObject(uiBParams);
			return (data != null) ? getViewType(data) : 0;
		}catch(Throwable t) {
			t.printStackTrace();
			return 0;
		}
	}
}
