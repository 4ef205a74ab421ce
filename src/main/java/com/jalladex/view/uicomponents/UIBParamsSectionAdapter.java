/*
 * Section header provider for recycler lists. Every header is a list-section-title UI block, and
 * subclasses supply only the title text for a section key through formatTitle.
 */
package com.jalladex.view.uicomponents;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.jalladex.androidutils.view.uicomponents.recyclerview.adapter.data.SectionProvider;
import com.jalladex.controller.mainactivity.MainActivity;
import com.jalladex.view.uicomponents.uiblock.AbstractUIB;
import com.jalladex.view.uicomponents.uiblock.UIBListSectionTitle;
import com.jalladex.view.uicomponents.uiblock.UIBlocksContainer;

public abstract class UIBParamsSectionAdapter<T> extends SectionProvider<T> {
	
	private final @NonNull MainActivity activity;
	
	protected UIBParamsSectionAdapter(@NonNull MainActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final @NonNull RecyclerView.ViewHolder createViewHolder() {
		// Every header holder wraps a block built from the same params class, which is what makes
		// the casts in bindHolder hold.
		AbstractUIB uiBlock = UIBlocksContainer.createUIBlockFromParamsClass(activity, UIBListSectionTitle.Params.class);
		return new UIBViewHolder(uiBlock);
	}
	
	protected abstract @NonNull String formatTitle(@NonNull String key);
	
	@SuppressWarnings("unchecked")
	@Override
	public final void bindHolder(@NonNull RecyclerView.ViewHolder holder, @NonNull String key) {
		// The casts hold only for holders made by createViewHolder. Each bind sets a freshly built
		// params object carrying the formatted title.
		UIBViewHolder uiBViewHolder = (UIBViewHolder) holder;
		((UIBListSectionTitle) uiBViewHolder.uiBlock).setParams(
				new UIBListSectionTitle.Params(activity)
						.setTitleText(formatTitle(key))
		);
	}
}
