/*
 * View wrapper for the local-HTML WebView block and its Params; both constructors pass straight to
 * the generic block-view class.
 */
package com.jalladex.view.uicomponents.uiblock;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;

public class UIBVWebViewWithLocalHTML extends AbstractUIBView<UIBWebViewWithLocalHTML.Params, UIBWebViewWithLocalHTML> {
	public UIBVWebViewWithLocalHTML(Context context) {
		super(context);
	}

	public UIBVWebViewWithLocalHTML(Context context, @Nullable AttributeSet attrs) {
		super(context, attrs);
	}
}
