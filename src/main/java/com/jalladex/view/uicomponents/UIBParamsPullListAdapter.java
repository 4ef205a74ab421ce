/*
 * Paging pull-to-refresh ListView adapter over UI-block params. Each row is built through
 * UIBlocksContainer, reusing convertView where it can, and view types come from the item's exact
 * class in the constructor list. Subclasses provide the paging through the base adapter.
 */
package com.jalladex.view.uicomponents;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.jalladex.androidutils.view.uicomponents.listview.PullToRefreshListViewContainer;
import com.jalladex.androidutils.view.uicomponents.listview.PagingListAdapter;
import com.jalladex.controller.mainactivity.MainActivity;
import com.jalladex.utils.ListHolder;
import com.jalladex.view.uicomponents.uiblock.AbstractUIBParams;
import com.jalladex.view.uicomponents.uiblock.UIBlocksContainer;

public abstract class UIBParamsPullListAdapter extends PagingListAdapter<AbstractUIBParams> {
	
	private final @NonNull MainActivity activity;
	private final @NonNull Class<? extends AbstractUIBParams>[] itemTypes;
	
	@SuppressWarnings("unchecked")
	public UIBParamsPullListAdapter(@NonNull MainActivity activity, PullToRefreshListViewContainer pullListViewContainer, @NonNull Class<? extends AbstractUIBParams>... itemTypes) {
		super(activity, pullListViewContainer);
		this.activity = activity;
		this.itemTypes = itemTypes;
	}
	
	/**
	 * Final and empty, so a subclass cannot load through this runnable signature, and neither
	 * callback is run from it.
	 */
	@Deprecated
	protected final void loadItems(int pageNumber, int pageSize, final Runnable onSuccess, Runnable onFailure, final ListHolder listHolder) {}
	
	@Override
	protected View getItemView(int position, AbstractUIBParams item, ViewGroup parent, View convertView) {
		// The item argument is ignored and the item is read again by position.
		AbstractUIBParams itemParams = getItem(position);
		assert itemParams != null;
		return UIBlocksContainer.getAsViewHolder(activity, itemParams, convertView).getInflatedView();
	}
	
	@Override
	public final int getItemViewType(int position) {
		AbstractUIBParams item = getItem(position);
		if (item == null)
			return 0;
		
		// Exact class match: with types {A, B}, an item of class A gives 1, while a null or
		// unlisted item gives 0.
		for (int i = 0; i < itemTypes.length; i++) {
			if (itemTypes[i] == item.getClass()) {
				return i + 1;
			}
		}
		return 0;
	}
	
	@Override
	public final int getViewTypeCount() {
		// The extra 1 counts view type 0.
		return itemTypes.length + 1;
	}
	
}
