/*
 * Lets the user search school courses by name and pick one to add its times. The SearchController
 * wired up in initComponents calls the API for each search, turns a missing response into an empty
 * list and sends the results to the UI thread for showCourses. That method rebuilds the adapter
 * with either one empty-state footer or one row per course. Tapping a row loads that course's info
 * and opens the add-time dialog, and viewAdded shows the keyboard and refreshes the controller's
 * exclusions when the page is shown.
 */
package com.jalladex.view.page.mycourses;

import android.content.Context;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jalladex.androidutils.UiUtils;
import com.jalladex.androidutils.accessibility.AccessibilityUtils;
import com.jalladex.androidutils.view.actions.ActionCallback;
import com.jalladex.androidutils.view.actions.ClickAction;
import com.jalladex.androidutils.view.search.SearchController;
import com.jalladex.androidutils.view.uicomponents.listview.REAListView;
import com.jalladex.controller.service.events.AnalyticsAction;
import com.jalladex.controller.service.events.AnalyticsContext;
import com.jalladex.studentlifemobileapi.resource.ResourcesListResource;
import com.jalladex.studentlifemobileapi.resource.SchoolCourse;
import com.jalladex.studentlifemobileapi.resource.request.get.callback.GetRequestCallBack;
import com.jalladex.utils.CommonUtils;
import com.jalladex.utils.ResultCallback;
import com.jalladex.view.MainViewController;
import com.jalladex.view.page.ClosableSubPage;
import com.jalladex.view.page.classtime.CourseInfo;
import com.jalladex.view.page.classtime.CourseInfoSubPage;
import com.jalladex.view.uicomponents.UIBParamsArrayAdapter;
import com.jalladex.view.uicomponents.uiblock.UIBEmptyStateListFooter;
import com.jalladex.view.uicomponents.uiblock.UIBLeftIconRowItem;
import com.readyeducation.vistacollege.R;

import java.util.ArrayList;
import java.util.List;

public class SearchAddCoursePage extends ClosableSubPage {
	
	/**
	 * Read by showCourses to choose the empty-state hint, so it must be bound before the first
	 * showCourses call.
	 */
	private EditText searchEditText;
	
	private REAListView courseListView;
	/**
	 * Holds either course rows or a single empty-state footer, never both.
	 */
	private UIBParamsArrayAdapter resultsAdapter;
	
	private SearchController<SchoolCourse> searchController;
	
	public SearchAddCoursePage(@NonNull MainViewController mainViewController) {
		super(mainViewController);
	}
	
	@Override
	protected int getTitleStringResId() { return R.string.add_course; }
	@Override
	protected int getLayoutID() { return R.layout.subpage_search_add_course; }
	@Override
	protected int getSoftInputMode() { return WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN; }
	
	@Override
	public @NonNull AnalyticsContext getAnalyticsCurrentContext() { return AnalyticsContext.SEARCH_ADD_COURSE; }
	
	@Override
	protected void initComponents(View root) {
		
		setWaitViewVisible(false);
		
		searchEditText = root.findViewById(R.id.subpage_search_add_course_search_edittext);
		
		// Binds the search field, progress bar and close button by id; its search and onResults
		// hooks connect it to the API and the list.
		searchController = new SearchController<SchoolCourse>(controller.getActivity(), root, 2, R.id.subpage_search_add_course_search_edittext, R.id.subpage_search_add_course_search_progressbar, R.id.subpage_search_add_course_close_search_button) {
			@Override
			protected Integer getHeaderViewId() { return R.id.header_title_textview; }
			@Override
			protected Integer getFooterViewId() { return R.id.subpage_search_add_course_main_listview; }
			
			@Override
			protected void search(String searchText, final ResultCallback<List<SchoolCourse>> callback) {
				SearchAddCoursePage.this.controller.getApiManager().getSchoolCoursesByName(searchText, new GetRequestCallBack() {
					// The raw resource is cast to a course list resource before handling.
					@Override protected void requestResult(@Nullable Object resource) { handleResources(((ResourcesListResource<SchoolCourse>)resource)); }
					
					protected void handleResources(@Nullable ResourcesListResource<SchoolCourse> resources) {
						// A null response becomes an empty list, so a failed search shows the
						// empty state instead of crashing.
						callback.result(resources == null ? new ArrayList<>() : resources.resourcesList);
					}
				});
			}
			
			@Override
			protected void onResults(final List<SchoolCourse> results) {
				// Results are posted to the UI thread because showCourses changes the adapter and
				// list view.
				SearchAddCoursePage.this.controller.getActivity().runOnUiThread(new Runnable() { @Override public void run() { showCourses(results); }});
			}
		};
		
		courseListView = root.findViewById(R.id.subpage_search_add_course_main_listview);
		
		// A header spacer 1 pixel wide and 64dp tall that keeps the first row clear of the area
		// above the list.
		View headerSpacerView = new View(controller.getActivity()) {
			@Override
			protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
				int w = 1;
				int h = (int)UiUtils.dpToPx(controller.getActivity(), 64f);
				setMeasuredDimension(w, h);
			}
		};
		// The spacer is hidden from accessibility services so screen readers skip it.
		AccessibilityUtils.setImportance(headerSpacerView, AccessibilityUtils.ImportantForAccessibility.NO);
		courseListView.addHeaderView(headerSpacerView);	
		courseListView.setHeaderDividersEnabled(false);
		courseListView.addScrollIdleAction(courseListView);
		
		resultsAdapter = new UIBParamsArrayAdapter(controller.getActivity(), UIBLeftIconRowItem.Params.class, UIBEmptyStateListFooter.Params.class) {
			// Only course rows count as selectable; the empty-state footer does not.
			@Override protected boolean isSelectableItem(int position) { return getItem(position) instanceof UIBLeftIconRowItem.Params; }
		};
		courseListView.setAdapter(resultsAdapter);
		
		// Shows the empty state at once, so the minimum-length hint appears before any search
		// runs.
		showCourses(null);
	}
	
	@Override
	public Integer getAccTravFirstBodyViewId() { return R.id.subpage_search_add_course_main_listview; }
	
	@Override
	protected void getAccTravOrderViewIds(@NonNull List<Integer> ids) {
		super.getAccTravOrderViewIds(ids);
		// The search field and close button are appended after the base class's ids in traversal
		// order.
		ids.add(R.id.subpage_search_add_course_search_edittext);
		ids.add(R.id.subpage_search_add_course_close_search_button);
	}
	
	private void showCourses(@Nullable List<SchoolCourse> courses) {
		
		resultsAdapter.clear();
		
		// Null and empty results both show the footer, with dividers turned off so no line is
		// drawn around it.
		if (courses == null || courses.isEmpty()) {
			
			courseListView.setDividerHeight(0);
			
			
			UIBEmptyStateListFooter.Params params = new UIBEmptyStateListFooter.Params(controller.getActivity())
				.setParentListView(courseListView)
				.setIconImageResId(2131231168);
			
			// Fewer than 2 characters, such as "a", gets the minimum-length hint; "abc" with no
			// matches gets the no-results message.
			if (searchEditText.getText().length() < 2) {
				int minChar = 2;
				params.setHintBodyText(controller.getActivity().getString(R.string.search_minimum_char_message, minChar));
			} else {
				params.setHintBodyText(R.string.no_search_results);
			}
			
			resultsAdapter.add(params);
		} else {
			courseListView.setDividerHeight(1);	
			
			for (final SchoolCourse course : courses) {
				
				// With a course name, the name is the title and the code the description; with an
				// empty name, e.g. code "BIO101", the code becomes the title and there is no
				// description.
				boolean showCodeAsDescription = !CommonUtils.isEmpty(course.course_name);
				
				String title = showCodeAsDescription ? course.course_name : course.course_code;
				String descr = showCodeAsDescription ? course.course_code : null;
				
				resultsAdapter.add(new UIBLeftIconRowItem.Params(controller.getActivity())
					.setTitle(title)
					.setDescription(descr)
					.setOnClickListener(new ClickAction(AnalyticsAction.ROW_SELECTION) {
						@Override
						public void onClickImpl(View v, @NonNull ActionCallback callback) {
							// The course id is passed as the section id for loading.
							loadSectionExamTimes(course.id, callback);
						}
					}));
			}
		}
		
		resultsAdapter.notifyDataSetChanged();
	}
	
	/**
	 * The action callback goes on to the dialog; if loading returns null, the wait view is hidden
	 * and no dialog opens.
	 */
	private void loadSectionExamTimes(int sectionId, final ActionCallback callback) {
		
		setWaitViewVisible(true);
		CourseInfo.load(controller, sectionId, new ResultCallback<CourseInfo>() {
			@Override
			public void result(@Nullable CourseInfo sectionExamTimes) {
				setWaitViewVisible(false);
				
				if (sectionExamTimes == null) { return; }
				
				CourseInfoSubPage.showAddTimeDialog(mainView, null, sectionExamTimes, callback);
			}
		});
	}
	
	@Override
	public void viewAdded() {
		super.viewAdded();
		
		// The keyboard is shown once the page is attached, and the controller's exclusions are
		// refreshed each time the page appears.
		UiUtils.showKeyboard((Context) controller.getActivity(), (View) searchEditText);
		searchController.refreshExclusions();
	}
	
}
