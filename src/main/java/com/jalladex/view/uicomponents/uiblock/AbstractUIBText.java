/*
 * Base for blocks that show one text view, located by the id a subclass returns from
 * getContentTextViewId. applyParams applies at most one text source from Params, then the optional
 * gravity, color and link-analytics settings. Setting a text directly to null hides the whole
 * block, while a non-null Spanned or String makes it visible again.
 */
package com.jalladex.view.uicomponents.uiblock;

import android.content.Context;
import android.text.Spanned;
import android.text.SpannedString;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;

import com.jalladex.androidutils.view.uicomponents.RETextView;
import com.jalladex.utils.cache.resolve.value.model.ResolvedValue;

public abstract class AbstractUIBText<P extends AbstractUIBText.Params> extends AbstractUIB<P> {
	
	private TextView textContentTextView;
	
	AbstractUIBText(@NonNull Context context) throws Throwable {
		super(context);
	}
	
	/**
	 * initView looks up the content view with this id, so it must match a TextView in the subclass
	 * layout.
	 */
	protected abstract int getContentTextViewId();
	
	@Override
	protected void applyParams(@NonNull P params) {
		super.applyParams(params);
		
		// Precedence is plain text, then resource id, then Spanned, and only the first non-null
		// source is applied. A null text in Params therefore falls through to the next source
		// instead of hiding the block.
		if (params.text != null) {
			setText(params.text);
		} else if (params.textResId != null) {
			setText(params.textResId);
		} else if (params.spannedText != null) {
			setText(params.spannedText);
		}
		
		// Null gravity or color leaves the view's current value in place.
		if (params.textGravity != null) {			
			textContentTextView.setGravity(params.textGravity);
		}
		if (params.textColor != null) {
			textContentTextView.setTextColor(params.textColor);
		}
		// Called even when the value is null, so the link analytics params on an RETextView are
		// reset on every apply.
		setLinkClickAnalyticsActionParams(params.linkClickAnalyticsActionParams);
	}
	
	/**
	 * A null String hides the block. Anything else is wrapped in a SpannedString and goes through
	 * the Spanned overload, which makes the block visible.
	 */
	public void setText(@Nullable String plainText) {
		if (plainText == null) {
			setVisible(false);
		} else {
			setText(new SpannedString(plainText));
		}
	}
	
	/**
	 * Unlike the other overloads, this one leaves the block's visibility unchanged.
	 */
	private void setText(@StringRes int textResId) {
		textContentTextView.setText(textResId);
	}
	
	private void setText(@Nullable Spanned spannedText) {
		if (spannedText == null) {
			setVisible(false);
		} else {
			setVisible(true);
			textContentTextView.setText(spannedText);
		}
	}
	
	@Override
	protected void initView(View view) {		
		textContentTextView = (TextView)view.findViewById(getContentTextViewId());
	}
	
	//Only for RETextView
	public void setLinkClickAnalyticsActionParams(@Nullable ResolvedValue linkClickAnalyticsActionParams) {
		// Any other TextView type ignores the value.
		if (textContentTextView instanceof RETextView) {
			((RETextView)textContentTextView).setLinkClickAnalyticsActionParams(linkClickAnalyticsActionParams);
		}
	}
	
	/**
	 * Text options for the block; the package-private fields are read directly by applyParams, and
	 * each setter returns this for chaining.
	 */
	public static abstract class Params<T extends AbstractUIBText> extends AbstractUIBParams<T> {
		@Nullable String text;
		@StringRes @Nullable Integer textResId;
		@Nullable Spanned spannedText;
		@ColorInt @Nullable Integer textColor; 
		@Nullable Integer textGravity;
		@Nullable ResolvedValue linkClickAnalyticsActionParams; //Only used/supported for RETextView content
		
		public Params(@NonNull Context context) {
			super(context);
			
		}
		
		public Params setLinkClickAnalyticsActionParams(@Nullable ResolvedValue linkClickAnalyticsActionParams) {
			this.linkClickAnalyticsActionParams = linkClickAnalyticsActionParams;
			return this;
		}
		
		public Params setText(@Nullable Spanned spannedText) {
			this.spannedText = spannedText;
			return this;
		}
		
		public Params setText(@Nullable String plainText) {
			this.text = plainText;
			return this;
		}
		
		public Params setTextColor(@Nullable Integer textColor) {
			this.textColor = textColor;
			return this;
		}
		
		public Params setTextGravity(@Nullable Integer textGravity) {
			this.textGravity = textGravity;
			return this;
		}
		
		public Params setTextResId(@StringRes @Nullable Integer textResId) {
			this.textResId = textResId;
			return this;
		}
	}
}
