/*
 * Drives the onboarding flow by scanning a fixed list of steps in order and showing the first one
 * that still applies as a full-screen page. Progress is shared through the session's
 * OnboardingState, which records per user which steps are done. Completion of the profile picture
 * and favorites steps is also sent to the server. showOnboardingIfNeeded starts the flow, and each
 * page's action calls advanceOnboarding, which moves to the next applicable step or ends on the
 * completion page.
 */
package com.jalladex.view.page.onboarding;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jalladex.cache.OnboardingState;
import com.jalladex.cache.OnboardingState.OnboardingStep;
import com.jalladex.cache.SchoolInfoCache;
import com.jalladex.controller.MainController;
import com.jalladex.studentlifemobileapi.resource.User;
import com.jalladex.studentlifemobileapi.resource.UserOnboarding;
import com.jalladex.studentlifemobileapi.resource.request.edit.put.UserOnboardingPutRequestParamSet;
import com.jalladex.view.MainViewController;
import com.jalladex.view.page.BasePage;
import com.jalladex.view.page.ClosableSubPage;
import com.jalladex.view.page.campusguide.EmergencyNotificationPage;

public abstract class OnboardingPage extends ClosableSubPage {
	
	/**
	 * Pages are offered in the order of this array. ALL is not listed here; it is used only for
	 * the completion page and the check for the whole flow.
	 */
	private final static OnboardingStep[] onboardingSteps = {OnboardingStep.PROFILE_PICTURE, OnboardingStep.FAVORITES, OnboardingStep.HAW_SUMMARY, OnboardingStep.HAW_HEALTH_PASS, OnboardingStep.HAW_EXPOSURE_NOTIFICATION};
	
	OnboardingPage(@NonNull MainViewController mainView) {
		super(mainView);
	}
	
	@Override
	public boolean isFullScreen() {return true;}
	
	@Nullable
	private static UserOnboardingPutRequestParamSet buildCompletionParams(@Nullable OnboardingStep onboardingType) {
		UserOnboardingPutRequestParamSet result = new UserOnboardingPutRequestParamSet();
		if (onboardingType == OnboardingStep.PROFILE_PICTURE) { result.has_completed_profile_picture.setValue(true); }
		else if (onboardingType == OnboardingStep.FAVORITES)  { result.has_completed_favorites.setValue(true); }
		else return null;
		
		return result;
	}
	
	final void markCurrentCompleted() {
		User user = controller.getUserService().getCurrentUser();
		// Without a signed-in user there is no id to record completion against, so nothing is
		// marked.
		if (user == null) { return; }
		markCompleted(controller, getOnboardingType(), user.id);
	}
	
	@Nullable
	private static BasePage createOnboardingPage(@NonNull MainViewController mainView, @NonNull SchoolInfoCache schoolInfo, @NonNull User user, @NonNull OnboardingState onboardingState, @NonNull OnboardingStep onboardingStep) {
		if (onboardingState.isCompleted(onboardingStep, user.id)) { return null; }
		
		BasePage result = null;
		if (onboardingStep == OnboardingStep.PROFILE_PICTURE) {
			// Each step has its own test. A user who already has an avatar, or who has any
			// favorites, gets no page. The health steps depend on the school's feature flags.
			result = user.has_avatar ? null : new OnboardingUserPicturePage(mainView);
		}
		else if (onboardingStep == OnboardingStep.FAVORITES) {
			result = (mainView.getController().getUserSession().getGroupModel().getFavorites().isEmpty()) ?
					new OnboardingUserFavoritesPage(mainView) :
					null;
		}
		else if (onboardingStep == OnboardingStep.HAW_SUMMARY) {
			result = schoolInfo.isCtOnboardingEnabled() ? new HealthSummaryOnboardingPage(mainView) : null;
		}
		else if (onboardingStep == OnboardingStep.HAW_HEALTH_PASS) {
			result = (schoolInfo.isCtOnboardingEnabled() && (schoolInfo.isCtHealthPassEnabled() || schoolInfo.isCtHealthHistoryEnabled())) ? 
					new HealthPassOnboardingPage(mainView) : 
					null;
		}
		else if (onboardingStep == OnboardingStep.HAW_EXPOSURE_NOTIFICATION) {
			result = (schoolInfo.isCtOnboardingEnabled() && schoolInfo.isCtContactLogEnabled()) ? 
					new ExposureNotificationOnboardingPage(mainView) :
					null;
		}
		
		// Only the profile picture and favorites steps are marked as done when skipped
		if (result == null && (onboardingStep == OnboardingStep.PROFILE_PICTURE || onboardingStep == OnboardingStep.FAVORITES)) { markCompleted(mainView.getController(), onboardingStep, user.id); }
		return result;
	}
	
	private static void markCompleted(@NonNull MainController controller, @NonNull OnboardingStep step, int userId) {
		// Local state is always updated, but the server is told only about steps that
		// buildCompletionParams maps.
		controller.getUserSession().getOnboardingState().markCompleted(step, userId);
		UserOnboardingPutRequestParamSet params = buildCompletionParams(step);
		if (params != null) { controller.getApiManager().putUserOnboarding(params); }
	}
	
	static void advanceOnboarding(@NonNull MainViewController mainView, @NonNull OnboardingPage previous, boolean animate) {
		BasePage secondTop = mainView.getPagesContainer().getSecondTopPage();
		// An onboarding page left just beneath the top one is closed without animation, so
		// finished steps don't pile up under the next page.
		if (secondTop instanceof OnboardingPage) { secondTop.closeSubPageWithoutAnimation(); }
		
		OnboardingStep previousOnboarding = previous.getOnboardingType();
		// The completion page ends the flow by closing itself instead of searching again.
		if (previousOnboarding == OnboardingStep.ALL) { previous.closeSubPage(); return; }
		
		// allowRecovery is false here because the current onboarding page is still on the stack
		// and would otherwise stop the search.
		if (tryShowOnboarding(mainView, animate, false)) { return; }
		
		// No step remains, so the completion page takes the top slot. Its button later closes it
		// through the ALL check above.
		BasePage result = new CompletedOnboardingPage(mainView);
		mainView.replaceTopPage(result);
	}
	
	public static void showOnboardingIfNeeded(@NonNull MainViewController mainView, boolean animate) {tryShowOnboarding(mainView, animate, true);} 
	
	private static boolean tryShowOnboarding(@NonNull MainViewController mainView, boolean animate, boolean allowRecovery) {
		if (EmergencyNotificationPage.hasEmergencyNotification(mainView)) { return false; } // show this notification first
		// On a fresh start, an onboarding page already on the stack means the flow is already
		// running, so no second one is added.
		if (allowRecovery && mainView.getPagesContainer().findPage(OnboardingPage.class) != null) { return false; }
		
		MainController controller = mainView.getController();
		
		User user = controller.getUserService().getCurrentUser();
		if (user == null) { return false; }
		int userId = user.id;
		if (controller.getUserSession().getSectionModel().getAppConfiguration() == null) { return false; }
		
		OnboardingState onboardingState = controller.getUserSession().getOnboardingState();
		if (onboardingState.isCompleted(OnboardingStep.ALL, userId)) { return false; }
		
		// The server's onboarding record is merged into local state only while the profile isn't
		// marked as retrieved for this user. If that record hasn't loaded yet, no page is shown.
		if (!onboardingState.isProfileRetrieved(userId)) {
			UserOnboarding onboarding = controller.getUserSession().getGroupModel().getOnboarding();
			if (onboarding == null) { return false; }
			onboardingState.onOnboardingUpdated(userId, onboarding);
		}
		
		BasePage onboardingPage = null;
		
		// The first applicable step wins. For example, a user with an avatar but no favorites gets
		// the favorites page, and PROFILE_PICTURE is marked done along the way.
		for (OnboardingStep onboardingStep : onboardingSteps) {
			onboardingPage = createOnboardingPage(mainView, controller.getUserSession().getSectionModel(), user, onboardingState, onboardingStep);
			if (onboardingPage != null) break;
		}

		if (onboardingPage == null) return false;
			
		// With animate set, the page is pushed over the current stack; otherwise it replaces the
		// top page.
		if (animate) {
			mainView.pushPage(onboardingPage);
		} else {
			mainView.replaceTopPage(onboardingPage);
		}
		return true;
	}
	
	@NonNull abstract OnboardingStep getOnboardingType();
	
	@Override public int getInAnimation() {return 0;}
	@Override public int getOutAnimation() {return 0;}
}
