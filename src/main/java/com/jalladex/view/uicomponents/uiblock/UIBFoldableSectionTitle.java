/*
 * Draws a section header made of a title, a count badge and an optional fold arrow. applyParams
 * fills these from package-private Params fields that it reads directly. The title comes from a
 * string resource or plain text and can be set to all caps. The same count feeds both a suffix
 * hint on the title and the badge. A three-state foldedState decides whether the arrow shows and
 * which icon it uses.
 */
package com.jalladex.view.uicomponents.uiblock;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;

import com.jalladex.androidutils.ImageLoader;
import com.jalladex.androidutils.UiUtils;
import com.jalladex.CountFormatter;
import com.readyeducation.vistacollege.R;

public class UIBFoldableSectionTitle extends AbstractUIB<UIBFoldableSectionTitle.Params> {
	
	private ImageView stateIcon;
	private TextView titleTextView;
	private TextView countTextView;
	
	public UIBFoldableSectionTitle(@NonNull Context context) throws Throwable {
		super(context);
	}
	
	@Override
	protected int getLayoutResId() {
		return R.layout.component_ui_block_drawer_section_title;
	}
	
	@Override
	protected void initView(View inflatedView) {
		stateIcon = inflatedView.findViewById(R.id.component_ui_block_drawer_section_title_state_icon);
		titleTextView = inflatedView.findViewById(R.id.component_ui_block_drawer_section_title_title_text);
		countTextView = inflatedView.findViewById(R.id.component_ui_block_drawer_section_title_count_text);
	}
	
	@Override
	protected void applyParams(@NonNull Params params) {
		super.applyParams(params);
		
		// The base helper gets both the resource id and the plain string; which of the two is
		// shown is decided there.
		setTextViewText(titleTextView, params.titleTextResId, params.titleText);
		titleTextView.setAllCaps(params.titleAllCaps);
		// The count is used twice: here as hint text on the title, and below as the badge number.
		titleTextView.setHint(CountFormatter.getNewItemsSuffix(context, params.count));
		
		// null hides the arrow entirely; true shows the unfold icon and false shows the fold icon.
		if(params.foldedState == null)
			stateIcon.setVisibility(View.GONE);
		else {
			ImageLoader.showResource(context, stateIcon, params.foldedState ? R.drawable.drawer_unfold_link_icon : R.drawable.drawer_fold_link_icon);
			stateIcon.setVisibility(View.VISIBLE);
		}
		
		UiUtils.setBadgeCount(countTextView, params.count);
	}
	
	public final static class Params extends AbstractUIBParams<UIBFoldableSectionTitle> {
		
		@Nullable String titleText;
		@Nullable @StringRes Integer titleTextResId;
		
		/**
		 * With these defaults, a Params given only a title draws a header with a zero count, mixed
		 * case and no arrow.
		 */
		int count = 0;
		
		boolean titleAllCaps = false;
		
		/**
		 * Boxed so that null can mean there is no fold state, as well as true and false.
		 */
		@Nullable Boolean foldedState = null;
		
		public Params(@NonNull Context context) {
			super(context);
		}
		
		public Params setTitleText(@Nullable String titleText) {
			this.titleText = titleText;
			return this;
		}
		
		public Params setTitleTextResId(@Nullable Integer titleTextResId) {
			this.titleTextResId = titleTextResId;
			return this;
		}
		
		public Params setCount(int count) {
			this.count = count;
			return this;
		}
		
		public Params setTitleAllCaps(boolean titleAllCaps) {
			this.titleAllCaps = titleAllCaps;
			return this;
		}
		
		/**
		 * @param foldedState true/false if the state exists, null means no state exists and the state icon is hidden.
		 * */
		public Params setFoldedState(@Nullable Boolean foldedState) {
			this.foldedState = foldedState;
			return this;
		}
		
	}
	
}
