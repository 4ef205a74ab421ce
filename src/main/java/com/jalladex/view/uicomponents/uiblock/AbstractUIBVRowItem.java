/*
 * Base view for row-item blocks; it differs from AbstractUIBView only in the styleable attribute
 * array it reports, which is AppStyles.MainViewBottomTabStyleable.AbstractUIBVRowItem.
 */
package com.jalladex.view.uicomponents.uiblock;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jalladex.AppStyles;

public abstract class AbstractUIBVRowItem<P extends AbstractUIBParams<B>, B extends AbstractUIB<P>> extends AbstractUIBView<P, B> {
	
	public AbstractUIBVRowItem(Context context) {
		super(context);
	}
	
	public AbstractUIBVRowItem(Context context, @Nullable AttributeSet attrs) {
		super(context, attrs);
	}
	
	/**
	 * Supplies the attribute set the base view reads styled attributes from.
	 */
	@Override
	@NonNull
	protected int[] getStyleableTypedArrayRes() {
		return AppStyles.MainViewBottomTabStyleable.AbstractUIBVRowItem;
	}
	
}
