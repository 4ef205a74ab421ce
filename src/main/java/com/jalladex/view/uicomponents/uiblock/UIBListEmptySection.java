/*
 * Draws a blank vertical gap whose height is set from its params in dip, converted to pixels, with
 * a 12 dip default. Link preview groups use it as the 8 dip spacer between previews.
 */
package com.jalladex.view.uicomponents.uiblock;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jalladex.androidutils.UiUtils;
import com.readyeducation.vistacollege.R;

public class UIBListEmptySection extends AbstractUIB<UIBListEmptySection.Params> {

	private View emptySectionFiller;

	UIBListEmptySection(@NonNull Context context) throws Throwable { super(context); }

	@Override
	protected void applyParams(@NonNull Params params) {
		ViewGroup.LayoutParams fillerLayoutParams = emptySectionFiller.getLayoutParams();
				
		// A null height uses the default. For example, 8 becomes dpToPx(8), which is 16 px on a
		// screen with density 2.
		fillerLayoutParams.height = (int)(params.sectionHeightDip == null ?
				UiUtils.dpToPx(context, DEFAULT_LIST_EMPTY_SECTION_HEIGHT) : 
					UiUtils.dpToPx(context, params.sectionHeightDip));
		
		// The layout params are set back on the view so that the changed height is applied to the
		// layout.
		emptySectionFiller.setLayoutParams(fillerLayoutParams);	    
	}

	@Override protected int  getLayoutResId()            { return R.layout.component_ui_block_list_empty_section; }
	@Override protected void initView(View view) {
		emptySectionFiller = view.findViewById(R.id.component_ui_block_list_empty_section_filler);
	}

	/**
	 * Height in dip used when the params leave sectionHeightDip null.
	 */
	private static final int DEFAULT_LIST_EMPTY_SECTION_HEIGHT = 12; // default value in DIP

	public static final class Params extends AbstractUIBParams<UIBListEmptySection> {

		public Params(@NonNull Context context) { super(context); }

		/**
		 * Height in dip, or null for the default. It is left package-private so applyParams can
		 * read it directly.
		 */
		@Nullable Integer sectionHeightDip;
		public Params setSectionHeightDip(@Nullable Integer sectionHeightDip) { this.sectionHeightDip = sectionHeightDip; return this; }
	}
}
