/*
 * Binds the inherited search-field behaviour to its own layout by returning the ids of its edit
 * text, progress bar, clear-search button and back button. After the inherited view setup, it also
 * fixes the order in which screen readers move through those controls.
 */
package com.jalladex.view.uicomponents.uiblock;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;

import com.jalladex.androidutils.accessibility.AccessibilityUtils;
import com.readyeducation.vistacollege.R;

public class UIBSearchHeader56dp extends AbstractUIBSearchField<UIBSearchHeader56dp.Params> {
	
	UIBSearchHeader56dp(@NonNull Context context) throws Throwable {super(context);}
	
	@Override protected int getLayoutResId() {return R.layout.component_ui_block_search_header_56_dp;}
	
	public static final class Params extends AbstractUIBSearchField.Params<UIBSearchHeader56dp> {public Params(@NonNull Context context) {super(context);}}

	@Override public int getEditTextViewId() {return R.id.component_ui_block_search_header_56_dp_edit_text;}
	@Override public int getProgressbarViewId() {return R.id.component_ui_block_search_header_56_dp_progressbar;}
	@Override public int getClearSearchButtonViewId() {return R.id.component_ui_block_search_header_56_dp_clear_search_button;}
	@Override protected int getBackButtonViewId() {return R.id.component_ui_block_search_header_56_dp_back_button;}

	@Override protected void initView(View v) {
		super.initView(v);
		// super.initView runs first, and then the traversal order is set. Screen-reader focus
		// moves from the back button to the edit text and then to the clear-search button.
		AccessibilityUtils.setTraversalOrder(v, new int[]{getBackButtonViewId(),getEditTextViewId(),getClearSearchButtonViewId()});
	}
}
