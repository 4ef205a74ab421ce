/*
 * Binds the inherited search-field behaviour to its own home-header layout by returning the layout
 * and the ids of its edit text, progress bar, clear-search button and back button. Unlike the 56dp
 * header, it keeps the inherited view setup as is and sets no traversal order.
 */
package com.jalladex.view.uicomponents.uiblock;

import android.content.Context;

import androidx.annotation.NonNull;

import com.readyeducation.vistacollege.R;

public class UIBSearchHeaderHome extends AbstractUIBSearchField<UIBSearchHeaderHome.Params> {

	/**
	 * The constructor is package-private, so instances are created from within this package. It
	 * passes on anything the base constructor throws.
	 */
	UIBSearchHeaderHome(@NonNull Context context) throws Throwable {super(context);}

	@Override protected int getLayoutResId() {return R.layout.component_ui_block_search_header_home;}

	public static final class Params extends AbstractUIBSearchField.Params<UIBSearchHeaderHome> {public Params(@NonNull Context context) {super(context);}}
    
	@Override public int getEditTextViewId() {return R.id.component_ui_block_search_header_home_edit_text;}
	@Override public int getProgressbarViewId() {return R.id.component_ui_block_search_header_home_progressbar;}
	@Override public int getClearSearchButtonViewId() {return R.id.component_ui_block_search_header_home_clear_search_button;}
	@Override public int getBackButtonViewId() {return R.id.component_ui_block_search_header_home_back_button;}
	
}
