/*
 * Dietary list item that shows one image tinted with the app branding colour and forwards an
 * optional click action to the row.
 */
package com.jalladex.view.uicomponents.uiblock;

import android.content.Context;
import android.graphics.PorterDuff;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.graphics.drawable.DrawableCompat;

import com.jalladex.androidutils.app.AppBranding;
import com.jalladex.androidutils.view.actions.ClickAction;
import com.readyeducation.vistacollege.R;

public class UIBDietary extends AbstractUIB<UIBDietary.Params> {
	
	public static final class Params extends AbstractUIBParams<UIBDietary> {
		
		@Nullable
		ClickAction onClickAction;
		
		public Params(@NonNull Context context) {
			super(context);
		}
		
		public Params setOnClickAction(@Nullable ClickAction onClickAction) {
			this.onClickAction = onClickAction;
			return this;
		}

	}
	
	private ImageView imageView;
	
	UIBDietary(@NonNull Context context) throws Throwable {
		super(context);
	}
	
	@Override
	protected void applyParams(@NonNull Params params) {
		// SRC_ATOP paints the colour only where the drawable already has pixels, so the image
		// keeps its shape while taking the branding colour.
		DrawableCompat.setTintMode(imageView.getDrawable(), PorterDuff.Mode.SRC_ATOP);
		//noinspection ConstantConditions
		DrawableCompat.setTint(imageView.getDrawable(), AppBranding.getBrandingColor(getInflatedView().getContext()));
		// The tint is reapplied to the view's current drawable on every call, using the inflated
		// view's context; the click action goes to the row even when it is null.
		setOnClickListener(params.onClickAction);
	}
	
	@Override
	protected int getLayoutResId() {
		return R.layout.component_ui_block_list_item_dietary;
	}
	
	@Override
	protected void initView(View view) {
		imageView = view.findViewById(R.id.ui_block_list_item_dietary_image);
	}
	
}
