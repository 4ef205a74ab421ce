/*
 * Load-more recycler adapter over UI-block params. View types, holder creation, binding and click
 * wiring are all delegated to one UIBlockViewTypeManager built from the supported params classes.
 * The two constructors differ only in the RecyclerView kind passed to the base class.
 */
package com.jalladex.view.uicomponents;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.jalladex.androidutils.view.uicomponents.recyclerview.REPullRecyclerView;
import com.jalladex.androidutils.view.uicomponents.recyclerview.adapter.ItemBinder;
import com.jalladex.androidutils.view.uicomponents.recyclerview.loadmore.LoadMoreAdapter;
import com.jalladex.controller.mainactivity.MainActivity;
import com.jalladex.view.uicomponents.uiblock.AbstractUIBParams;

public abstract class UIBRecyclerAdapter extends LoadMoreAdapter<AbstractUIBParams> {
	
	
	/**
	 * Shared by holder creation and getItemType, so both use the same viewType numbering.
	 */
	private final @NonNull UIBlockViewTypeManager viewHolderFactory;
	
	public UIBRecyclerAdapter(@NonNull MainActivity activity, REPullRecyclerView recyclerView, @NonNull Class<? extends AbstractUIBParams>... types) {
		super(activity, recyclerView);
		this.viewHolderFactory = new UIBlockViewTypeManager(activity, types);
	}
	
	public UIBRecyclerAdapter(@NonNull MainActivity activity, RecyclerView recyclerView, @NonNull Class<? extends AbstractUIBParams>... types) {
		super(activity, recyclerView);
		this.viewHolderFactory = new UIBlockViewTypeManager(activity, types);
	}
	
	@Override
	public final @NonNull RecyclerView.ViewHolder createItemViewHolder(@NonNull ViewGroup parent, int viewType) {
		// The parent is not passed on; the manager builds the holder from the view type alone.
		return viewHolderFactory.createViewHolder(viewType);
	}
	
	@Override
	public void bindItemViewHolder(@NonNull RecyclerView.ViewHolder holder, int viewType, @Nullable AbstractUIBParams data) {
		// The base class binds first, and the block params are applied after it.
		super.bindItemViewHolder(holder, viewType, data);
		viewHolderFactory.bindParams(holder, data);
	}
	
	@Override
	protected void bindClickListener(@NonNull RecyclerView.ViewHolder holder, @Nullable ItemBinder<AbstractUIBParams> itemBinder, @Nullable AbstractUIBParams data) {
		// The holder is not used; the listener is set from the item binder and the data.
		viewHolderFactory.setClickListener(itemBinder, data);
	}
	
	@Override
	protected final int getItemType(int position) {
		return viewHolderFactory.getViewType(getItem(position));
	}
}
