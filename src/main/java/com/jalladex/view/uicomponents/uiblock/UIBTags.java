/*
 * Shows a row item with a fixed icon and a faint title style. Its description holds the given
 * content text and may wrap over any number of lines. The row's visibility depends on whether
 * CommonUtils.isEmpty reports that text as empty.
 */
package com.jalladex.view.uicomponents.uiblock;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jalladex.utils.CommonUtils;

public class UIBTags extends AbstractUIBLeftNeutralColorIconRowItem<UIBTags.Params> {
	
	public static final class Params extends AbstractUIBLeftNeutralColorIconRowItem.Params<UIBTags> {
		public Params(@NonNull Context context) {
			super(context);
			applyFaintTitleStyle();
			// Removes the description's line cap so long content is shown in full.
			baseRowItemParams.setDescriptionMaxLines(Integer.MAX_VALUE);
		}

		@Nullable private String contentText;

		@Override protected int getIconImageResId() {return 2131231105;}

		/**
		 * The text is stored here for the visibility check and also passed on as the row
		 * description that is displayed.
		 */
		public Params setContentText(@Nullable String contentText) {this.contentText = contentText; setDescription(contentText); return this;}
	}
	
	UIBTags(@NonNull Context context) throws Throwable {super(context);}
	
	@Override
	protected void applyParams(@NonNull Params params) {
		super.applyParams(params);
		// Visibility is set after the base params are applied, so it follows the current content
		// text on every apply.
		setVisible(!CommonUtils.isEmpty(params.contentText));
	}
}
