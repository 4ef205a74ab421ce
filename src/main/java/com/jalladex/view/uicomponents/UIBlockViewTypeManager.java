/*
 * Maps block parameter classes to RecyclerView view types and back, builds view holders that wrap
 * a block, pushes params into those blocks, and attaches click handling from an ItemBinder. A view
 * type is the 1-based position of a class in the array given to the constructor, and null params
 * get type 0. An unregistered class gets its hashCode as its type. When createViewHolder receives
 * a type that matches no array slot, it builds a UIBListEmptySection.Params block instead.
 */
package com.jalladex.view.uicomponents;

import android.util.Log;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.jalladex.androidutils.view.actions.ActionCallback;
import com.jalladex.androidutils.view.actions.ClickAction;
import com.jalladex.androidutils.view.uicomponents.recyclerview.adapter.ItemBinder;
import com.jalladex.controller.mainactivity.MainActivity;
import com.jalladex.view.uicomponents.uiblock.AbstractUIBParams;
import com.jalladex.view.uicomponents.uiblock.UIBListEmptySection;
import com.jalladex.view.uicomponents.uiblock.UIBlocksContainer;

final class UIBlockViewTypeManager {
	@NonNull private final MainActivity                     mainActivity;
	@NonNull private final Class<? extends AbstractUIBParams>[] paramsClasses;

	UIBlockViewTypeManager(@NonNull final MainActivity mainActivity, @NonNull final Class<? extends AbstractUIBParams>[] paramsClasses) {
		this.mainActivity  = mainActivity;
		this.paramsClasses = paramsClasses;
	}

	// view types are 1-based indexes into paramsClasses
	@Nullable
	private Class<? extends AbstractUIBParams> getParamsClass(final int viewType) {
		// Equivalent to reading paramsClasses[viewType - 1] when that index is in range; with
		// three classes, type 2 yields paramsClasses[1], while 0, negatives or types above the
		// length fall through to null.
		for (int i = 0; i < paramsClasses.length; i++) {
			final Class<? extends AbstractUIBParams> paramsClass = paramsClasses[i];
			if (i + 1 == viewType)
				return paramsClass;
		}

		return null;
	}

	final int getViewType(@Nullable final AbstractUIBParams params) {
		if (params == null)
			return 0;

		return getViewTypeForClass(params.getClass());
	}

	final int getViewTypeForClass(final Class<? extends AbstractUIBParams> paramsClass) {
		for (int i = 0; i < paramsClasses.length; i++) {
			// Compares Class objects by identity, so only the exact registered class matches; a
			// subclass of a registered class does not.
			if (paramsClasses[i] == paramsClass)
				return i + 1;
		}

		Log.w("UIBlockRVAdapter", "WARNING: Could not determine view type for " + paramsClass + ". This class was not passed to the constructor of the adapter. The adapter will attempt to replace it with an UIBListEmptySection.Params as a fallback, but this means the item will not display.");
		// The hashCode serves as the view type; createViewHolder resolves it to the empty-section
		// fallback unless it happens to land in 1..paramsClasses.length.
		return paramsClass.hashCode();
	}

	@NonNull
	RecyclerView.ViewHolder createViewHolder(final int viewType) {
		Class<? extends AbstractUIBParams> paramsClass = getParamsClass(viewType);
		if (paramsClass == null) {
			paramsClass = UIBListEmptySection.Params.class;
		}

		return new UIBViewHolder(UIBlocksContainer.createUIBlockFromParamsClass(mainActivity, paramsClass));
	}

	void bindParams(@NonNull final RecyclerView.ViewHolder holder, @Nullable final AbstractUIBParams params) {
		if (params == null)
			return;

		// The cast requires a holder made by createViewHolder; any Throwable from the cast or from
		// setParams is printed and swallowed, so one failing block does not abort binding.
		try {
			((UIBViewHolder) holder).uiBlock.setParams(params);
		}
		catch (final Throwable t) {
			t.printStackTrace();
		}
	}

	void setClickListener(@Nullable final ItemBinder<AbstractUIBParams> binder, @Nullable final AbstractUIBParams params) {
		if (params == null)
			return;

		// Only clickable params get a new listener; otherwise the params keep whatever listener
		// they already had.
		if (binder != null && binder.isClickable(params))
			params.setOnClickListener(new ClickAction(binder.intProvider) {
				@Override
				public void onClickImpl(final View view, @NonNull final ActionCallback actionCallback) {
					// A click hands the same params instance and the action's callback to the
					// binder.
					binder.bind(params, actionCallback);
				}
			});
	}
}
