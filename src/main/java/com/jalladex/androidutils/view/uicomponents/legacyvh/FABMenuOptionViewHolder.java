/*
 * Builds and binds one row of the floating menu: a label, a colored circle and an icon, with a
 * ripple on the front view. The overlay creates one per option through getViewHolderRootView, and
 * the click listener set on binding runs the option's action, reports its analytics action, then
 * runs the after-click hook that closes the menu.
 */
package com.jalladex.androidutils.view.uicomponents.legacyvh;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.jalladex.androidutils.ImageLoader;
import com.jalladex.androidutils.ResourceIds;
import com.jalladex.androidutils.view.ripple.RippleBackgroundDrawable;
import com.jalladex.androidutils.view.actions.ActionCallback;
import com.jalladex.androidutils.view.actions.ClickAction;
import com.jalladex.androidutils.view.uicomponents.ViewWithFlatScaledBackground;
import com.jalladex.androidutils.view.uicomponents.fabmenuoverlay.FABMenuOption;

public class FABMenuOptionViewHolder extends AbstractActivityViewHolder<FABMenuOption> {
	
	public final TextView nameTextView;
	public final ViewWithFlatScaledBackground circleView;
	public final ViewWithFlatScaledBackground iconView;
	
	public FABMenuOptionViewHolder(@NonNull Activity host, ViewGroup parent) {
		super(host, parent);

		nameTextView = rootView.findViewById(ResourceIds.ViewIds.component_fab_menu_overlay_item_textview);
		circleView = rootView.findViewById(ResourceIds.ViewIds.component_fab_menu_overlay_item_circle_view);
		iconView = rootView.findViewById(ResourceIds.ViewIds.component_fab_menu_overlay_item_icon_view);
		
		// The ripple starts at a 4dp radius, grows to 24dp and has 24dp corners, the same values
		// the overlay uses for its add button.
		RippleBackgroundDrawable rippleDrawable = RippleBackgroundDrawable.createSoft(rootView.findViewById(ResourceIds.ViewIds.component_fab_menu_overlay_item_front_view), false);
		rippleDrawable.setRippleStartRadiusDp(4);
		rippleDrawable.setRippleEndRadiusDp(24);
		rippleDrawable.setCornerRadiusDp(24);
	}
	
	/**
	 * Creates a new row when preexistingView is null, otherwise rebinds the holder stored in that
	 * view's tag.
	 */
	public static View getViewHolderRootView(Activity host, ViewGroup parent, View preexistingView, FABMenuOption option) {
		return AbstractViewHolder.getViewHolderRootView(FABMenuOptionViewHolder.class, host, parent, preexistingView, option);
	}

	@Override
	protected int getLayoutResId() {
		return ResourceIds.LayoutIds.component_fab_menu_overlay_item;
	}

	@Override
	public void setViewHolderContent(final FABMenuOption option) {
		nameTextView.setText(option.textResId);
		// The same color id is used for normal and pressed paint, so pressing does not change the
		// circle's color.
		circleView.setPaintColor(option.colorResId);
		circleView.setPaintPressedColor(option.colorResId);
		ImageLoader.showResource(rootView.getContext(), iconView, option.iconResId);
		
		// The listener is replaced on every bind, so a reused row acts on its current option.
		rootView.setOnClickListener(new ClickAction(option.analyticsAction) {
			@Override
			public void onClickImpl(View view, @NonNull ActionCallback callback) {
				option.clickAction.run();
				callback.performDefault();
				// afterClick runs last, after the option's own action and the default callback
				// handling.
				if (option.afterClick != null) {
					option.afterClick.run();
				}
			}
		});
	}
}
