/*
 * Shows the class planner entries for the selected enrollment term and lets the user open a class
 * search from one of them. setupViews wires the header, the term spinner and the list, then loads
 * planners in the background through MWAPIEnrollment.callPlanner on the shared ThreadPool
 * executor. startLoading swaps in a fresh empty planners list and starts the progress indicator.
 * showPlanners then either reveals the empty container or appends results into that list, which
 * PlannerAdapter reads. Tapping a row stores its entry in selectedPlanner, and openClassSearch
 * writes search parameters into state.enrollParams before pushing the class list page.
 */
package com.jalladex.view.page.enrollment;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jalladex.androidutils.app.controller.base.ControllerHolder;
import com.jalladex.androidutils.view.actions.ActionCallback;
import com.jalladex.androidutils.view.actions.ClickAction;
import com.jalladex.androidutils.view.actions.ItemSelectedAction;
import com.jalladex.androidutils.view.uicomponents.SpinnerWithTextViewAttributes;
import com.jalladex.controller.service.events.AnalyticsAction;
import com.jalladex.controller.service.events.AnalyticsContext;
import com.jalladex.middlewareapi.MWAPIEnrollment;
import com.jalladex.middlewareapi.ThreadPool;
import com.jalladex.middlewareapi.resource.ClassPlanner;
import com.jalladex.utils.CommonUtils;
import com.jalladex.view.MainViewController;
import com.readyeducation.vistacollege.R;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Future;

import org.json.JSONObject;

class EnrollmentPlannerPage extends EnrollmentPage {
	private BaseAdapter plannerAdapter;
	/**
	 * Replaced by a new list on every startLoading and filled by showPlanners; null until the
	 * first load starts, which the adapter guards against.
	 */
	private List<ClassPlanner> planners;
	private LinearLayout emptyContainer;
	private TextView emptyText;
	private TextView emptySectionDetails;
	/**
	 * Taken from the Intent; sent with every planner request and added to the search parameters
	 * only when not blank.
	 */
	private String acadCareer;
	/**
	 * Row last tapped, read back from that row's view tag; openClassSearch depends on it being
	 * non-null.
	 */
	private ClassPlanner selectedPlanner;
	
	EnrollmentPlannerPage(MainViewController vc, EnrollmentArgs args) {
		super(vc, args);
	}
	
	@Override
	protected void setupViews(View rootView) {
		super.setupViews(rootView);
		acadCareer = getIntent().getStringExtra("com.readyeducation.class.acadCareer");
		setHeader(getString2(R.string.enrollment_planner_title), new ClickAction(AnalyticsAction.BACK_CLOSE_BUTTON) {
			@Override
			public void onClickImpl(View v, @NonNull ActionCallback callback) {
				closeSubPage();
				callback.performDefault();
			}
		});
		
		emptyText = (TextView) findViewById(R.id.planner_empty);
		emptyText.setText(getString2(R.string.msg_no_planner));
		// showPlanners never makes this view visible; the empty state uses emptyContainer instead.
		emptyText.setVisibility(View.GONE);
		
		SpinnerWithTextViewAttributes sp = (SpinnerWithTextViewAttributes) findViewById(R.id.planner_spinner_id);
		sp.setPrompt(getString2(R.string.select_enrollment_term));
		sp.setSelectorDrawable(R.drawable.spinner_holo_light);
		sp.setAdapter(state.termAdapter);
		// Puts the spinner on the term already held in state, so the first load below and the
		// spinner agree.
		sp.setSelection(state.termAdapter.getPosition(state.currentTerm));
		
		ListView plannerList = (ListView) findViewById(R.id.enrollment_planner_list);
		plannerAdapter = new PlannerAdapter();
		plannerList.setAdapter(plannerAdapter);
		
		emptyContainer = (LinearLayout) findViewById(R.id.enrollment_planner_empty_id);
		emptyContainer.setVisibility(View.GONE);
		emptySectionDetails = (TextView) findViewById(R.id.empty_section_details_id);
		
		// The first load uses state.currentTerm as it stands when the views are set up.
		Future<List<ClassPlanner>> f = MWAPIEnrollment.callPlanner(state.baseUrl, state.getInstitutionName(), acadCareer, state.currentTerm.TermNo);
		new ListLoadTask<>(f, new DataCallback<List<ClassPlanner>>() {
			@Override
			public void onStart() {
				startLoading();
			}
			
			@Override
			public void onSuccess(List<ClassPlanner> plans) {
				showPlanners(plans);
				// The listener is attached inside onSuccess, so term changes are only acted on
				// after the first load has reached this point.
				sp.setOnItemSelectedListener(new ItemSelectedAction(AnalyticsAction.TOGGLE_ENROLLMENT_TERMS) {
					@Override
					protected void onItemSelectedImpl(AdapterView<?> arg0, View arg1, int position, long arg3, @NonNull final ActionCallback callback) {
						state.currentTerm = state.termAdapter.getItem(position);
						// A null item means no reload and no analytics callback for this
						// selection.
						if (state.currentTerm != null) {
							Future<List<ClassPlanner>> f = MWAPIEnrollment.callPlanner(state.baseUrl, state.getInstitutionName(), acadCareer, state.currentTerm.TermNo);
							new ListLoadTask<>(f, new DataCallback<List<ClassPlanner>>() {
								@Override
								public void onStart() {
									startLoading();
								}
								
								@Override
								public void onSuccess(List<ClassPlanner> plans) {
									showPlanners(plans);
								}
							}).executeOnExecutor(ThreadPool.getExecutor());
							// Runs as soon as the task is started, not when it finishes.
							callback.performWithExtra(position);
						}
					}
				});
			}
		}).executeOnExecutor(ThreadPool.getExecutor());
	}
	
	private void startLoading() {
		// A new list rather than clear(), so the adapter shows zero rows while loading and
		// showPlanners appends into this instance.
		planners = new ArrayList<>();
		plannerAdapter.notifyDataSetChanged();
		emptyText.setVisibility(View.GONE);
		progress.setLoading(true);
	}
	
	private void showPlanners(@Nullable List<ClassPlanner> plans) {
		// Balances the setLoading(true) in startLoading, on both the empty and non-empty paths.
		progress.setLoading(false);
		// Null and empty results are treated alike; planners stays the empty list from
		// startLoading, so the list shows no rows behind the empty container.
		if (plans == null || plans.isEmpty()) {
			if (emptySectionDetails != null) {
				emptySectionDetails.setText(getString2(R.string.enrollment_no_planner_msg));
			}
			emptyContainer.setVisibility(View.VISIBLE);
		} else {
			emptyContainer.setVisibility(View.GONE);
			// Assumes startLoading ran first via onStart; otherwise planners could be null or
			// still hold a previous term's entries.
			planners.addAll(plans);
			plannerAdapter.notifyDataSetChanged();
		}
	}

	@Override
	protected int getLayoutID() {
		return R.layout.subpage_enrollment_planner;
	}
	
	@Override
	@NonNull
	public AnalyticsContext getAnalyticsCurrentContext() {
		return AnalyticsContext.ENROLLMENT_PLANNER;
	}
	
	private class PlannerAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return planners == null? 0 : planners.size();
		}
		
		@Override
		public Object getItem(int arg0) {
			return planners == null? null : planners.get(arg0);
		}
		
		@Override
		public long getItemId(int arg0) {
			// Position doubles as the id, since entries carry no id used here.
			return arg0;
		}
		
		@Override
		public View getView(int arg0, View v, ViewGroup arg2) {
			if (v == null) {
				v = getLayoutInflater().inflate(R.layout.component_enrollment_item, null);
			}
			
			// With no entries the inflated row is returned unfilled.
			if (planners.size() == 0) {
				return v;
			}
			
			View item = v.findViewById(R.id.courses_list_item_id);
			// A new listener on every bind; it reads the entry from the view's tag, so a recycled
			// row always opens whatever entry was bound to it last.
			item.setOnClickListener(new ClickAction(AnalyticsAction.ROW_SELECTION) {
				@Override
				public void onClickImpl(View v, @NonNull ActionCallback callback) {
					callback.performDefault();
					selectedPlanner = (ClassPlanner) v.getTag();
					if (selectedPlanner != null) {
						openClassSearch();
					}
				}
			});
			
			ClassPlanner o = planners.get(arg0);
			
			// For example subject "MATH" and courseTitle "Algebra" give "MATH - Algebra".
			String t1 = o.subject + " - " + o.courseTitle;
			String catNo = o.catalogNo;
			// With catalogNo "101" this gives the catalog label followed by " : 101"; with a blank
			// catalog number the subject description is shown instead.
			String t2 = (CommonUtils.isBlank(catNo))? o.subjectDescr : getString2(R.string.catalogNo) + " : " + catNo; 
			String t3 = o.termShortDesc;
			
			((TextView) item.findViewById(R.id.courses_list_item_text1_id)).setText(t1);
			// Every visibility is reset on each bind because recycled rows may carry settings from
			// another entry.
			item.findViewById(R.id.courses_list_item_text2_id).setVisibility(View.GONE);
			item.findViewById(R.id.courses_list_item_text2a_id).setVisibility(View.VISIBLE);
			item.findViewById(R.id.courses_list_item_text2b_id).setVisibility(View.VISIBLE);
			item.findViewById(R.id.courses_list_item_text3a_id).setVisibility(View.GONE);
			item.findViewById(R.id.courses_list_item_text3b_id).setVisibility(View.GONE);
			
			if (!CommonUtils.isBlank(t2)) {
				((TextView) item.findViewById(R.id.courses_list_item_text2a_id)).setText(t2);
			} else {
				// INVISIBLE keeps the slot's space so t3 stays in place.
				item.findViewById(R.id.courses_list_item_text2a_id).setVisibility(View.INVISIBLE);
			}
			((TextView) item.findViewById(R.id.courses_list_item_text2b_id)).setText(t3);
			// When both texts are blank the whole second line collapses.
			if (CommonUtils.isBlank(t2) && CommonUtils.isBlank(t3)) {
				item.findViewById(R.id.courses_list_item_text2a_id).setVisibility(View.GONE);
				item.findViewById(R.id.courses_list_item_text2b_id).setVisibility(View.GONE);
			}
			// The click listener above reads this tag to find the entry.
			item.setTag(o);
			return v;
		}
	}
	
	private void openClassSearch() {
		JSONObject searchparameters = new JSONObject();
		try {
			searchparameters.put("institution", state.getInstitutionName());
			if (!CommonUtils.isBlank(acadCareer)) {
				searchparameters.put("acadCareer", acadCareer);
			}
			
			// The planner's own term wins; the currently selected term is used only when it is
			// blank.
			String courseTerm = selectedPlanner.termNo;
			if (!CommonUtils.isBlank(courseTerm)) {
				searchparameters.put("termNo", courseTerm);
			} else {
				searchparameters.put("termNo", state.currentTerm.TermNo);
			}
			
			String courseId = selectedPlanner.courseId;
			if (!CommonUtils.isBlank(courseId)) {
				searchparameters.put("courseId", courseId);
			}
			
			String courseNumber = selectedPlanner.catalogNo;
			if (!CommonUtils.isBlank(courseNumber)) {
				searchparameters.put("catalogNo", courseNumber);
			}
			
			String subjectCode = selectedPlanner.subject;
			if (!CommonUtils.isBlank(subjectCode)) {
				searchparameters.put("subject", subjectCode);
			}
			// Always sent, with the fixed value "Y".
			searchparameters.put("classType", "Y");
			// The parameters are carried in shared state, not in the Intent built below.
			state.enrollParams = new JSONObject();
			state.enrollParams.put("searchparameters", searchparameters);
		} catch (Throwable t) {
			t.printStackTrace();
		}
		
		Intent i = new Intent();
		i.putExtra("com.readyeducation.class.enroll", "A");
		openPage(new EnrollmentClassListPage(controller.getPageStack(), new EnrollmentArgs(i)));
		
		// Logs an automatic page open from this page's context to the class list context.
		ControllerHolder.show(controller.getActivity(), getAnalyticsCurrentContext(), AnalyticsAction.AUTOMATIC_PAGE_OPEN, AnalyticsContext.ENROLLMENT_CLASSES, null);
	}
}
