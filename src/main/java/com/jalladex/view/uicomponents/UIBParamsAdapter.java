/*
 * Header/footer recycler adapter whose items are UI-block params. Every item decision is delegated
 * to one UIBlockViewTypeManager built from the supported params classes: view type, holder
 * creation, binding and click wiring. The data source is optional.
 */
package com.jalladex.view.uicomponents;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.jalladex.androidutils.view.uicomponents.recyclerview.adapter.HeaderFooterAdapter;
import com.jalladex.androidutils.view.uicomponents.recyclerview.adapter.ItemBinder;
import com.jalladex.androidutils.view.uicomponents.recyclerview.adapter.data.DataSource;
import com.jalladex.controller.mainactivity.MainActivity;
import com.jalladex.view.uicomponents.uiblock.AbstractUIBParams;

public class UIBParamsAdapter extends HeaderFooterAdapter<AbstractUIBParams> {
	
	/**
	 * Created once per adapter and shared, so createItemViewHolder and getItemType agree on
	 * viewType numbers.
	 */
	private final @NonNull UIBlockViewTypeManager viewHolderFactory;
	
	public UIBParamsAdapter(@NonNull MainActivity activity, @Nullable DataSource<AbstractUIBParams> sectionManager, @NonNull Class<? extends AbstractUIBParams>... types) {
		super(sectionManager);
		this.viewHolderFactory = new UIBlockViewTypeManager(activity, types);
	}
	
	/**
	 * Builds the adapter with a null data source.
	 */
	public UIBParamsAdapter(@NonNull MainActivity activity, @NonNull Class<? extends AbstractUIBParams>... types) {
		this(activity, null, types);
	}
	
	/**
	 * Exposes the same class-to-viewType mapping that getItemType uses, for callers that need the
	 * number for a params class.
	 */
	public final int getViewType(Class<? extends AbstractUIBParams> uiBlockParamsClass) {
		return viewHolderFactory.getViewTypeForClass(uiBlockParamsClass);
	}
	
	@Override
	public final @NonNull RecyclerView.ViewHolder createItemViewHolder(@NonNull ViewGroup parent, int viewType) {
		// The parent is not passed on; the manager builds the view from the view type alone.
		return viewHolderFactory.createViewHolder(viewType);
	}
	
	@Override
	public void bindItemViewHolder(@NonNull RecyclerView.ViewHolder holder, int position, @Nullable AbstractUIBParams data) {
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
