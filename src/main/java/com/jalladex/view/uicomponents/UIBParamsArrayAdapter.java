/*
 * ListView array adapter over UI-block params. Each row view is built through UIBlocksContainer,
 * which may reuse convertView. View types come from the position of the item's exact class in the
 * constructor's list.
 */
package com.jalladex.view.uicomponents;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.jalladex.androidutils.view.uicomponents.listview.StyledArrayAdapter;
import com.jalladex.controller.mainactivity.MainActivity;
import com.jalladex.view.uicomponents.uiblock.AbstractUIBParams;
import com.jalladex.view.uicomponents.uiblock.UIBlocksContainer;

public class UIBParamsArrayAdapter extends StyledArrayAdapter<AbstractUIBParams> {
	
	private final @NonNull MainActivity activity;
	private final @NonNull Class<? extends AbstractUIBParams>[] itemTypes;
	
	@SuppressWarnings("unchecked")
	public UIBParamsArrayAdapter(@NonNull MainActivity activity, @NonNull Class<? extends AbstractUIBParams>... itemTypes) {
		// The simple item layout given to the base class is not used for rows, because
		// createItemView builds each view itself.
		super(activity, android.R.layout.simple_list_item_1);
		this.activity = activity;
		this.itemTypes = itemTypes;
	}
	
	@Override @NonNull
	public View createItemView(int position, View convertView, ViewGroup parent) {
		AbstractUIBParams item = getItem(position);
		assert item != null;
		return UIBlocksContainer.getAsViewHolder(activity, item, convertView).getInflatedView();
	}
	
	@Override
	public final int getItemViewType(int position) {
		AbstractUIBParams item = getItem(position);
		if (item == null)
			return 0;
		
		// Matches exact classes only, so subclasses of a listed class are not matched. With types
		// {A, B}, an item of class B gives 2, while a null or unlisted item gives 0.
		for (int i = 0; i < itemTypes.length; i++) {
			if (itemTypes[i] == item.getClass()) {
				return i + 1;
			}
		}
		return 0;
	}
	
	@Override
	public final int getViewTypeCount() {
		// The extra 1 counts view type 0, used for null and unlisted items.
		return itemTypes.length + 1;
	}
}
