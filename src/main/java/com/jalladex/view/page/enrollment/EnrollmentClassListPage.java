/*
 * Lists enrollment classes, either search results or the current term's shopping cart, with one
 * radio button per row, and lets the user enroll in, add to the cart, or swap the selected class.
 * The mode comes from the "com.readyeducation.class.enroll" intent extra read in setupViews. The
 * selected class lives in the shared state.primaryClass: row taps, radio taps, the dialogs and
 * viewDisplayed all read or reset it. The enroll button loads full class details; onClassesLoaded
 * then runs confirmAndEnroll or confirmAndSwap, which check co-requisite and waitlist rules. Next,
 * enrollSelected or swapSelected either open the co-requisite page or go ahead with the enroll
 * call or the swap page. Server replies come back through onAddResult and onShoppingCartAddResult,
 * which close the progress dialog and then show an error or open the detail page.
 */
package com.jalladex.view.page.enrollment;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jalladex.androidutils.UiUtils;
import com.jalladex.androidutils.UiUtils.DialogBuilder;
import com.jalladex.androidutils.app.controller.base.ControllerHolder;
import com.jalladex.androidutils.view.actions.ActionCallback;
import com.jalladex.androidutils.view.actions.ClickAction;
import com.jalladex.androidutils.view.uicomponents.listview.REAListView;
import com.jalladex.controller.mainactivity.MainActivity;
import com.jalladex.controller.service.events.AnalyticsAction;
import com.jalladex.controller.service.events.AnalyticsContext;
import com.jalladex.middlewareapi.MWAPIEnrollment;
import com.jalladex.middlewareapi.ThreadPool;
import com.jalladex.middlewareapi.resource.EnrollStatus;
import com.jalladex.middlewareapi.resource.EnrollmentClass;
import com.jalladex.middlewareapi.resource.subresource.ClassAutoEnrollList;
import com.jalladex.utils.CommonUtils;
import com.jalladex.view.MainViewController;
import com.jalladex.view.uicomponents.UIBParamsArrayAdapter;
import com.jalladex.view.uicomponents.uiblock.UIBEnrollmentClassListItem;
import com.readyeducation.vistacollege.R;

import java.util.ArrayList;
import java.util.List;

class EnrollmentClassListPage extends EnrollmentPage {

	/**
	 * Set once in setupViews by comparing the same extra against "A", "SWSC" and "SWS", so at most
	 * one is true; for a missing or other value all three stay false.
	 */
	private boolean isAddMode;
	private boolean isSwapShoppingCartMode;
	private boolean isSwapMode;

	private TextView headerText;
	private REAListView listView;
	private UIBParamsArrayAdapter adapter;
	private LinearLayout emptySection;
	private TextView emptySearchText;
	/**
	 * Created by showAddingProgress or showShoppingCartProgress and dismissed and nulled by the
	 * matching result handler, so it refers only to the dialog of the request in flight.
	 */
	private Dialog progressDialog;
	/**
	 * Becomes true only after a successful shopping-cart add; openDetailPage then sends "SASC"
	 * instead of "SA".
	 */
	private boolean enrollSucceeded;

	/**
	 * Mirrors the adapter rows: it is cleared and filled together with the adapter and in the same
	 * order, so index i in both refers to the same class.
	 */
	private final List<EnrollmentClass> enrollmentClasses = new ArrayList<>();

	EnrollmentClassListPage(final MainViewController controller, final EnrollmentArgs state) {
		super(controller, state);
	}

	/**
	 * Handles the reply of the enroll call made in enrollSelected. A null status means no reply
	 * and only shows a network toast. Code "0" or "201" counts as success; any other code shows
	 * the error dialog with the class title and the server message.
	 */
	private void onAddResult(@NonNull final EnrollmentClass enrollmentClass, @Nullable final EnrollStatus enrollStatus) {
		// The field is nulled even when the dialog was already gone, so a later result never
		// touches a stale dialog.
		if (progressDialog != null && progressDialog.isShowing())
			progressDialog.dismiss();
		progressDialog = null;
		if (enrollStatus == null) {
			Toast.makeText(context, getString2(R.string.msg_network), Toast.LENGTH_SHORT).show();
		} else {
			final String responseCode    = enrollStatus.responseCode;
			final String responseMessage = enrollStatus.responseMessage;
			
			// Example: "201" gives htmlText true, skips the error branch and opens the detail page
			// with HTML text; "0" gives false and still succeeds; "5" shows the error.
			final boolean htmlText = "201".equals(responseCode);

			if (!"0".equals(responseCode) && !htmlText)
				showMessage(getString2(R.string.add_error_msg) + " " + enrollmentClass.classTitle + " : " + responseMessage);
			else {
				// Order matters: dropFromShoppingCart and openDetailPage both read
				// state.primaryClass and do nothing when it is null.
				state.removeCurrentEnrollments(enrollmentClass.termNo);
				dropFromShoppingCart();
				openDetailPage(htmlText);
			}
		}
	}

	private void showMessage(final String message) {
		// Non-cancelable, single-button dialog; pressing OK drops the selection and redraws the
		// rows, and createItemView then skips its radio sync because no class is selected.
		UiUtils.showDialog(
				new DialogBuilder(controller.getActivity())
						.setMessage(message)
						.setCancelable(false)
						.setYesTextResId(R.string.ok)
						.setYesAction(new Runnable() {
							@Override
							public void run() {
								state.primaryClass = null;
								adapter.notifyDataSetChanged();
							}
						})
		);
	}

	/**
	 * Callback of loadClassDetails. The first returned element replaces state.primaryClass with
	 * the detailed record; on a null or empty list the earlier selection stays. With no mode flag
	 * set, only the loading indicator is hidden.
	 */
	private void onClassesLoaded(@Nullable final List<EnrollmentClass> enrollmentClasses) {
		progress.setLoading(false);
		if (enrollmentClasses != null && !enrollmentClasses.isEmpty())
			state.primaryClass = enrollmentClasses.get(0);

		if (isAddMode)
			confirmAndEnroll();
		else if (isSwapShoppingCartMode || isSwapMode)
			confirmAndSwap();
	}

	/**
	 * Does nothing without a selected class. The listing context is reported as the source of an
	 * automatic open of the enrollment details page.
	 */
	private void openDetailPage(final boolean htmlText) {
		if (state.primaryClass != null) {
			final Intent intent = new Intent();
			intent.putExtra("com.readyeducation.class.enroll", enrollSucceeded ? "SASC" : "SA");
			intent.putExtra("com.readyeducation.html_text", htmlText);

			final AnalyticsContext analyticsContext = getAnalyticsCurrentContext();
			openPage(new EnrollmentDetailPage(controller.getPageStack(), new EnrollmentArgs(intent)));
			ControllerHolder.show(controller.getActivity(), analyticsContext, AnalyticsAction.AUTOMATIC_PAGE_OPEN, AnalyticsContext.ENROLLMENT_DETAILS, null);
		}
	}

	/**
	 * Handles the shopping-cart add reply. Only code "0" counts as success: it sets
	 * enrollSucceeded and opens the detail page with plain text.
	 */
	private void onShoppingCartAddResult(@NonNull final EnrollmentClass enrollmentClass, @Nullable final EnrollStatus enrollStatus) {
		if (progressDialog != null && progressDialog.isShowing())
			progressDialog.dismiss();
		progressDialog = null;
		if (enrollStatus == null) {
			Toast.makeText(context, getString2(R.string.msg_network), Toast.LENGTH_SHORT).show();
		} else {
			final String responseCode    = enrollStatus.responseCode;
			final String responseMessage = enrollStatus.responseMessage;

			if ("0".equals(responseCode)) {
				enrollSucceeded = true;
				openDetailPage(false);
			} else {
				// A server message naming "RELATE_CLASS_NBR" or "CLASS_NBR2" is replaced by the
				// co-requisite restriction text; other failures show the raw message after the
				// class title.
				if (responseMessage != null && (responseMessage.contains("RELATE_CLASS_NBR") || responseMessage.contains("CLASS_NBR2")))
					showMessage(getString2(R.string.two_coreq_restriction_msg));
				else
					showMessage(getString2(R.string.add_error_msg) + " " + enrollmentClass.classTitle + " : " + responseMessage);
			}
		}
	}

	/**
	 * Fills the list from a search load. On null or empty results it shows the empty-search text
	 * and returns, leaving the rows that clearList already removed in onStart.
	 */
	private void showClasses(@Nullable final List<EnrollmentClass> results) {
		progress.setLoading(false);

		if (results == null || results.isEmpty()) {
			emptySearchText.setVisibility(View.VISIBLE);
			return;
		}

		final MainActivity activity = controller.getActivity();
		// Extra fields shown per row come from integrationConfig.DefaultList; without a config,
		// null is passed.
		final List dynamicFields = state.integrationConfig == null ?
				null : state.integrationConfig.DefaultList;

		for (final EnrollmentClass enrollmentClass : results) {
			final UIBEnrollmentClassListItem.Params params = new UIBEnrollmentClassListItem.Params(activity)
					.setEnrollment(enrollmentClass)
					.setDynamicFields(dynamicFields)
					.setRadioButtonVisible(true)
					.setOnClickAction(new ClickAction(AnalyticsAction.ROW_SELECTION) {
						@Override
						public void onClickImpl(final View v, @NonNull final ActionCallback callback) {
							// Row taps do nothing in swap-from-cart mode; otherwise they move the
							// selection and open the detail page, adding the "A" type only outside
							// swap mode.
							if (isSwapShoppingCartMode)
								return;

							if (state.primaryClass != null)
								clearSelectionByClassNo(listView, state.primaryClass.classNo);
							state.primaryClass = enrollmentClass;

							final Intent intent = new Intent();
							if (!isSwapMode)
								intent.putExtra("com.readyeducation.class.enroll", "A");
							openPage(new EnrollmentDetailPage(controller.getPageStack(), new EnrollmentArgs(intent)));
							callback.performDefault();
						}
					})
					.setRadioButtonOnClickAction(new ClickAction(AnalyticsAction.SELECT_CLASS) {
						@Override
						public void onClickImpl(final View v, @NonNull final ActionCallback callback) {
							// The radio toggles: tapping the selected class again clears the
							// selection and returns before performDefault. Example: with "1001"
							// selected, tapping "1001" clears it, while tapping "1002" clears the
							// "1001" radio and selects "1002".
							if (state.primaryClass != null) {
								clearSelectionByClassNo(listView, state.primaryClass.classNo);
								if (state.primaryClass.classNo.equals(enrollmentClass.classNo)) {
									state.primaryClass = null;
									return;
								}
							}

							state.primaryClass = enrollmentClass;
							// In both swap modes, choosing a class loads its details at once, and
							// onClassesLoaded then starts confirmAndSwap without the enroll
							// button.
							if (isSwapShoppingCartMode || isSwapMode) {
								state.loadClassDetails(state.primaryClass, new DataCallback<List<EnrollmentClass>>() {
									@Override
									public void onStart() {
										progress.setLoading(true);
									}

									@Override
									public void onSuccess(final List<EnrollmentClass> enrollmentClasses) {
										onClassesLoaded(enrollmentClasses);
									}
								});
							}
							callback.performDefault();
						}
					});
			// Added to the list and to the adapter in one step to keep their indexes in line.
			enrollmentClasses.add(enrollmentClass);
			adapter.add(params);
		}
		// The adapter is notified once, after all rows are added.
		adapter.notifyDataSetChanged();
	}
	
	/**
	 * Waitlist wording and a " waitlist" suffix replace the normal message when
	 * isWaitListAvailable is true; the dialog is kept in progressDialog so the result handler can
	 * dismiss it.
	 */
	private void showAddingProgress(@NonNull final EnrollmentClass enrollmentClass) {
		String message = getString2(R.string.enrollment_adding_msg) + " " + enrollmentClass.classTitle;
		if (isWaitListAvailable(enrollmentClass))
			message = getString2(R.string.waiting_adding_msg) + " " + enrollmentClass.classTitle + " waitlist";
		progressDialog = createProgressDialog(context, getString2(R.string.please_wait), message);
		progressDialog.show();
	}
	
	/**
	 * Splits the button bar by layout weight. Add mode with a cart gives 2 slots of 0.5, add mode
	 * without a cart gives 1 slot of 1.0, and every other mode gives 4 slots of 0.25.
	 * state.integrationConfig must be non-null here.
	 */
	private void updateActionButtonLayout() {
		final LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 0.0f);
		// number of action slots sharing the button bar
		final int actionCount;
		if (isAddMode) {
			if (state.integrationConfig.shoppingCart)
				actionCount = 2;
			else
				actionCount = 1;
		} else
			actionCount = 4;

		float width = 1.0f;
		// Any count other than 2 or 4 keeps the full weight of 1.0.
		switch (actionCount) {
			case 2:
				width = 0.5f;
				break;
			case 4:
				width = 0.25f;
				break;
		}
		
		final LinearLayout.LayoutParams actionParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, width);
		findViewById(R.id.enrollment_action_container_id).setLayoutParams(actionParams);
		// Without a cart the cart button gets zero width and zero weight, so it takes no space in
		// the bar.
		if (state.integrationConfig.shoppingCart)
			findViewById(R.id.classes_add_shoppingcart_container_id).setLayoutParams(actionParams);
		else
			findViewById(R.id.classes_add_shoppingcart_container_id).setLayoutParams(params);
	}
	
	/**
	 * Keeps the dialog in progressDialog so onShoppingCartAddResult can dismiss it.
	 */
	private void showShoppingCartProgress(@NonNull final EnrollmentClass enrollmentClass) {
		final String message = getString2(R.string.enrollment_adding_shoppingcart_msg) + " " + enrollmentClass.classTitle + " to Shopping Cart";
		progressDialog = createProgressDialog(context, getString2(R.string.please_wait), message);
		progressDialog.show();
	}
	
	/**
	 * Resets the page before a new search load: hides the empty text, shows loading, and empties
	 * the list and the adapter together.
	 */
	private void clearList() {
		emptySearchText.setVisibility(View.GONE);
		progress.setLoading(true);
		enrollmentClasses.clear();
		adapter.clear();
	}

	/**
	 * state.primaryClass must be non-null. A relatedCount above 1 stops the flow with the
	 * restriction message; a blank or non-numeric value counts as no restriction. Example: "2"
	 * shows the message, "1" continues, and "x" throws NumberFormatException, which is swallowed,
	 * so the flow continues.
	 */
	private void confirmAndEnroll() {
		final boolean waitList      = isWaitListAvailable(state.primaryClass);
		final String relatedCount   = state.primaryClass.relatedCount;
		boolean showRestrictionMsg  = false;
			
		if (!CommonUtils.isBlank(relatedCount)) {
			try {
				showRestrictionMsg = Integer.parseInt(relatedCount) > 1 ? true : false;
			} catch (final NumberFormatException e) {}
		}

		if (showRestrictionMsg)
			showMessage(getString2(R.string.two_coreq_restriction_msg));
		else if (waitList && isFull(state.primaryClass)) {
			final String message = state.primaryClass.classTitle + " " + getString2(R.string.waiting_confirmation_msg) + "?";
			UiUtils.showDialog(
					new DialogBuilder(controller.getActivity())
							.setMessage(message)
							.setCancelable(false)
							.setYesTextResId(R.string.yes)
							.setCancelTextResId(R.string.no)
							.setYesAction(new Runnable() {
								@Override
								public void run() {
									if (isAddMode)
										enrollSelected();
									else if (isSwapShoppingCartMode || isSwapMode)
										swapSelected();
								}
							})
			);
		} else
			enrollSelected();
	}

	/**
	 * Decides between the co-requisite page and a direct enroll. When relatedClassNo is set and
	 * either autoEnrollEnabled is non-blank or hasRelatedEnrollClasses is blank, the "Y" flags
	 * decide. Otherwise the record types in classAutoEnrollList decide.
	 */
	private void enrollSelected() {
		if (state.primaryClass == null)
			return;
			
		// The radio is cleared before leaving, but state.primaryClass stays set for the next step.
		clearSelectionByClassNo(listView, state.primaryClass.classNo);
		final boolean waitList            = isWaitListAvailable(state.primaryClass);
		final String hasRelatedEnrollClasses = state.primaryClass.hasRelatedEnrollClasses;
		final String autoEnrollEnabled       = state.primaryClass.autoEnrollEnabled;
		boolean coreqCoursesExist         = false;
		boolean coreqClassExist           = false;
        boolean coreqRelatedClassExist    = false;
        boolean coreqAllRelatedClassExist = false;

		// Example: relatedClassNo "2002" with autoEnrollEnabled "N" and hasRelatedEnrollClasses
		// "Y" enters here, and the second flag marks a related co-requisite. With
		// autoEnrollEnabled blank, the same "Y" sends the flow to the list branch instead.
		if (!CommonUtils.isBlank(state.primaryClass.relatedClassNo) && (!CommonUtils.isBlank(autoEnrollEnabled) || CommonUtils.isBlank(hasRelatedEnrollClasses))) {
			if (!CommonUtils.isBlank(autoEnrollEnabled) && autoEnrollEnabled.contains("Y"))
                coreqAllRelatedClassExist = true;
			else if (!CommonUtils.isBlank(hasRelatedEnrollClasses) && hasRelatedEnrollClasses.contains("Y"))
		           coreqRelatedClassExist = true;
		} else {
			final List<ClassAutoEnrollList> classAutoEnrollList = state.primaryClass.classAutoEnrollList;
			if (classAutoEnrollList != null) {
				// Types match without regard to case; blank types are skipped and unknown ones are
				// ignored, and several flags may be set by one list.
				for (final ClassAutoEnrollList enroll : classAutoEnrollList) {
					final String type = enroll.recordType;
					if (CommonUtils.isBlank(type))
						continue;
					if (type.equalsIgnoreCase("AUTO"))
                        coreqAllRelatedClassExist = true;
					else if (type.equalsIgnoreCase("COURSE"))
						coreqCoursesExist = true;
					else if (type.equalsIgnoreCase("CLASS"))
						coreqClassExist = true;
					else if (type.equalsIgnoreCase("RELATED"))
						coreqRelatedClassExist = true;
				}
			}	
		}
		
		// corequisites have to be picked before the class can be enrolled
		if (coreqCoursesExist || coreqClassExist || coreqRelatedClassExist || coreqAllRelatedClassExist) {
			final Intent intent = new Intent();
			intent.putExtra("com.readyeducation.class.enroll", "A");
			// Course or class co-requisites alone get the "all corequisites" banner texts; any
			// related or auto co-requisite gets the multi-component texts.
			if (!coreqRelatedClassExist && !coreqAllRelatedClassExist) {
				intent.putExtra("com.readyeducation.banner_title", getString2(R.string.enrollment_add_course));
				intent.putExtra("com.readyeducation.banner_secondtitle", getString2(R.string.enroll_top_msg_all_corequisites));
				intent.putExtra("com.readyeducation.banner_thirdtitle", getString2(R.string.coreq_search_result_statement));
			} else {
				intent.putExtra("com.readyeducation.banner_title", getString2(R.string.enrollment_add_course));
				intent.putExtra("com.readyeducation.banner_secondtitle", getString2(R.string.enroll_top_msg_course_mcomponents));
				intent.putExtra("com.readyeducation.banner_thirdtitle", getString2(R.string.enroll_low_msg_course_mcomponents));
			}

			final AnalyticsContext analyticsContext = getAnalyticsCurrentContext();
			openPage(new CoreqClassesPage(controller.getPageStack(), new EnrollmentArgs(intent)));
			ControllerHolder.show(controller.getActivity(), analyticsContext, AnalyticsAction.AUTOMATIC_PAGE_OPEN, AnalyticsContext.ENROLLMENT_COREQ_CLASSES, null);
		} else
			enrollClass(state.primaryClass, waitList, new DataCallback<EnrollStatus>() {
				@Override
				public void onStart() {
					showAddingProgress(state.primaryClass);
				}

				@Override
				public void onSuccess(final EnrollStatus status) {
					onAddResult(state.primaryClass, status);
				}
			});
	}

	/**
	 * Same restriction and waitlist checks as confirmAndEnroll, but the default path ends in
	 * swapSelected.
	 */
	private void confirmAndSwap() {
		final boolean waitList	= isWaitListAvailable(state.primaryClass);
		final String relatedCount	= state.primaryClass.relatedCount;
		boolean showRestrictionMsg  = false;
			
		if (!CommonUtils.isBlank(relatedCount)) {
			try {
				showRestrictionMsg = Integer.parseInt(relatedCount) > 1 ? true : false;
			} catch (final NumberFormatException e) {}
		}
	
		if (showRestrictionMsg)
			showMessage(getString2(R.string.two_coreq_restriction_msg));
		else if (waitList && isFull(state.primaryClass)) {
			final String message = state.primaryClass.classTitle + " " + getString2(R.string.waiting_confirmation_msg) + "?";
			UiUtils.showDialog(
					new DialogBuilder(controller.getActivity())
							.setMessage(message)
							.setCancelable(false)
							.setYesTextResId(R.string.yes)
							.setCancelTextResId(R.string.no)
							.setYesAction(new Runnable() {
								@Override
								public void run() {
									if (isAddMode)
										enrollSelected();
									else if (isSwapShoppingCartMode || isSwapMode)
										swapSelected();
								}
							})
			);
		} else
			swapSelected();
	}

	/**
	 * Like enrollSelected, but it first records the selection in state.pendingClass. The
	 * co-requisite page gets type "SW", and with no co-requisites the swap confirmation page
	 * opens.
	 */
	private void swapSelected() {
		if (state.primaryClass == null)
			return;
			
		clearSelectionByClassNo(listView, state.primaryClass.classNo);
		state.pendingClass = state.primaryClass;
		boolean coreqCoursesExist       = false;
        boolean coreqClassExist        = false;
        boolean coreqRelatedClassExist = false;
        boolean coreqAutoClassExist    = false;
		final String hasRelatedEnrollClasses = state.primaryClass.hasRelatedEnrollClasses;
		final String autoEnrollEnabled       = state.primaryClass.autoEnrollEnabled;

		if (!CommonUtils.isBlank(state.primaryClass.relatedClassNo) && (!CommonUtils.isBlank(autoEnrollEnabled) || CommonUtils.isBlank(hasRelatedEnrollClasses))) {
			if (!CommonUtils.isBlank(autoEnrollEnabled) && autoEnrollEnabled.contains("Y"))
                coreqAutoClassExist = true;
            else if (!CommonUtils.isBlank(hasRelatedEnrollClasses) && hasRelatedEnrollClasses.contains("Y"))
		           coreqRelatedClassExist = true;
		}
		else {
			final List<ClassAutoEnrollList> classAutoEnrollList = state.primaryClass.classAutoEnrollList;
			if (classAutoEnrollList != null) {
				for (final ClassAutoEnrollList enroll : classAutoEnrollList) {
					final String type = enroll.recordType;
					if (CommonUtils.isBlank(type))
						continue;
					if (type.equalsIgnoreCase("AUTO"))
                        coreqAutoClassExist = true;
                    else if (type.equalsIgnoreCase("COURSE"))
						coreqCoursesExist = true;
					else if (type.equalsIgnoreCase("CLASS"))
						coreqClassExist = true;
					else if (type.equalsIgnoreCase("RELATED"))
						coreqRelatedClassExist = true;
				}
			}	
		}

		final AnalyticsContext analyticsContext = getAnalyticsCurrentContext();
		// Any co-requisite flag sends the swap through the co-requisite page instead of straight
		// to confirmation.
		if (coreqCoursesExist || coreqClassExist || coreqRelatedClassExist || coreqAutoClassExist) {
			final Intent intent = new Intent();
			intent.putExtra("com.readyeducation.class.enroll", "SW");
			// if coreq is specific to the selected course and does not matches auto class or related enroll class restrictions
			if (!coreqRelatedClassExist && !coreqAutoClassExist) {
				intent.putExtra("com.readyeducation.banner_title", getString2(R.string.enrollment_add_course));
				intent.putExtra("com.readyeducation.banner_secondtitle", getString2(R.string.enroll_top_msg_all_corequisites));
				intent.putExtra("com.readyeducation.banner_thirdtitle", getString2(R.string.coreq_search_result_statement));
			} else {
				intent.putExtra("com.readyeducation.banner_title", getString2(R.string.enrollment_add_course));
				intent.putExtra("com.readyeducation.banner_secondtitle", getString2(R.string.enroll_top_msg_course_mcomponents));
				intent.putExtra("com.readyeducation.banner_thirdtitle", getString2(R.string.enroll_low_msg_course_mcomponents));
			}
			openPage(new CoreqClassesPage(controller.getPageStack(), new EnrollmentArgs(intent)));
			ControllerHolder.show(controller.getActivity(), analyticsContext, AnalyticsAction.AUTOMATIC_PAGE_OPEN, AnalyticsContext.ENROLLMENT_COREQ_CLASSES, null);
		}
		else {
			// The swap confirmation page gets an empty intent; the analytics event names the swap
			// context.
			openPage(new SwapConfirmPage(controller.getPageStack(), new EnrollmentArgs(new Intent())));
			ControllerHolder.show(controller.getActivity(), analyticsContext, AnalyticsAction.AUTOMATIC_PAGE_OPEN, AnalyticsContext.ENROLLMENT_SWAP, null);
		}
	}

	/**
	 * Removes the selected class from the cart after an enroll, only when the cart is enabled.
	 * Both callbacks are empty, so the outcome is not reported to the user.
	 */
	private void dropFromShoppingCart() {
		if (state.primaryClass == null || !state.integrationConfig.shoppingCart)
			return;
			
		final String baseUrl = state.baseUrl;
		final String academicCareer = state.primaryClass.acadCareer;
		String       acadCareer = academicCareer;
		// A blank career on the class falls back to the current term's career; with no current
		// term the blank value is sent.
		if (CommonUtils.isBlank(academicCareer))
			if(state.currentTerm != null)
				acadCareer = state.currentTerm.AcadCareer;
		ResultLoadTask<EnrollStatus> resultLoadTask = 
			new ResultLoadTask<>(
				MWAPIEnrollment.callShoppingCartDrop(
					baseUrl, 
					state.primaryClass.institution, 
					state.primaryClass.termNo, 
					state.primaryClass.classNo, 
					acadCareer),
				new DataCallback<EnrollStatus>() {
					@Override
					public void onStart() {}

					@Override
					public void onSuccess(final EnrollStatus enrollStatus) {}
			});
		// Submitted to the shared ThreadPool executor.
		resultLoadTask.executeOnExecutor(ThreadPool.getExecutor());
	}

	@Override
	protected void setupViews(final View contentView) {
		super.setupViews(contentView);
		
		// The intent extra fixes the mode for the page's lifetime; see the flag fields.
		final String type = getIntent().getStringExtra("com.readyeducation.class.enroll");
		
		isAddMode         = type != null && type.equalsIgnoreCase("A");
		isSwapShoppingCartMode   = type != null && type.equalsIgnoreCase("SWSC");
		isSwapMode        = type != null && type.equalsIgnoreCase("SWS");
		
		final String headerTitle = getIntent().getStringExtra("com.readyeducation.banner_title");
		// The intent's banner title overrides the default header; back closes this sub-page.
		setHeader(headerTitle == null ? getString2(R.string.enrollment_title) : headerTitle, new ClickAction(AnalyticsAction.BACK_CLOSE_BUTTON) {
			@Override
			public void onClickImpl(final View v, @NonNull final ActionCallback callback) {
				closeSubPage();
				callback.performDefault();
			}
		});
		
		emptySearchText = (TextView)findViewById(R.id.empty_search);
		emptySearchText.setVisibility(View.GONE);

		headerText = (TextView)findViewById(R.id.search_title_id).findViewById(R.id.detail_header_text_id);
		headerText.setVisibility(View.VISIBLE);
		headerText.setOnClickListener(null);

		// After the base adapter builds a row, the radio is synced to the selection using the
		// EnrollmentClass stored as the radio's tag under its own id. With no selection the row is
		// left as built.
		adapter = new UIBParamsArrayAdapter(controller.getActivity(), UIBEnrollmentClassListItem.Params.class) {
			@NonNull
			@Override
			public View createItemView(final int index, final View convertView, final ViewGroup parent) {
				final View view = super.createItemView(index, convertView, parent);
				if (state.primaryClass == null)
					return view;
					
				final RadioButton radioButton = (RadioButton)view.findViewById(R.id.enrollment_list_item_radio_button);
				if (radioButton != null) {
					final EnrollmentClass ec = (EnrollmentClass)radioButton.getTag(R.id.enrollment_list_item_radio_button);
					if (ec != null) 
						radioButton.setChecked(state.primaryClass.classNo.equals(ec.classNo));
				}

				return view;
			}
		};

		listView = (REAListView)findViewById(R.id.enrollment_detail_list);
		listView.setDivider(null);
		listView.setDividerHeight(0);
		listView.setAdapter(adapter);

		// Cart add button: needs a selection, applies the same career fallback and relatedCount
		// check as the other flows, then sends the cart-add request. performDefault is skipped
		// only when nothing is selected.
		findViewById(R.id.classes_add_shoppingcart_container_id).setOnClickListener(new ClickAction(AnalyticsAction.DIALOG_OPTION_SHOPPING_CART_ADD) {
			@Override
			public void onClickImpl(final View v, @NonNull final ActionCallback callback) {
				if (state.primaryClass == null)
					return;

				final String academicCareer = state.primaryClass.acadCareer;
				String       acadCareer     = academicCareer;
				if (CommonUtils.isBlank(academicCareer))
					if(state.currentTerm != null)
						acadCareer = state.currentTerm.AcadCareer;

				boolean showRestrictionMsg   = false;
				final String relatedCount = state.primaryClass.relatedCount;
				if (!CommonUtils.isBlank(relatedCount)) {
					try {
						showRestrictionMsg = Integer.parseInt(relatedCount) > 1 ? true : false;
					} catch (final NumberFormatException e) {}
				}

				if (showRestrictionMsg)
					showMessage(getString2(R.string.two_coreq_restriction_msg));
				else
					new ResultLoadTask<EnrollStatus>(
							MWAPIEnrollment.callShoppingCartAdd(state.baseUrl, state.primaryClass.institution, state.primaryClass.termNo, state.primaryClass.classNo, acadCareer),
							new DataCallback<EnrollStatus>() {
								@Override
								public void onStart() {
									showShoppingCartProgress(state.primaryClass);
								}

								@Override
								public void onSuccess(final EnrollStatus enrollStatus) {
									onShoppingCartAddResult(state.primaryClass, enrollStatus);
								}
							}
					).executeOnExecutor(ThreadPool.getExecutor());

				callback.performDefault();
			}
		});

		// Enroll button: loads details for the selection, and onClassesLoaded continues the flow
		// by mode.
		findViewById(R.id.enrollment_action_container_id).setOnClickListener(new ClickAction(AnalyticsAction.DIALOG_OPTION_ENROLL) {
			@Override
			public void onClickImpl(final View v, @NonNull final ActionCallback callback) {
				if (state.primaryClass == null)
					return;

				state.loadClassDetails(state.primaryClass, new DataCallback<List<EnrollmentClass>>() {
					@Override
					public void onStart() {
						progress.setLoading(true);
					}

					@Override
					public void onSuccess(final List<EnrollmentClass> enrollmentClasses) {
						onClassesLoaded(enrollmentClasses);
					}
				});
				callback.performDefault();
			}
		});

		// The navigator is shown for all modes and then hidden again in both swap modes.
		findViewById(R.id.classes_navigator_id).setVisibility(View.VISIBLE);
		updateActionButtonLayout();
		
		if (isSwapShoppingCartMode || isSwapMode)
			findViewById(R.id.classes_navigator_id).setVisibility(View.GONE);
		
		emptySection = (LinearLayout)findViewById(R.id.enrollment_empty_section_details_id);
		emptySection.setVisibility(View.GONE);
			
		// Swap-from-cart mode lists the cart for the current term instead of search results;
		// state.currentTerm must be non-null here.
		if (isSwapShoppingCartMode) {
			headerText.setText(getString2(R.string.add_shoppingcart_statement));
			
			// onStart clears the list and the adapter together; onSuccess builds the rows as
			// showClasses does and shows the empty section for an empty cart.
			state.loadShoppingCart(state.currentTerm.TermNo, new DataCallback<List<EnrollmentClass>>() {
				@Override
				public void onStart() {
					progress.setLoading(true);
					enrollmentClasses.clear();
					adapter.clear();
				}

				@Override
				public void onSuccess(final List<EnrollmentClass> enrollmentClasses) {
					progress.setLoading(false);
					
					if (enrollmentClasses == null || enrollmentClasses.isEmpty()) {
						headerText.setVisibility(View.GONE);
						headerText.setText(getString2(R.string.empty_msg));
						emptySection.setVisibility(View.VISIBLE);
						return;
					}

					final MainActivity activity = controller.getActivity();
					final List dynamicFields = state.integrationConfig == null ? 
							null : state.integrationConfig.DefaultList;

					for (final EnrollmentClass enrollmentClass : enrollmentClasses) {
						final UIBEnrollmentClassListItem.Params params = new UIBEnrollmentClassListItem.Params(activity)
								.setEnrollment(enrollmentClass)
								.setDynamicFields(dynamicFields)
								.setRadioButtonVisible(true)
								.setOnClickAction(new ClickAction(AnalyticsAction.ROW_SELECTION) {
									@Override
									public void onClickImpl(final View v, @NonNull final ActionCallback callback) {
										if (isSwapShoppingCartMode)
											return;

										if (state.primaryClass != null)
											clearSelectionByClassNo(listView, state.primaryClass.classNo);
										state.primaryClass = enrollmentClass;

										final Intent intent = new Intent();
										if (!isSwapMode)
											intent.putExtra("com.readyeducation.class.enroll", "A");
										openPage(new EnrollmentDetailPage(controller.getPageStack(), new EnrollmentArgs(intent)));
										callback.performDefault();
									}
								})
								.setRadioButtonOnClickAction(new ClickAction(AnalyticsAction.SELECT_CLASS) {
									@Override
									public void onClickImpl(final View v, @NonNull final ActionCallback callback) {
										if (state.primaryClass != null) {
											clearSelectionByClassNo(listView, enrollmentClass.classNo);
											if (state.primaryClass.classNo.equals(enrollmentClass.classNo)) {
												state.primaryClass = null;
												return;
											}
										}

										state.primaryClass = enrollmentClass;
										if (isSwapShoppingCartMode || isSwapMode) {
											state.loadClassDetails(state.primaryClass, new DataCallback<List<EnrollmentClass>>() {
												@Override
												public void onStart() {
													progress.setLoading(true);
												}

												@Override
												public void onSuccess(final List<EnrollmentClass> enrollmentClasses) {
													onClassesLoaded(enrollmentClasses);
												}
											});
										}
										callback.performDefault();
									}
							    });
						// Qualified with the outer class because the callback parameter of the
						// same name hides the field.
						EnrollmentClassListPage.this.enrollmentClasses.add(enrollmentClass);
						adapter.add(params);
					}
					adapter.notifyDataSetChanged();
					headerText.setText(getString2(R.string.add_shoppingcart_statement));
				}
			});
			// Checks the list as it stands when loadShoppingCart returns; onSuccess sets the
			// header and the empty section again from the loaded data.
			if(enrollmentClasses.isEmpty()){
				headerText.setVisibility(View.GONE);
				headerText.setText(getString2(R.string.empty_msg));
				emptySection.setVisibility(View.VISIBLE);
			} else
				headerText.setText(getString2(R.string.add_shoppingcart_statement));
		} else {
			// Search mode: loadTerms clears the page in onStart and hands the results to
			// showClasses.
			headerText.setText(getString2(R.string.add_search_result_statement));
			loadTerms(new DataCallback<List<EnrollmentClass>>() {
				@Override
				public void onStart() {
					clearList();
				}

				@Override
				public void onSuccess(final List<EnrollmentClass> enrollmentClasses) {
					showClasses(enrollmentClasses);
				}
			});
		}
	}
	
	@NonNull
	@Override
	public AnalyticsContext getAnalyticsCurrentContext() {
		// Fixed context, also passed as the source of the automatic page-open events above.
		return AnalyticsContext.ENROLLMENT_CLASSES_LISTING;
	}

	@Override
	protected int getLayoutID() {
		return R.layout.subpage_enrollment_list;
	}

	@Override
	public void viewDisplayed(final boolean isSameViewAsBefore) {
		super.viewDisplayed(isSameViewAsBefore);
		emptySection.setVisibility(View.GONE);
		headerText.setVisibility(View.VISIBLE);
		state.primaryClass = null;
		clearSelection(listView);
	}
}
