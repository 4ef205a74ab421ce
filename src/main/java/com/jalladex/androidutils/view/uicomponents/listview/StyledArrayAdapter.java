package com.jalladex.androidutils.view.uicomponents.listview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import androidx.annotation.NonNull;

import com.jalladex.androidutils.view.ripple.RippleBackgroundDrawable;

import java.util.List;

/** 
 * Custom array adapter class so view elements can have styling, ripple effects, etc.
 * Extends "normal" ArrayAdapter thus elements will usually be TextViews
 */
public class StyledArrayAdapter<T> extends ArrayAdapter<T> {

	// ---------------------------------------------------
	// See ArrayAdapter
	// ---------------------------------------------------

	public StyledArrayAdapter(Context context, int resource) {
		super(context, resource);
	}

	public StyledArrayAdapter(Context context, int resource, List<T> objects) {
		super(context, resource, objects);
	}

	public StyledArrayAdapter(Context context, int resource, T[] objects) {
		super(context, resource, objects);
	}

	// ---------------------------------------------------
	// Overrides
	// ---------------------------------------------------

	@NonNull
	public View createItemView(int position, View convertView, ViewGroup parent) {
		return super.getView(position, convertView, parent);
	}

	protected boolean isStyleExempt(int position) {
		return false;
	}

	@Override
	public final boolean areAllItemsEnabled() {
		return true;
	}

	@Override
	public final boolean isEnabled(int position){
		return true;
	}
	
	protected boolean isSelectableItem(int position) {
		return true;
	}
	
	@Override
	@NonNull
	public final View getView(int position, View convertView, @NonNull ViewGroup parent) {
		View view = createItemView(position, convertView, parent);
		if (!isStyleExempt(position)) {
			// We change styling for both selectable and non selectable elements (if no background was added, we make it) to have a ripple effect
			boolean isSelectedItem = isSelectableItem(position);
			Drawable background = view.getBackground();
			
			// Rows get a ripple unless they are non-selectable and carry a non-ripple background
			// of their own.
			if (isSelectedItem || background == null || background instanceof RippleBackgroundDrawable) {
				// A selectable row's other background is replaced too. Only a ColorDrawable's
				// color is carried over into the fill.
				if (background == null || (isSelectedItem && !(background instanceof RippleBackgroundDrawable))) {
					// No ripple background yet: add one, keeping an existing ColorDrawable's color as fill color
					Integer existingColor = null;
					if (background instanceof ColorDrawable) {
						existingColor = ((ColorDrawable)background).getColor();
					}
					background = RippleBackgroundDrawable.create(view);
					if (existingColor != null) {
						((RippleBackgroundDrawable)background).setFillColor(existingColor);
					}
				}

				RippleBackgroundDrawable rippleBackground = (RippleBackgroundDrawable) background;
				if (isSelectedItem) {
					rippleBackground.setStrokeColor(Color.DKGRAY);
					// Without a listener the row is made non-clickable, so taps reach the list's
					// item handling.
					if (!view.hasOnClickListeners()) view.setClickable(false);
				} else {
					rippleBackground.setStrokeColor(Color.TRANSPARENT);
					// View.setOnClickListener marks the view clickable even for null, so the row
					// absorbs taps. It also drops a listener left on a recycled view.
					view.setOnClickListener(null);
				}
			} else {
				// Non-selectable item with its own non-ripple background: only remove the click listener
				view.setOnClickListener(null);
			}
		}
		return view;
	}

}
