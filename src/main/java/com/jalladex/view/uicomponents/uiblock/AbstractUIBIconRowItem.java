/*
 * A row made of two child views: a thumbnail icon and a base row with title and description.
 * Params builds a params object for each child, and its setters forward to the matching child.
 * applyParams then passes each child its own params. Subclasses give the child view ids, and the
 * layout must hold views of the expected types under those ids.
 */
package com.jalladex.view.uicomponents.uiblock;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

import androidx.annotation.ColorInt;
import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public abstract class AbstractUIBIconRowItem <P extends AbstractUIBIconRowItem.Params> extends AbstractUIB<P>  {
	
	private UIBVThumbIcon iconView;
	private UIBVBaseRowItem baseRowItem;
	
	@Override
	protected void applyParams(@NonNull P _params) {
		super.applyParams(_params);
		
		// The children are UI block views with their own setParams, so equal params are not
		// reapplied.
		iconView.setParams(_params.iconViewParams);
		baseRowItem.setParams(_params.baseRowItemParams);
	}
	
	AbstractUIBIconRowItem(@NonNull Context _context) throws Throwable {
		super(_context);
	}
	
	@IdRes
	protected abstract int getThumbIconViewResId();
	
	@IdRes
	protected abstract int getBaseRowViewResId();
	
	@Override
	protected void initView(View _mainInflatedView) {
		// The casts require the views at these ids to be a UIBVThumbIcon and a UIBVBaseRowItem.
		iconView = (UIBVThumbIcon) _mainInflatedView.findViewById(getThumbIconViewResId());
		baseRowItem = (UIBVBaseRowItem) _mainInflatedView.findViewById(getBaseRowViewResId());
	}
	
	public static class Params <B extends AbstractUIBIconRowItem> extends AbstractUIBParams<B> {
				
		@NonNull final UIBThumbIcon.Params iconViewParams;
		@NonNull final UIBBaseRowItem.Params baseRowItemParams;
		
		/**
		 * The row gets a white background and the base row's params a transparent one, so the row
		 * color shows behind the text.
		 */
		public Params(@NonNull Context _context) {
			super(_context);
			
			setBackgroundColor(Color.WHITE);
			
			iconViewParams = new UIBThumbIcon.Params(_context);
			baseRowItemParams = new UIBBaseRowItem.Params(_context);
			
			baseRowItemParams.setBackgroundColor(Color.TRANSPARENT);
		}
		
		/**
		 * Setters forward to the icon or base row params and return this for chaining.
		 */
		public Params setIconImageResId(@Nullable Integer _iconResId) {
			iconViewParams.setIconImageResId(_iconResId);
			return this;
		}
		
		public Params setIconColor(@ColorInt @Nullable Integer _color) {
			iconViewParams.setIconColor(_color);
			return this;
		}
		
		public Params setIconUseBrandingColor(boolean _useBrandingColor) {
			iconViewParams.setIconUseBrandingColor(_useBrandingColor);
			return this;
		}
		
		public Params setTitle(@Nullable String _title) {
			baseRowItemParams.setTitle(_title);
			return this;
		}
		
		public Params setTitle(@Nullable Integer _titleResId) {
			baseRowItemParams.setTitle(_titleResId);
			return this;
		}
		
		public Params setTitleMaxLines(int _titleMaxLines) {
			baseRowItemParams.setTitleMaxLines(_titleMaxLines);
			return this;
		}
		
		public Params setDescription(@Nullable String _description) {
			baseRowItemParams.setDescription(_description);
			return this;
		}
		
		public Params setDescription(@Nullable Integer _descriptionResId) {
			baseRowItemParams.setDescription(_descriptionResId);
			return this;
		}
		
		public Params applyFaintTitleStyle() {
			baseRowItemParams.applyFaintTitleStyle();
			return this;
		}
	}
}
