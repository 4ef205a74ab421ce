/*
 * Base class for onboarding pages that show one feature as an image, a title, an optional
 * description and a single action button. Subclasses supply only resource IDs, an analytics
 * context and their step, and initComponents binds these to the shared layout. Pressing the button
 * marks the current step completed and calls advanceOnboarding. That call shows the next pending
 * step in place of this page, shows the completion page when no step is left, or closes the flow
 * when this is the completion page.
 */
package com.jalladex.view.page.onboarding;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;

import com.jalladex.androidutils.ImageLoader;
import com.jalladex.androidutils.app.AppBranding;
import com.jalladex.androidutils.view.actions.ActionCallback;
import com.jalladex.androidutils.view.actions.ClickAction;
import com.jalladex.androidutils.view.ripple.RippleBackgroundDrawable;
import com.jalladex.androidutils.view.uicomponents.REButton;
import com.jalladex.controller.service.events.AnalyticsAction;
import com.jalladex.view.MainViewController;
import com.readyeducation.vistacollege.R;

public abstract class FeatureDisplayOnboardingPage extends OnboardingPage {
	
	FeatureDisplayOnboardingPage(@NonNull MainViewController mainView) {
		super(mainView);
	}
	
	@Override	final protected int getLayoutID() {return R.layout.subpage_onboarding_feature_display;}
	
	// Subclasses share one layout, so the class hash keeps their IDs apart
	@Override public final String getPageUniqueID() { return super.getPageUniqueID() + getClass().hashCode(); }
	
	/**
	 * initComponents reads these hooks when it binds the layout.
	 */
	@DrawableRes abstract int getImageResId();
	@StringRes	 abstract int getTitleResId();
	@Nullable
	@StringRes	 abstract Integer getDescriptionResId();
	/**
	 * CompletedOnboardingPage overrides these defaults to show "done" in green. The other
	 * subclasses keep "next" in the app branding colour.
	 */
	@StringRes	 int getButtonTextResId() {return R.string.next;}
	@ColorInt	 int getButtonColor() {return AppBranding.getBrandingColor(controller.getActivity());}
	
	@Override
	final protected void initComponents(View inflatedLayout) {
		ImageView imageView = (ImageView) inflatedLayout.findViewById(R.id.subpage_onboarding_feature_display_top_image);
		ImageLoader.showResource(controller.getActivity(), imageView, getImageResId());
		
		TextView titleTextView = (TextView) inflatedLayout.findViewById(R.id.subpage_onboarding_feature_display_title);
		titleTextView.setText(getTitleResId());
		
		TextView descriptionTextView = (TextView) inflatedLayout.findViewById(R.id.subpage_onboarding_feature_display_description);
		Integer descriptionResourceId = getDescriptionResId();
		// A null description sets the view to GONE so the layout collapses. The other branch sets
		// VISIBLE explicitly.
		if (descriptionResourceId == null) {
			descriptionTextView.setVisibility(View.GONE);
		} else {
			descriptionTextView.setVisibility(View.VISIBLE);
			descriptionTextView.setText(descriptionResourceId);
		}
		
		REButton printFlyerButton = (REButton) inflatedLayout.findViewById(R.id.subpage_onboarding_feature_display_action_button);
		printFlyerButton.setText(getButtonTextResId());
		
		Drawable drawable = printFlyerButton.getBackground();
		// Only a ripple background can take a fill colour. Any other background keeps its own
		// look.
		if (drawable instanceof RippleBackgroundDrawable) {
			((RippleBackgroundDrawable)drawable).setFillColor(getButtonColor());
		}
		
		printFlyerButton.setOnClickListener(new ClickAction(AnalyticsAction.WELCOME_SETUP_NEXT) {
			@Override
			public void onClickImpl(View view, @NonNull ActionCallback actionCallback) {
				markCurrentCompleted();
				// animate is false, so the next page replaces the top page instead of being pushed
				// over it.
				advanceOnboarding(mainView, FeatureDisplayOnboardingPage.this, false);
				actionCallback.performDefault();
			}
		});
	}

}
