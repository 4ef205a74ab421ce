/*
 * Base class for full-screen, transparent overlay pages that show a subclass's layout on top of a
 * background view. The final initComponents sets up the background and then inflates the sub
 * layout. A tap on the background closes the page, unless canClickOutSideToClose returns false, in
 * which case its click effects are suppressed. The child is then placed either at full height,
 * centred horizontally, or centred vertically between two weighted spacers. initCommonComponents
 * runs on the page root, and only after that initSubComponents runs on the child. Subclasses shape
 * the page through getSubLayoutID, initSubComponents and the two boolean hooks.
 */
package com.jalladex.view.page.common;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import com.jalladex.androidutils.UiUtils;
import com.jalladex.androidutils.view.actions.ActionCallback;
import com.jalladex.androidutils.view.actions.ClickAction;
import com.jalladex.controller.service.events.AnalyticsAction;
import com.jalladex.view.MainViewController;
import com.jalladex.view.page.ClosableSubPage;
import com.readyeducation.vistacollege.R;

public abstract class TransparentBackgroundPage extends ClosableSubPage {

	protected TransparentBackgroundPage(@NonNull final MainViewController host) {
		super(host);
	}

	/**
	 * Provides the sub layout ID.
	 * Unless the content is full height, this layout is centered vertically between two spacer views.
	 * @return The sub layout to be displayed
	 */
	protected abstract int getSubLayoutID();

	protected abstract void initSubComponents(@NonNull View view);

	@Override
	protected final int getLayoutID() {
		return R.layout.subpage_transparent_background;
	}

	protected boolean canClickOutSideToClose() {
		return true;
	}

	protected boolean isFullHeightContent() {
		return false;
	}

	@Override
	protected final void initComponents(final View view) {
		final View bgView = view.findViewById(R.id.subpage_transparent_background_bgview);
		if (canClickOutSideToClose()) {
			bgView.setOnClickListener(new ClickAction(AnalyticsAction.CLICK_OUTSIDE_TO_CLOSE) {
				@Override public void onClickImpl(View view, @NonNull ActionCallback callback) {
					closeSubPage();
					callback.performDefault();
				}
			});
		}
		else {
			UiUtils.suppressClickEffects(bgView);
		}

		// The layout is inflated with no parent, so the attributes on its root are not applied as
		// layout params; the params given when it is added below set its size and position
		// instead.
		final View childView = controller.getActivity().getLayoutInflater().inflate(getSubLayoutID(), null);

		// Full-height content fills the page vertically, takes only the width it needs and is
		// centred horizontally in the root frame.
		if (isFullHeightContent()) {
			final FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.MATCH_PARENT);
			layoutParams.gravity = Gravity.CENTER;

			((ViewGroup)this.view).addView(childView, layoutParams);
		}
		else {
			// The child sits between two spacers that have zero height and weight 1, so they split
			// the leftover height equally. For example, with 1000 px of height and a 400 px child,
			// each spacer takes 300 px and the child is centred.
			final LinearLayout verticalLayout = new LinearLayout(this.view.getContext());
			verticalLayout.setOrientation(LinearLayout.VERTICAL);
			verticalLayout.addView(new View(this.view.getContext()), create0HeightWithWeight());

			final LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			layoutParams.gravity = Gravity.CENTER;
			verticalLayout.addView(childView, layoutParams);
			verticalLayout.addView(new View(this.view.getContext()), create0HeightWithWeight());

			((ViewGroup)this.view).addView(verticalLayout, new FrameLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT));
		}

		UiUtils.suppressClickEffects(childView);
		
		// This runs after the child has been added to the root and before the subclass initialises
		// its own views.
		initCommonComponents(this.view);
		
		initSubComponents(childView);
	}

	@NonNull
	private LinearLayout.LayoutParams create0HeightWithWeight() {
		final LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
			ViewGroup.LayoutParams.MATCH_PARENT,
			0);
		layoutParams.weight = 1;
		return layoutParams;
	}

	@Override public boolean canBeClosedWithBackButton() {
		return true;
	}

	@Override public int getInAnimation() {
		return 4;
	}

	@Override public int getOutAnimation() {
		return 4;
	}

	@Override public boolean isTransparent() {
		return true;
	}

	@Override public boolean isFullScreen() {
		return true;
	}

}
