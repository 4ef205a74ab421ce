/*
 * Narrows the associated-object recycler adapter to API resource types. It also offers an item-id
 * provider that derives each row's id from the resource attached to that row's params.
 * Constructors without a block type default to the image row item params.
 */
package com.jalladex.view.uicomponents;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.jalladex.androidutils.view.uicomponents.recyclerview.REPullRecyclerView;
import com.jalladex.androidutils.view.uicomponents.recyclerview.adapter.HeaderFooterAdapter;
import com.jalladex.androidutils.view.uicomponents.recyclerview.itemid.ItemIdProvider;
import com.jalladex.controller.mainactivity.MainActivity;
import com.jalladex.studentlifemobileapi.resource.AbstractResource;
import com.jalladex.view.uicomponents.uiblock.AbstractUIBParams;
import com.jalladex.view.uicomponents.uiblock.UIBImageRowItem;

public abstract class ResourceRecyclerAdapter<T extends AbstractResource> extends AssociatedObjectRecyclerAdapter<T> {
	
	/**
	 * Id provider that turns a row's params back into its resource and asks the subclass for the
	 * id.
	 */
	public static abstract class ResourceItemIdAdapter<T extends AbstractResource> extends ItemIdProvider {
		
		@Override
		public final long getItemIdAt(HeaderFooterAdapter headerFooterAdapter, int position) {
			// Final so subclasses change only the resource-to-id step, not the position lookup,
			// which is passed through unchanged.
			return super.getItemIdAt(headerFooterAdapter, position);
		}
		
		@Override
		public final long getItemId(HeaderFooterAdapter headerFooterAdapter, int position, @Nullable Object data) {
			T resource = null;
			// Null data and data that is not block params fail the instanceof test, so header or
			// footer rows get id 0.
			if (data instanceof AbstractUIBParams) {
				//noinspection unchecked
				resource = (T) AbstractUIBParams.getAssociatedObject((AbstractUIBParams) data);
			}
			// Rows without an attached resource also get 0, so all such rows share one id.
			return resource == null ? 0 : getItemId(resource);
		}
		
		public abstract long getItemId(@NonNull T resource);
	}
	
	/**
	 * One-argument forms for both RecyclerView kinds default to the image row block type.
	 */
	public ResourceRecyclerAdapter(@NonNull MainActivity activity, RecyclerView recyclerView) {
		this(activity, recyclerView, UIBImageRowItem.Params.class);
	}
	
	public ResourceRecyclerAdapter(@NonNull MainActivity activity, REPullRecyclerView recyclerView) {
		this(activity, recyclerView, UIBImageRowItem.Params.class);
	}
	
	public ResourceRecyclerAdapter(@NonNull MainActivity activity, RecyclerView recyclerView, @NonNull Class<? extends AbstractUIBParams>... types) {
		super(activity, recyclerView, types);
	}
	
	public ResourceRecyclerAdapter(@NonNull MainActivity activity, REPullRecyclerView recyclerView, @NonNull Class<? extends AbstractUIBParams>... types) {
		super(activity, recyclerView, types);
	}
}
