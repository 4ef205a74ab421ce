/*
 * A grid menu tile that shows an icon from a drawable resource above the title text handled by the
 * parent class. initView and applyParams both run the parent's version first and then handle the
 * image view. Params of the base text type are accepted but leave the image untouched.
 */
package com.jalladex.view.uicomponents.uiblock;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.readyeducation.vistacollege.R;

//A menu tile showing an icon above its title, on a card.
public class UIBCardMenuOption extends AbstractUIBGridMenuOption {
	
	/**
	 * Found in initView after the parent has looked up its own views.
	 */
	private ImageView imageView;
	
	UIBCardMenuOption(@NonNull Activity activity) throws Throwable {
		super(activity);
	}
	
	@Override
	protected void applyParams(@NonNull AbstractUIBText.Params params) {
		super.applyParams(params);
		
		// Only continue if this is a card menu option
		if (!(params instanceof Params)) {
			return;
		}
		
		Params cardMenuOptionParams = (Params) params;
		// Explicitly cleared so a reused tile does not keep the icon of earlier params.
		if (cardMenuOptionParams.drawableResId == null) {
			imageView.setImageDrawable(null);
		} else {
			imageView.setImageResource(cardMenuOptionParams.drawableResId);
		}
	}
	
	@Override
	protected int getContentTextViewId() {
		return R.id.component_ui_block_card_menu_option_textview;
	}
	
	@Override
	protected int getLayoutResId() {
		return R.layout.component_ui_block_card_menu_option;
	}
	
	@Override
	protected void initView(View blockView) {
		super.initView(blockView);
		
		imageView = blockView.findViewById(R.id.component_ui_block_card_menu_option_imageview);
	}
	
	public static final class Params extends AbstractUIBGridMenuOption.Params<UIBCardMenuOption> {
		
		/**
		 * Boxed so that null means no icon was set; setDrawableResId is the only way to set it.
		 */
		@DrawableRes
		@Nullable
		Integer drawableResId;
		
		public Params(@NonNull Context context) {
			super(context);
		}
		
		public Params setDrawableResId(@DrawableRes int drawableResId) {
			this.drawableResId = drawableResId;
			return this;
		}
	}
}
