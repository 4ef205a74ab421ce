/*
 * Shows a list row made of an inner row item plus a check-mark icon whose visibility follows a
 * flag. Params collects the row's title and the flag. applyParams hands the title settings to the
 * inner row and shows or removes the icon, using the two views that initView looks up, so initView
 * must have run before applyParams.
 */
package com.jalladex.view.uicomponents.uiblock;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.readyeducation.vistacollege.R;

public class UIBListItemWithCheckMark extends AbstractUIB<UIBListItemWithCheckMark.Params> {
	
	
	private UIBVBaseRowItem baseRowItem;
	private View            checkMarkView;
	
	
	UIBListItemWithCheckMark (@NonNull Context context) throws Throwable {
		super(context);
	}
	
	
	@Override
	protected void applyParams(@NonNull UIBListItemWithCheckMark.Params params) {
		super.applyParams(params);
		baseRowItem.setParams(params.baseRowItemParams);
		// GONE rather than INVISIBLE, so an unchecked row reserves no space for the icon.
		checkMarkView.setVisibility(params.hasCheckMark? View.VISIBLE : View.GONE);
	}
	
	
	@Override
	protected int getLayoutResId() {
		return R.layout.component_ui_block_list_item_checkmark;
	}
	
	
	@Override
	protected void initView(View view) {
		baseRowItem = view.findViewById(R.id.component_ui_block_list_item_checkmark_base);
		checkMarkView = view.findViewById(R.id.component_ui_block_list_item_checkmark_icon);
	}
	
	
	public static final class Params extends AbstractUIBParams<UIBListItemWithCheckMark> {
		
		@NonNull
		private final UIBBaseRowItem.Params   baseRowItemParams;
		private       boolean                 hasCheckMark;
		
		public Params(@NonNull Context context) {
			super(context);
			
			// The block itself is white while the inner row is made transparent below, so the row
			// draws over this white instead of over a background of its own.
			setBackgroundColor(Color.WHITE);
			
			baseRowItemParams = new UIBBaseRowItem.Params(context);
			baseRowItemParams.setBackgroundColor(Color.TRANSPARENT);
		}
		
		public Params setHasCheckMark(boolean hasCheckMark) {
			this.hasCheckMark = hasCheckMark;
			return this;
		}
		
		public Params setTitle(@Nullable Integer titleResId) {
			baseRowItemParams.setTitle(titleResId);
			return this;
		}
		
		public Params setTitle(@Nullable String title) {
			baseRowItemParams.setTitle(title);
			return this;
		}
	}
}
