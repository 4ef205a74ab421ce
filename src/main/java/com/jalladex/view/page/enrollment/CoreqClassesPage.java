/*
 * Lists the corequisite classes for the primary class held in the shared enrollment state, lets
 * the student pick one, and then either enrolls the primary class or opens the swap confirmation.
 * setupViews reads the mode from the intent, builds both lists, and starts loading coreqs from the
 * primary class's auto-enroll list. Results flow through showInitialPage and showClasses. The
 * selectedCoreq field is shared by row taps, radio taps, the adapter's item rendering and the
 * confirm button, so the last of these to run decides which class is sent. Enrollment results end
 * in handleEnrollStatus, which closes the sub page through a dialog.
 */
package com.jalladex.view.page.enrollment;

import android.app.Dialog;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jalladex.androidutils.UiUtils;
import com.jalladex.androidutils.view.actions.ActionCallback;
import com.jalladex.androidutils.view.actions.ClickAction;
import com.jalladex.androidutils.view.uicomponents.listview.REAListView;
import com.jalladex.controller.mainactivity.MainActivity;
import com.jalladex.controller.service.events.AnalyticsAction;
import com.jalladex.controller.service.events.AnalyticsContext;
import com.jalladex.middlewareapi.resource.EnrollStatus;
import com.jalladex.middlewareapi.resource.EnrollmentClass;
import com.jalladex.middlewareapi.resource.subresource.ClassAutoEnrollList;
import com.jalladex.studentlifemobileapi.resource.subresource.DynamicFields;
import com.jalladex.utils.CommonUtils;
import com.jalladex.view.MainViewController;
import com.jalladex.view.uicomponents.UIBParamsArrayAdapter;
import com.jalladex.view.uicomponents.uiblock.UIBEnrollmentClassListItem;
import com.readyeducation.vistacollege.R;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

class CoreqClassesPage extends EnrollmentPage {
	
	/**
	 * Blocking dialog created in updateTabsVisibility while an enrollment is in flight; it is
	 * dismissed and nulled once a result or class list arrives.
	 */
	private Dialog progressDialog;
	private UIBParamsArrayAdapter adapter;
	private EnrollmentClass mainClass;
	/**
	 * Coreq currently chosen; null until a row or radio is tapped, or until a single result
	 * renders.
	 */
	private EnrollmentClass selectedCoreq;
	/**
	 * True when the intent's enroll extra is "SW" in any case; the confirm button then opens
	 * SwapConfirmPage instead of enrolling.
	 */
	private boolean isSwap;
	/**
	 * Captured once in setupViews from isWaitListOpen(mainClass) and passed to enrollClass and the
	 * dialog text.
	 */
	private boolean waitlisted;
	private TextView emptyView;

	CoreqClassesPage(MainViewController mainViewController, EnrollmentArgs initArgs) {
		super(mainViewController, initArgs);
	}

	/**
	 * Gets the enrollment result for ec: a null status means no response and only shows a short
	 * toast (duration 0 is Toast.LENGTH_SHORT) while the page stays open. Response codes "0" and
	 * "201" count as success; any other code shows the server message, and in both of those cases
	 * the page closes after OK.
	 */
	private void handleEnrollStatus(@NonNull EnrollmentClass ec, @Nullable EnrollStatus enrollStatus) {
		if(progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		progressDialog = null;

		if(enrollStatus == null) {
			Toast.makeText(context, getString2(R.string.msg_network), 0).show();
		} else {
			final String status = enrollStatus.responseCode;
			final String message = enrollStatus.responseMessage;
			if("0".equals(status) || "201".equals(status)) {
				// success
				
				final String successMsg = getString2(R.string.add_success_coreq_msg);
				// Drops the cached enrollment future for this term so the next
				// loadCurrentEnrollments call fetches the updated list.
				state.removeCurrentEnrollments(ec.termNo);
				// The waitlist variant is chosen from the current isWaitListOpen(mainClass), not
				// from the waitlisted field, and the primary class title is appended.
				showInfoAndClose((isWaitListOpen(mainClass) ? getString2(R.string.add_success_coreq_wailist_msg) : successMsg) + " " + mainClass.classTitle);
			} else {
				showAlertAndClose(getString2(R.string.add_error_msg) + " " + ec.classTitle + " : " + message);
			}
		}
	}

	/**
	 * Non-cancelable dialog, so the only way out is OK, which closes the sub page.
	 */
	private void showAlertAndClose(String str) {
		UiUtils.showDialog(new UiUtils.DialogBuilder(controller.getActivity())
		.setMessage(str)
		.setCancelable(false)
		.setYesTextResId(R.string.ok)
		.setYesAction(new Runnable() {
			@Override
			public void run() {
				closeSubPage();
			}
		}));
	}
	
	private void showInfoAndClose(String str) {
		UiUtils.showDialog(new UiUtils.DialogBuilder(controller.getActivity())
		.setMessage(str)
		.setCancelable(false)
		.setYesTextResId(R.string.ok)
		.setYesAction(new Runnable() {
			@Override
			public void run() {
				closeSubPage();
			}
		}));
	}
	
	/**
	 * Returns null when the class or its auto-enroll list is missing or empty, which makes
	 * setupViews stop before any search. Entries with a blank recordType are skipped. catalogNo is
	 * overwritten by each remaining entry, so the last one wins. AUTO, CLASS and RELATED entries
	 * join their class numbers with "|", so AUTO 101 followed by RELATED 102 gives classNo
	 * "101|102". A COURSE entry sets courseId instead.
	 */
	@Nullable
	private JSONObject buildEnrollParams(@Nullable EnrollmentClass enr) {
		if(enr == null) {
			return null;
		}
		final List<ClassAutoEnrollList> list = enr.classAutoEnrollList;
		if(list == null || list.isEmpty()) {
			return null;
		}

		final JSONObject params = new JSONObject();
		try {
			params.put("institution", state.getInstitutionName());
			params.put("termNo", state.currentTerm.TermNo);
			params.put("campus", enr.campus);
			params.put("subject", enr.subject);
			// A put failure is only printed; the loop below still runs on the partly filled
			// object.
			params.put("fill", 1);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}		
		
		for(ClassAutoEnrollList ae : list) {
			final String type = ae.recordType;
			if(CommonUtils.isBlank(type)) {
				continue;
			}
			try {
				params.put("catalogNo", ae.catalogNo);
				if(type.equals("AUTO")) {
					// optString with a null fallback returns null only when no classNo was stored
					// yet, so the first number is stored bare and later ones are appended.
					final String nums = params.optString("classNo", null);
					if(nums == null) {
						params.put("classNo", ae.classNo);
					} else {
						params.put("classNo", nums + "|" + ae.classNo);
					}
				} else if(type.equals("COURSE")) {
					params.put("courseId", ae.courseId);
				} else if(type.equals("CLASS")) {
					final String nums = params.optString("classNo", null);
					if(nums == null) {
						params.put("classNo", ae.classNo);
					} else {
						params.put("classNo", nums + "|" + ae.classNo);
					}
				} else if(type.equals("RELATED")) {
					final String nums = params.optString("classNo", null);
					if(nums == null) {
						params.put("classNo", ae.classNo);
					} else {
						params.put("classNo", nums + "|" + ae.classNo);
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}	
		}
		
		return params;
	}
	
	/**
	 * Gives the action container zero width and weight 1 so it fills the remaining space in its
	 * horizontal LinearLayout parent.
	 */
	private void getProgressIndicator() {
		LinearLayout.LayoutParams top = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);
		View v = findViewById(R.id.enrollment_action_container_id);
		v.setLayoutParams(top);
	}
	
	/**
	 * True as soon as any entry's recordType is exactly "AUTO"; a null or empty list gives false.
	 */
	private boolean hasAutoEnroll(@NonNull EnrollmentClass mainClass) {
		final List<ClassAutoEnrollList> list = mainClass.classAutoEnrollList;
		if(list == null || list.isEmpty()) {
			return false;
		}
		for(ClassAutoEnrollList ca : list) {
			if("AUTO".equals(ca.recordType)) {
				return true;
			}
		};
		return false;
	}

	/**
	 * Creates and shows the "please wait" dialog; the progressDialog field must hold it so
	 * handleEnrollStatus or showClasses can dismiss it.
	 */
	private void updateTabsVisibility() {
		progressDialog = createProgressDialog(context, getString2(R.string.please_wait), getString2(R.string.enrollment_adding_msg));
		progressDialog.show();
	}

	/**
	 * Called from onStart of the class load: hides the empty message, shows the loading indicator
	 * and removes rows from any earlier load.
	 */
	private void showInitialPage() {
		emptyView.setVisibility(View.GONE);
		progress.setLoading(true);
		adapter.clear();
	}

	/**
	 * Stops the loading indicator. A null or empty result only shows the empty view; otherwise one
	 * selectable row is added per class.
	 */
	private void showClasses(@Nullable List<EnrollmentClass> classes) {
		progress.setLoading(false);
		if(progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		progressDialog = null;

		if(classes == null || classes.isEmpty()) {
			emptyView.setVisibility(View.VISIBLE);
			return;
		}

		final MainActivity activity = controller.getActivity();
		// The integration config's DefaultList is handed to every row as dynamic fields; a missing
		// config gives null.
		final List<DynamicFields> additionalFilter = state.integrationConfig == null ? null : state.integrationConfig.DefaultList; 
		for(final EnrollmentClass enrollClass: classes) {
			

			UIBEnrollmentClassListItem.Params params = new UIBEnrollmentClassListItem.Params(activity)
			.setEnrollment(enrollClass)
			.setDynamicFields(additionalFilter)
			.setRadioButtonVisible(true)
			.setOnClickAction(new ClickAction(AnalyticsAction.ROW_SELECTION) {
				@Override
				public void onClickImpl(View v, @NonNull ActionCallback callback) {
					// The row is selected before the detail page opens, so returning from details
					// keeps the tapped class as the one the confirm button acts on.
					selectedCoreq = enrollClass;
					adapter.notifyDataSetChanged();
					
					Intent args = new Intent();
					args.putExtra("com.readyeducation.banner_title", getString2(R.string.coreq_detail_title));
					args.putExtra("com.readyeducation.class.enroll", "COREQ");
					openPage(new EnrollmentDetailPage(controller.getPageStack(), new EnrollmentArgs(args)));
					
					callback.performDefault();	
				}
			})
			.setRadioButtonOnClickAction(new ClickAction(AnalyticsAction.SELECT_CLASS) {
				@Override
				public void onClickImpl(View v, @NonNull ActionCallback callback) {
					// Clears the list's previous radio selection before the new class is stored,
					// so only one radio stays checked after the refresh.
					if(selectedCoreq != null) {
						final REAListView list = (REAListView) findViewById(R.id.enrollment_coreq_list);
						clearSelection(list);
						selectedCoreq = null;
					}
					selectedCoreq = enrollClass;
					adapter.notifyDataSetChanged();
					callback.performDefault();	
				}
			});

			adapter.add(params);
		}
		adapter.notifyDataSetChanged();
	}

	@Override
	protected void setupViews(View pageView) {
		super.setupViews(pageView);
		
		// Order matters here: emptyView and adapter must exist before the class load starts below,
		// because its onStart and onSuccess use both.
		final Intent intent = getIntent();
		final String enroll = intent.getStringExtra("com.readyeducation.class.enroll");
		
		mainClass = state.primaryClass;
		isSwap = enroll != null && enroll.equalsIgnoreCase("SW");
		waitlisted = isWaitListOpen(mainClass);
		
		// Both banner titles fall back to coreq_title when the extra is absent, so title3 is blank
		// only if a blank extra was passed.
		String title2 = getIntent().getStringExtra("com.readyeducation.banner_secondtitle");
		if(title2 == null) {
			title2 = getString2(R.string.coreq_title);
		}
		String title3 = getIntent().getStringExtra("com.readyeducation.banner_thirdtitle");
		if(title3 == null) {
			title3 = getString2(R.string.coreq_title);
		}
		
		final String closeTitle = getString2(R.string.add_course);
		setHeader(closeTitle, new ClickAction(AnalyticsAction.BACK_CLOSE_BUTTON) {
			@Override
			public void onClickImpl(View v, @NonNull ActionCallback callback) {
				closeSubPage();
				callback.performDefault();
			}
		});
		
		emptyView = (TextView) findViewById(R.id.empty_search);
		emptyView.setVisibility(View.GONE);
		
		final View header = findViewById(R.id.coreq_title_id);
		TextView headerText = (TextView) header.findViewById(R.id.coreq_detail_header_text_id);
		headerText.setVisibility(View.VISIBLE);
		headerText.setText(getString2(R.string.coreq_main_statement));
		
		final View header2 = findViewById(R.id.search_title_id);
		header2.setBackgroundColor(0xFFFF0000);
		TextView headerTextView2 = (TextView) header2.findViewById(R.id.detail_header_text_id);
		headerTextView2.setVisibility(View.VISIBLE);
		
		adapter = new UIBParamsArrayAdapter(controller.getActivity(), UIBEnrollmentClassListItem.Params.class) {
			
			@Override
			@NonNull
			public View createItemView(int position, View convertView, ViewGroup parent) {
				final View v = super.createItemView(position, convertView, parent);
				final RadioButton prompt = (RadioButton) v.findViewById(R.id.enrollment_list_item_radio_button);
				final EnrollmentClass enroll = (EnrollmentClass) prompt.getTag(R.id.enrollment_list_item_radio_button);
				prompt.setChecked(adapter.getCount() == 1 || selectedCoreq != null && selectedCoreq.classNo.equals(enroll.classNo));
				if(prompt.isChecked()) {
					selectedCoreq = enroll;
				}
				return v;
			}
		};

		final REAListView list = (REAListView) findViewById(R.id.enrollment_coreq_list);
		list.setDivider(null);
		list.setDividerHeight(0);
		list.setAdapter(adapter);
		
		 final View confirmButton = findViewById(R.id.enrollment_action_container_id);
		 confirmButton.setOnClickListener(new ClickAction(AnalyticsAction.UNDEFINED) {
			 @Override
			 public void onClickImpl(View v, @NonNull ActionCallback callback) {
				 // The button does nothing until a coreq is selected.
				 if(selectedCoreq == null) {
					 return;
				 }				 
				 if(!isSwap) {
					 // Short labels: up to three title words followed by the section
					 final String[] vals = mainClass.classTitle.split(" ");
					 final String[] vals2 = selectedCoreq.classTitle.split(" ");
					 final StringBuilder sb = new StringBuilder();
					 final StringBuilder sb2 = new StringBuilder();
					 // count is used for the coreq label and count2 for the main label; each
					 // starts at 3 and drops once per non-blank word.
					 int count = 3;
					 int count2 = 3;
					 for(String str : vals) {
						 if (!CommonUtils.isBlank(str)){
							 sb.append(str);
							 sb.append(" ");
							 count2--;
						 }
						 if(count2 < 1) {
							 break;
						 }
					 }
					 sb.append(sb.length() == 0 ? mainClass.classTitle : mainClass.classSection);
					 for(String str : vals2) {
						 if (!CommonUtils.isBlank(str)){
							 sb2.append(str);
							 sb2.append(" ");
							 count--;
						 }
						 if(count < 1) {
							 break;
						 }
					 }
					 sb2.append(sb2.length() == 0 ? selectedCoreq.classTitle : selectedCoreq.classSection);

					 String msg = getString2(R.string.coreq_enroll_warning_msg);
					 UiUtils.DialogBuilder builder;
					 // Both branches build the same yes/no confirmation from the warning text plus
					 // the two short labels; only the enrollClass arguments differ.
					 if(hasAutoEnroll(mainClass)) {
						 msg = (waitlisted ? getString2(R.string.coreq_enroll_wailist_warning_msg) : msg) + "    " + sb + "\n    " + sb2;
						 builder = new UiUtils.DialogBuilder(controller.getActivity())
						 .setMessage(msg)
						 .setCancelable(false)
						 .setYesTextResId(R.string.yes)
						 .setCancelTextResId(R.string.no)
						 .setYesAction(new Runnable() {
							 @Override
							 public void run() {
								 // This branch is only reached when hasAutoEnroll held, so unless
								 // the list changed, coreq is null here and the primary class is
								 // enrolled without the selected coreq.
								 final EnrollmentClass coreq = hasAutoEnroll(mainClass) ? null : selectedCoreq;
								 enrollClass(mainClass, waitlisted, coreq, new DataCallback<EnrollStatus>() {

									 @Override
									 public void onStart() {
										 updateTabsVisibility();
									 }

									 @Override
									 public void onSuccess(EnrollStatus result) {
										 handleEnrollStatus(mainClass, result);
									 }
								 });
							 }
						 });

					 } else {
						 msg = (waitlisted ? getString2(R.string.coreq_enroll_wailist_warning_msg) : msg) + "    " + sb + "\n    " + sb2;
						 builder = new UiUtils.DialogBuilder(controller.getActivity())
						 .setMessage(msg)
						 .setCancelable(false)
						 .setYesTextResId(R.string.yes)
						 .setCancelTextResId(R.string.no)
						 .setYesAction(new Runnable() {
							 @Override
							 public void run() {
								 // selectedCoreq is read when Yes is tapped, not when the dialog
								 // was built.
								 enrollClass(mainClass, waitlisted, selectedCoreq, new DataCallback<EnrollStatus>() {

									 @Override
									 public void onStart() {
										 updateTabsVisibility();
									 }

									 @Override
									 public void onSuccess(EnrollStatus result) {
										 handleEnrollStatus(mainClass, result);
									 }
								 });
							 }
						 });
					 }
					 
					 UiUtils.showDialog(builder);
		 			 callback.performWithAction(AnalyticsAction.ENROLL_HEADER_BUTTON);
				 } else {
					 // The selected class's toString() is passed as the class object extra for the
					 // swap page.
					 Intent args = new Intent();
					 args.putExtra("com.readyeducation.class.object", selectedCoreq.toString());
					 openPage(new SwapConfirmPage(controller.getPageStack(), new EnrollmentArgs(args)));
					 callback.performWithAction(AnalyticsAction.SWAP_HEADER_BUTTON);
				 }
			 }
		 });
		 
		 getProgressIndicator();

		// A separate local adapter shadows the field; it feeds a second list that shows only the
		// primary class, with no radio or click actions.
		final UIBParamsArrayAdapter adapter = new UIBParamsArrayAdapter(controller.getActivity(), UIBEnrollmentClassListItem.Params.class);
		final REAListView coreqClasses = (REAListView) findViewById(R.id.coreq_classes_item);
		coreqClasses.setDivider(null);
		coreqClasses.setDividerHeight(0);
		coreqClasses.setAdapter(adapter);
		final List<DynamicFields> additionalFilter = state.integrationConfig == null ? null : state.integrationConfig.DefaultList; 
		adapter.add(new UIBEnrollmentClassListItem.Params(controller.getActivity())
		.setEnrollment(mainClass)
		.setDynamicFields(additionalFilter));
		adapter.notifyDataSetChanged();

		int msgId;
		// The second header shows the auto-enroll statement, otherwise title3, and the search
		// result statement only when title3 is blank.
		if(hasAutoEnroll(mainClass)) {
			msgId = R.string.coreq_autoenroll_result_statement;
			headerTextView2.setText(getString2(msgId));
		} else {
			if(!CommonUtils.isBlank(title3)) {
				headerTextView2.setText(title3);
			} else {
				msgId = R.string.coreq_search_result_statement;
				headerTextView2.setText(getString2(msgId));
			}
		}

		final JSONObject params = buildEnrollParams(mainClass);
		if(params == null) {
			return;
		}

		// When no classNo was collected, the built params go to searchClasses. Otherwise the
		// collected numbers, possibly "|"-joined, are passed to loadClassDetailsForSection for the
		// primary class.
		if(!params.has("classNo") && !params.optString("classNo").contains("|")) {
			searchClasses(params, new DataCallback<List<EnrollmentClass>>() {

				@Override
				public void onStart() {
					showInitialPage();
				}

				@Override
				public void onSuccess(List<EnrollmentClass> result) {
					showClasses(result);
				}

			});
		} else {
			state.loadClassDetailsForSection(mainClass, params.optString("classNo"), new DataCallback<List<EnrollmentClass>>() {

				@Override
				public void onStart() {
					showInitialPage();
				}

				@Override
				public void onSuccess(List<EnrollmentClass> result) {
					showClasses(result);
				}

			});
		}
		// title2 is shown as a long toast with a red background and centred text; both view
		// lookups are null-checked because Toast.getView can return null.
		final Toast t = Toast.makeText(context, title2, Toast.LENGTH_LONG);
		final View toastView = t.getView();
		if(toastView != null) {
			toastView.setBackgroundColor(0xFFFF0000);
	        final TextView toastMessage = (TextView) toastView.findViewById(android.R.id.message);
	        if(toastMessage != null) {
	        	toastMessage.setGravity(Gravity.CENTER);
	        }
		}		 
		t.show();
	}

	@Override
	protected int getLayoutID() {
		return R.layout.subpage_enrollment_corequisites;
	}

	@Override
	@NonNull
	public AnalyticsContext getAnalyticsCurrentContext() {
		return AnalyticsContext.ENROLLMENT_COREQ_CLASSES;
	}

}
