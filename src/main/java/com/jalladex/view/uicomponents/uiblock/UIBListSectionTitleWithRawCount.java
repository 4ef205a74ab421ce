/*
 * Shows a section title followed by a count in parentheses. applyParams writes both through
 * setTextViewText into the two text views that initView looks up.
 */
package com.jalladex.view.uicomponents.uiblock;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;

import com.readyeducation.vistacollege.R;

public class UIBListSectionTitleWithRawCount extends AbstractUIB<UIBListSectionTitleWithRawCount.Params> {
	
	private TextView titleTextView;
	private TextView countTextView;
	
	
	UIBListSectionTitleWithRawCount(@NonNull Context context) throws Throwable {
		super(context);
	}
	
	
	@Override
	protected void applyParams(@NonNull UIBListSectionTitleWithRawCount.Params params) {
		setTextViewText(titleTextView, params.titleTextResId, params.titleText);
		// The count is formatted here instead of coming from a resource: the default 0 shows as
		// "(0)", 12 as "(12)" and -3 as "(-3)".
		setTextViewText(countTextView, null, "(" + params.count + ")");
	}
	
	
	@Override
	protected int getLayoutResId() {
		return R.layout.component_ui_block_list_section_title_with_raw_count;
	}
	
	
	@Override
	protected void initView(View view) {
		titleTextView = view.findViewById(R.id.component_ui_block_list_section_title_with_raw_count_title_text);
		countTextView = view.findViewById(R.id.component_ui_block_list_section_title_with_raw_count_count_text);
	}
	
	
	public static final class Params extends AbstractUIBParams<UIBListSectionTitleWithRawCount> {
		
		/**
		 * Both title fields go to setTextViewText, which picks between the resource and the
		 * literal text.
		 */
		@Nullable
		@StringRes
		Integer titleTextResId;
		
		@Nullable
		String titleText;
		
		/**
		 * Defaults to 0, so a title shown without setCount still displays "(0)" rather than hiding
		 * the count.
		 */
		int count = 0;
		
		public Params(@NonNull Context context) {
			super(context);
		}
		
		public Params setCount(int count) {
			this.count = count;
			return this;
		}
		
		public Params setTitleText(@Nullable String titleText) {
			this.titleText = titleText;
			return this;
		}
		
		public Params setTitleTextResId(@Nullable Integer titleTextResId) {
			this.titleTextResId = titleTextResId;
			return this;
		}
	}
}
