/*
 * Onboarding page for the health pass feature, shown through the shared feature-display layout
 * with its own illustration, title and hint. OnboardingPage creates it only when contact-tracing
 * onboarding is enabled and either the health pass or the health history feature is on.
 */
package com.jalladex.view.page.onboarding;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;

import com.jalladex.cache.OnboardingState.OnboardingStep;
import com.jalladex.controller.service.events.AnalyticsContext;
import com.jalladex.view.MainViewController;
import com.readyeducation.vistacollege.R;

public class HealthPassOnboardingPage extends FeatureDisplayOnboardingPage {

	HealthPassOnboardingPage(@NonNull MainViewController mainView) {super(mainView);}
	
	@Override @DrawableRes int getImageResId() {return R.drawable.ic_illu_prescreen;}
	@Override @StringRes int getTitleResId() {return R.string.onboarding_campus_pass;}
	@Nullable
	@Override @StringRes Integer getDescriptionResId() {return R.string.onboarding_campus_pass_hint;}
	
	@NonNull @Override public AnalyticsContext getAnalyticsCurrentContext() {return AnalyticsContext.ONBOARDING_HAW_HEALTH_PASS;}

	/**
	 * markCurrentCompleted records this step when the button is pressed.
	 */
	@Override @NonNull	OnboardingStep getOnboardingType() {return OnboardingStep.HAW_HEALTH_PASS;}
	

}
