/*
 * Final screen of the onboarding flow. It reuses the shared feature-display layout with a title
 * and an image but no description, and a green "done" button. Its step is ALL, so pressing the
 * button makes advanceOnboarding close this page instead of looking for another step.
 */
package com.jalladex.view.page.onboarding;

import androidx.annotation.ColorInt;
import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;

import com.jalladex.androidutils.UiUtils;
import com.jalladex.cache.OnboardingState.OnboardingStep;
import com.jalladex.controller.service.events.AnalyticsContext;
import com.jalladex.view.MainViewController;
import com.readyeducation.vistacollege.R;

public class CompletedOnboardingPage extends FeatureDisplayOnboardingPage {
	
	CompletedOnboardingPage(@NonNull MainViewController mainView) {super(mainView);}
	
	@Override @StringRes	int getTitleResId()			{return R.string.onboarding_terminal;}
	@Override @DrawableRes	int getImageResId()			{return R.drawable.ic_all_set;}
	/**
	 * Returning null hides the description view in the shared layout rather than showing empty
	 * text.
	 */
	@Override @Nullable @StringRes	Integer getDescriptionResId() {return null;}
	@Override @StringRes	int getButtonTextResId()		{return R.string.done;}
	@Override @ColorInt		int getButtonColor()			{return UiUtils.getColorRes(controller.getActivity(), R.color.green);}
	
	@NonNull @Override public AnalyticsContext getAnalyticsCurrentContext() {return AnalyticsContext.ONBOARDING_COMPLETED;}
	
	@Override @NonNull OnboardingStep getOnboardingType() {return OnboardingStep.ALL;}
		
}
