/*
 * Shows a modal rating form for one item, driven by a RatingAction that fetches the item's current
 * rating, submits a new one and decides when the submit button is enabled. The static entry point
 * chains three lookups: attended events, then attended user events, then service providers with
 * unrated check-ins. It pushes a page for the first item that qualifies and stops early when an
 * emergency notification is present. Once shown, the page loads its RatingItem through
 * refreshUIImpl and fills the views on the UI thread. After a successful submit it closes itself
 * and reruns the chain with force set, so further pending ratings are prompted in turn.
 */
package com.jalladex.view.page.attendance;

import android.text.Editable;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jalladex.androidutils.UiUtils;
import com.jalladex.androidutils.view.actions.ActionCallback;
import com.jalladex.androidutils.view.actions.ClickAction;
import com.jalladex.androidutils.view.actions.RatingBarAction;
import com.jalladex.androidutils.view.actions.SimpleTextWatcher;
import com.jalladex.androidutils.view.uicomponents.ratingbar.RETintableRatingBar;
import com.jalladex.androidutils.view.uicomponents.webimageview.AbstractWebImageView;
import com.jalladex.controller.ApiRequestController;
import com.jalladex.controller.MainController;
import com.jalladex.controller.service.events.AnalyticsAction;
import com.jalladex.controller.service.events.AnalyticsContext;
import com.jalladex.controller.service.notification.NotificationData;
import com.jalladex.listeners.EmptyPageListener;
import com.jalladex.studentlifemobileapi.resource.CampusServiceProvider;
import com.jalladex.studentlifemobileapi.resource.Event;
import com.jalladex.studentlifemobileapi.resource.UserEvent;
import com.jalladex.studentlifemobileapi.resource.subresource.UserVerifiedCheckin;
import com.jalladex.utils.CommonUtils;
import com.jalladex.utils.ResultCallback;
import com.jalladex.view.MainViewController;
import com.jalladex.view.page.rating.EventRatingAction;
import com.jalladex.view.page.rating.RatingAction;
import com.jalladex.view.page.rating.RatingItem;
import com.jalladex.view.page.rating.ServiceProviderRatingAction;
import com.jalladex.view.page.rating.UserEventRatingAction;
import com.jalladex.view.page.campusguide.EmergencyNotificationPage;
import com.jalladex.view.page.common.TransparentBackgroundPage;
import com.readyeducation.vistacollege.R;

import java.util.List;

/**
 * T is the rated item's type as produced by the RatingAction; getUpdatedContent exposes the item
 * returned by the last successful submit.
 */
public class RatableItemPage<T> extends TransparentBackgroundPage {
	
	/**
	 * Seconds, 1 * 60 * 60 = 3600, passed to isNowRatable for a provider's oldest unrated
	 * check-in; the field is public, static and not final, so other code can change it at run
	 * time.
	 */
	public static long CHECKIN_TIME_TO_RATE_SECONDS = 1 * 60 * 60;
	
	private final @NonNull RatingAction<T> ratableItemInterface;
	
	/**
	 * Set only from a successful submit's result and null until then.
	 */
	private @Nullable T updatedItem = null;
	
	private TextView submitButton;
	private EditText commentEditText;
	private RETintableRatingBar ratingBar;
	private TextView ratingQuestionTextView;
	private TextView subTitleTextView;
	private TextView titleTextView;
	private AbstractWebImageView imageView;
	private ScrollView rootScrollView;
	
	protected RatableItemPage(@NonNull MainViewController mainViewController, @NonNull RatingAction<T> ratableItemInterface) {
		super(mainViewController);
		this.ratableItemInterface = ratableItemInterface;
	}
	
	private int getUserRatingPercent() {
		return ratingBar.getRatingPercent();
	}
	
	/**
	 * Returns true to stop the chain, either because an emergency notification is showing or
	 * because a page was pushed. At most one page is pushed, for the first event that ended before
	 * now (end is in seconds, hence * 1000L) and whose rating scale is not -1; a
	 * user_rating_percent of -1 means the event is not yet rated.
	 */
	private static boolean promptForEventRating(final @NonNull MainViewController mainViewController, final @Nullable List<Event> events) {
		if (EmergencyNotificationPage.hasEmergencyNotification(mainViewController)) {
			return true;
		}
		
		if (events == null) {
			return false;
		}
		
		for (Event event : events) {
			if (event.end * 1000L < System.currentTimeMillis()) {
				if (event.rating_scale_maximum != -1) {
					boolean hasUserRated = event.user_rating_percent != -1;
					
					mainViewController.pushPage(new RatableItemPage<>(mainViewController, new EventRatingAction(mainViewController.getController(), event.id, event.user_rating_percent, hasUserRated)));
					
					return true;
				}
			}
		}
		
		return false;
	}
	
	/**
	 * Public entry point that passes force as false, so nothing is pushed while a RatableItemPage
	 * is already on top.
	 */
	public static void promptForForcedRatingIfNeeded(final @NonNull MainViewController mainViewController) {
		promptForForcedRatingIfNeeded(mainViewController, false);
	}
	
	/**
	 * Does nothing without a current user. Each request is issued from the previous one's
	 * callback, so the lookups run one after another, and the rest are skipped once a step pushes
	 * a page or sees an emergency notification.
	 */
	private static void promptForForcedRatingIfNeeded(final @NonNull MainViewController mainViewController, final boolean force) {
		final MainController controller = mainViewController.getController();
		if (controller.getUserService().getCurrentUser() == null) {
			return;
		}
		
		if (!force) {
			Object topPage = mainViewController.getPagesContainer().getTopPage();
			if (topPage instanceof RatableItemPage) {
				return; //a RatableItemPage is already opened, don't bring another one
			}
		}
		
		final ApiRequestController apiManager = controller.getApiManager();
		apiManager.<List<Event>> getVerifiedAttendedEvents(
				new ResultCallback<List<Event>>() {
					@Override
					public void result(final @Nullable List<Event> events) {
						if (promptForEventRating(mainViewController, events)) {
							return;
						}
						
						apiManager.<List<UserEvent>> getVerifiedAttendedUserEvents(
								new ResultCallback<List<UserEvent>>() {
									@Override
									public void result(final @Nullable List<UserEvent> userEvents) {
										if (promptForUserEventRating(mainViewController, userEvents)) {
											return;
										}
										
										apiManager.<List<CampusServiceProvider>> getUnratedServiceProviderFeedbacks(
												new ResultCallback<List<CampusServiceProvider>>() {
													@Override
													public void result(final @Nullable List<CampusServiceProvider> serviceProviders) {
														promptForServiceProvidersRating(mainViewController, serviceProviders);
													}});
										
									}});
						
					}});
	}
	
	/**
	 * Last step of the chain, so it returns nothing. It pushes a page for the first provider whose
	 * oldest unrated check-in isNowRatable with the one-hour threshold, then stops looking.
	 */
	private static void promptForServiceProvidersRating(final @NonNull MainViewController mainViewController, final @Nullable List<CampusServiceProvider> serviceProviders) {
		if (EmergencyNotificationPage.hasEmergencyNotification(mainViewController)) {
			return;
		}
		
		if (serviceProviders == null) {
			return;
		}
		
		for (CampusServiceProvider serviceProvider : serviceProviders) {
			UserVerifiedCheckin verifiedCheckin = serviceProvider.getOldestUnratedUserVerifiedCheckin();
			if (verifiedCheckin != null) {
				if (verifiedCheckin.isNowRatable(serviceProvider, CHECKIN_TIME_TO_RATE_SECONDS)) {
					mainViewController.pushPage(new RatableItemPage<>(mainViewController, new ServiceProviderRatingAction(mainViewController.getController(), serviceProvider, verifiedCheckin)));
					break;
				}
			}
		}
	}
	
	/**
	 * Same rules as promptForEventRating, applied to UserEvent entries and building a
	 * UserEventRatingAction.
	 */
	private static boolean promptForUserEventRating(final @NonNull MainViewController mainViewController, final @Nullable List<UserEvent> userEvents) {
		if (EmergencyNotificationPage.hasEmergencyNotification(mainViewController)) {
			return true;
		}
		
		if (userEvents == null) {
			return false;
		}
		
		for (UserEvent userEvent : userEvents) {
			if (userEvent.end * 1000L < System.currentTimeMillis()) {
				if (userEvent.rating_scale_maximum != -1) {
					boolean hasUserRated = userEvent.user_rating_percent != -1;
					
					mainViewController.pushPage(new RatableItemPage<>(mainViewController, new UserEventRatingAction(mainViewController.getController(), userEvent.id, userEvent.user_rating_percent, hasUserRated)));
					
					return true;
				}
			}
		}
		
		return false;
	}

	/**
	 * Runs on the UI thread. The bar is disabled while listeners and values are set, so the
	 * listeners' isEnabled check skips performDefault for these programmatic changes; it is
	 * enabled again at the end.
	 */
	private void refreshUIRun(final @NonNull RatingItem ratingItem) {
		setWaitViewVisible(false);
		
		imageView.setBitmapUrl(ratingItem.getImageUrl());
		titleTextView.setText(ratingItem.getTitle());
		
		String ratingSubtitle = ratingItem.getSubtitle();
		if (CommonUtils.isEmpty(ratingSubtitle)) {
			subTitleTextView.setVisibility(View.GONE);
		}
		else {
			subTitleTextView.setVisibility(View.VISIBLE);
			subTitleTextView.setText(ratingSubtitle);
		}
		
		String ratingQuestion = ratingItem.getFeedbackLabel(); 
		if (CommonUtils.isEmpty(ratingQuestion)) {
			ratingQuestionTextView.setVisibility(View.GONE);
		}
		else {
			ratingQuestionTextView.setVisibility(View.VISIBLE);
			ratingQuestionTextView.setText(ratingQuestion);
		}
		
		ratingBar.setEnabled(false);
		// An existing rating other than -1 switches to update mode: the saved percent and comment
		// are shown, and the button is labelled as an update.
		if (ratingItem.getUserRatingPercent() != null && ratingItem.getUserRatingPercent() != -1) { //user has rated
			ratingBar.setOnRatingBarChangeListener(new RatingBarAction(AnalyticsAction.RATING_CHANGED) {
				@Override
				protected void onRatingSelectedImpl(RETintableRatingBar bar, int rating, ActionCallback actionCallback) {
					if (ratingBar.isEnabled()) {
						actionCallback.performDefault();
					}
					updateSubmitButtonStateRun();
				}
			});
			
			ratingBar.setRatingPercent(ratingItem.getUserRatingPercent());
			commentEditText.setText(CommonUtils.isEmpty(ratingItem.getUserFeedbackText()) ? "" : ratingItem.getUserFeedbackText());
			if (ratingItem.shouldShowCommentHint()) {
				commentEditText.setHint(R.string.rating_comment_hint);
			}
			else {
				commentEditText.setHint("");
			}
			submitButton.setText(R.string.update_rating);
		}
		else {
			// For a first rating, picking stars scrolls to the submit button, and edits to the
			// comment also refresh the button state.
			ratingBar.setOnRatingBarChangeListener(new RatingBarAction(AnalyticsAction.RATING_CHANGED) {
				@Override
				protected void onRatingSelectedImpl(RETintableRatingBar bar, int rating, ActionCallback actionCallback) {
					rootScrollView.smoothScrollTo(0, submitButton.getTop());
					
					if (ratingBar.isEnabled()) {
						actionCallback.performDefault();
					}
					
					updateSubmitButtonStateRun();
				}
			});
			
			commentEditText.setText("");
			commentEditText.addTextChangedListener(new SimpleTextWatcher() {
				@Override
				public void afterTextChanged(Editable s) {
					updateSubmitButtonStateRun();
				}
			});
			submitButton.setText(R.string.submit_rating_action);
		}
		
		// Submitting shows the wait view, which also disables the inputs, until the action reports
		// back.
		submitButton.setOnClickListener(new ClickAction(AnalyticsAction.ATTENDANCE_FEEDBACK) {
			@Override
			public void onClickImpl(View v, final @NonNull ActionCallback actionCallback) {
				setWaitViewVisible(true);
				
				final int ratingPercent = getUserRatingPercent();
				final String comment = commentEditText.getText().toString();
				
				ratableItemInterface.submitRating(ratingPercent, comment, new ResultCallback<RatingItem<T>>() {
					@Override
					public void result(@Nullable RatingItem<T> updatedRatingItem) {
						// A null result means the submit did not succeed; only the wait view is
						// hidden, so the user can try again.
						if (updatedRatingItem == null) {
							setWaitViewVisible(false);
						}
						else {
							// Stored before the killed check, so getUpdatedContent reflects the
							// submit even if the page was torn down in the meantime.
							updatedItem = updatedRatingItem.getItem();
							
							if (killed) {
								return;
							}
							
							UiUtils.showToastOnUi(controller.getActivity(), R.string.thank_you_for_your_feedback);
							
							closeSubPage();
							
							// Passing force as true skips the top-page check, because this page
							// may still be on top while it closes.
							promptForForcedRatingIfNeeded(mainView, true); //force re-fetch in case another feedback is pending
						}
					}});
				
				// Runs right after submitRating is called, without waiting for its result.
				actionCallback.performWithExtra(ratableItemInterface.getRatingCode());
			}
		});
		
		//initial state
		if (ratableItemInterface.getInitialRating() != null) {
			// The action's initial rating overrides any saved percent set above, and it is applied
			// while the bar is still disabled.
			ratingBar.setRatingPercent(ratableItemInterface.getInitialRating());
		}
		ratingBar.setEnabled(true);
		updateSubmitButtonStateRun();
	}
	
	
	
	/**
	 * Submit is enabled only when the action judges the current percent positive; the null checks
	 * allow calls before the views are bound.
	 */
	private void updateSubmitButtonStateRun() {
		if (submitButton != null && ratingBar != null && commentEditText != null) {
			submitButton.setEnabled(ratableItemInterface.isPositiveRating(getUserRatingPercent()));
		}
	}
	
	/**
	 * Both closing paths return the action's isRatingRequired value unchanged.
	 */
	@Override
	public boolean canBeClosedWithBackButton() {
		return ratableItemInterface.isRatingRequired();
	}
	
	@Override
	protected boolean canClickOutSideToClose() {
		return ratableItemInterface.isRatingRequired();
	}
	
	@Override
	public @NonNull AnalyticsContext getAnalyticsCurrentContext() {
		return ratableItemInterface.getRatingType();
	}
	
	@Override
	protected int getSoftInputMode() {
		return WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN;
	}
	
	@Override
	protected int getSubLayoutID() {
		return R.layout.subpage_item_rating_content;
	}
	
	/**
	 * Null until a submit succeeds; after that, the item returned by the last successful submit.
	 */
	protected @Nullable T getUpdatedContent() {
		return updatedItem;
	}
	
	@Override
	protected void initSubComponents(@NonNull View rootView) {
		rootScrollView = rootView.findViewById(R.id.subpage_item_rating_root_scrollview);
		
		imageView = rootView.findViewById(R.id.subpage_item_rating_image_view);
		titleTextView = rootView.findViewById(R.id.subpage_item_rating_title_textview);
		subTitleTextView = rootView.findViewById(R.id.subpage_item_rating_subtitle_textview);
		ratingBar = rootView.findViewById(R.id.subpage_item_rating_ratingbar);
		// The bar and the submit button start disabled until refreshUIRun has loaded the item.
		ratingBar.setEnabled(false);
		ratingQuestionTextView = rootView.findViewById(R.id.subpage_item_rating_question);
		commentEditText = rootView.findViewById(R.id.subpage_item_rating_comment_edittext);
		submitButton = rootView.findViewById(R.id.subpage_item_rating_submit_button);
		submitButton.setEnabled(false);
		
		// Notifications that the action recognises as its own errors are reported as handled.
		addModelListener(new EmptyPageListener() {
			
			@Override
			public boolean onNotificationHandled(NotificationData theModel) {
				return ratableItemInterface.isMatchingError(theModel) || super.onNotificationHandled(theModel);
			}
		});
		
		refreshUI();
	}
	
	@Override
	protected void refreshUIImpl(@NonNull Runnable uiRunFinishedCallback) {
		// A null RatingItem closes the page. Otherwise the views are filled through runOnUiThread,
		// because refreshUIRun touches views.
		ratableItemInterface.fetchRating(new ResultCallback<RatingItem<T>>() {
			@Override
			public void result(final @Nullable RatingItem<T> ratingItem) {
				if (ratingItem == null) {
					closeSubPage();
				}
				else {
					controller.getActivity().runOnUiThread(new Runnable() {
						public void run() {
							refreshUIRun(ratingItem);
						}});
				}
			}});
	}
	
	@Override
	public void setWaitViewVisible(final boolean visible) {
		super.setWaitViewVisible(visible);
		
		// Inputs are disabled while the wait view shows and enabled when it hides; the change is
		// posted to the UI thread so that callers on any thread can use it.
		controller.getActivity().runOnUiThread(new Runnable() {
			public void run() {
				ratingBar.setEnabled(!visible);
				commentEditText.setEnabled(!visible);
				submitButton.setEnabled(!visible);
			}});
	}
}
