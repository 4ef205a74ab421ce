package com.jalladex.androidutils.view.uicomponents;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.graphics.drawable.DrawerArrowDrawable;
import androidx.drawerlayout.widget.DrawerLayout;

import com.jalladex.androidutils.app.AppBranding;

/**
 * A drawer layout with a drawer icon (three bars turning into an arrow) that follows the drawer as it slides.
 */
public class REDrawerLayout extends DrawerLayout {

	@NonNull
	private final DrawerArrowDrawable associatedDrawerDrawable;

	public REDrawerLayout(Context context) {
		this(context, null);
	}

	public REDrawerLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The colour is read only once here, so a later branding change does not recolour the
		// icon.
		associatedDrawerDrawable = new DrawerArrowDrawable(context);
		associatedDrawerDrawable.setColor(AppBranding.getBrandingColor(context));
		addDrawerListener(new SimpleDrawerListener() {
			@Override
			public void onDrawerSlide(@NonNull View drawerView, float slideOffset) {
				// slideOffset runs from 0 (closed) to 1 (open), so the icon shows bars when the
				// drawer is closed and an arrow when it is open.
				associatedDrawerDrawable.setProgress(slideOffset);
			}
		});
	}

	/**
	 * The drawer icon to show on the button that opens this drawer.
	 */
	@NonNull
	public DrawerArrowDrawable getAssociatedDrawerDrawable() {
		return associatedDrawerDrawable;
	}
}
