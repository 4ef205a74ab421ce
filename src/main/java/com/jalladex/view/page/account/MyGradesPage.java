/*
 * Shows the user's grades grouped by school term. loadGrades first fetches the user's courses,
 * then the school terms, and buildGradeRows flattens them into one row list: a term name, that
 * term's course grades, then a GPA summary. A PagingListAdapter asks for everything in a single
 * page, and loadRange slices the loaded rows. The adapter maps each row's class to one of three
 * view types. Adding the view calls refreshUI, which refreshes the adapter.
 */
package com.jalladex.view.page.account;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jalladex.androidutils.UiUtils;
import com.jalladex.androidutils.view.uicomponents.REListSectionHeader;
import com.jalladex.androidutils.view.uicomponents.listview.PagingListAdapter;
import com.jalladex.controller.service.events.AnalyticsContext;
import com.jalladex.studentlifemobileapi.resource.ResourcesListResource;
import com.jalladex.studentlifemobileapi.resource.SchoolCourse;
import com.jalladex.studentlifemobileapi.resource.SchoolTerm;
import com.jalladex.studentlifemobileapi.resource.request.get.callback.GetRequestCallBack;
import com.jalladex.studentlifemobileapi.resource.subresource.SchoolCourseExtraInfo;
import com.jalladex.utils.ResultCallback;
import com.jalladex.view.MainViewController;
import com.jalladex.view.page.ClosableSubPage;
import com.jalladex.view.uicomponents.legacyvh.TermGradeItem;
import com.jalladex.view.uicomponents.legacyvh.TermGradeItemViewHolder;
import com.jalladex.view.uicomponents.legacyvh.TermGradeSummary;
import com.jalladex.view.uicomponents.legacyvh.TermGradeSummaryViewHolder;
import com.readyeducation.vistacollege.R;

import java.util.ArrayList;
import java.util.List;

public class MyGradesPage extends ClosableSubPage {
	
	/**
	 * Holds mixed rows: term-name objects drawn as headers, TermGradeItem and TermGradeSummary.
	 */
	private PagingListAdapter<Object> gradesAdapter;
	
	public MyGradesPage(@NonNull MainViewController mainView) {
		super(mainView);
	}
	
	@NonNull
	@Override
	public AnalyticsContext getAnalyticsCurrentContext() {
		return AnalyticsContext.MY_GRADES;
	}
	
	@Override
	protected int getLayoutID() {
		return R.layout.subpage_my_grades;
	}
	
	@Override
	protected int getTitleStringResId() {
		return R.string.my_grades;
	}
	
	@Override
	protected void initComponents(View v) {
		ListView gradesListView = (ListView) findViewById(R.id.subpage_my_grades_listview);
		gradesAdapter = new PagingListAdapter<Object>(controller.getActivity(), gradesListView) {
			@Override
			protected int getInitialPageSize() {
				// With Integer.MAX_VALUE as the first page size, the whole grade list is requested
				// at once, which matches loadGrades always fetching every course and term.
				return Integer.MAX_VALUE;
			}
			
			@Override
			protected View createEmptyView() {
				View emptyView = PagingListAdapter.createEmptyStateFooter(controller.getActivity(), R.drawable.empty_view_icon_paper, controller.getActivity().getString(R.string.grades_information_not_available), null, null);
				UiUtils.setBackgroundCompat(emptyView, (Drawable) null);
				return emptyView;
			}
			
			@Override
			protected boolean isSelectableItem(int position) {
				return false;
			}
			
			@Override
			protected int getItemId(Object item) {
				// Every row reports the same id, 0.
				return 0;
			}
			
			@Override
			protected void loadPage(final int offset, final int length, final Runnable onSuccess, final Runnable onFailure) {
				loadGrades(new ResultCallback<List<Object>>() {
					@Override
					public void result(@Nullable List<Object> data) {
						// data is null when either the course or the term request returned null.
						loadRange(offset, length, onSuccess, onFailure, data);
					}
				});
			}
			
			@Override
			protected boolean isLoaded(Object item) {
				return false;
			}
			
			@Override
			public int getItemViewType(int position) {
				// Maps grade items to 1, summaries to 2 and anything else (term headers) to 0. The
				// count of three must match getViewTypeCount so that recycled views are of the
				// right kind.
				Object item = getItem(position);
				
				if (item instanceof TermGradeItem) {
					return 1;
				} else if (item instanceof TermGradeSummary) {
					return 2;
				} else {
					return 0;
				}
			}
			
			@Override
			public int getViewTypeCount() {
				return 3;
			}
			
			@Override
			protected View getItemView(int position, Object item, ViewGroup parent, View recycledConvertView) {
				assert item != null;
				
				if (item instanceof TermGradeItem) {
					TermGradeItemViewHolder viewHolder = TermGradeItemViewHolder.getViewHolder(controller.getPageStack(), parent, recycledConvertView, (TermGradeItem) item);
					return viewHolder.rootView;
				} else if (item instanceof TermGradeSummary) {
					TermGradeSummaryViewHolder viewHolder = TermGradeSummaryViewHolder.getViewHolder(controller.getPageStack(), parent, recycledConvertView, (TermGradeSummary) item);
					return viewHolder.rootView;
				}
				
				// Anything that is neither a grade item nor a summary is drawn as a section header
				// from its toString.
				return createSectionHeader(position, recycledConvertView, item);
			}
		};
		
		gradesListView.setAdapter(gradesAdapter);
	}
	
	@NonNull
	final View createSectionHeader(int position, View view, Object item) {
		REListSectionHeader tv;
		if (view == null) {
			tv = new REListSectionHeader(controller.getActivity());
		} else {
			tv = (REListSectionHeader) view;
		}
		tv.setText(item.toString());
		tv.setTextAllCaps(true);
		tv.setTopSeparatorVisible(position != 0);
		tv.setBottomSeparatorVisible(true);
		return tv;
	}
	
	/**
	 * Rows follow the order of aTerms. For example, terms T1 and T2 with course A having an
	 * extra_info entry for T1 only give [T1 name, A item, T1 summary, T2 name, T2 summary]. A
	 * course with several entries for the same term appears once per entry, and a course with no
	 * matching entry is left out of that term.
	 */
	private ArrayList<Object> buildGradeRows(@NonNull List<SchoolCourse> aCourses, @NonNull List<SchoolTerm> aTerms) {
		
		ArrayList<Object> rows = new ArrayList<>();
		
		for (SchoolTerm term : aTerms) {
			// Create term header
			rows.add(term.name);
			
			// Find all courses for the current term and add to row list
			for (SchoolCourse course : aCourses) {
				for (SchoolCourseExtraInfo ei : course.extra_info) {
					if (term.id == ei.school_term_id) {
						TermGradeItem r = new TermGradeItem(course.course_code, course.course_name, ei.grading_mode_str, ei.final_grade);
						rows.add(r);
					}
				}
			}
			
			// Every term ends with its GPA and cumulative GPA summary row, even when it has no
			// courses.
			rows.add(new TermGradeSummary(term.gpa, term.cgpa));
		}
		
		return rows;
	}
	
	/**
	 * Chains two requests: terms are fetched only after courses succeed, and a null result from
	 * either ends the chain with callback.result(null). On success the rows are built and
	 * delivered on the UI thread.
	 */
	final void loadGrades(@NonNull final ResultCallback<List<Object>> callback) {
		controller.getApiManager().getCurrentUserSchoolCourses(new GetRequestCallBack() {
			@Override
			protected void requestResult(@Nullable Object result) {
				onCoursesLoaded((ResourcesListResource<SchoolCourse>) result);
			}
			
			protected void onCoursesLoaded(@Nullable final ResourcesListResource<SchoolCourse> aCoursesRes) {
				if (aCoursesRes == null) {
					callback.result(null);
					return;
				}
				
				controller.getApiManager().getSchoolTerms(new GetRequestCallBack() {
					@Override
					protected void requestResult(@Nullable Object result) {
						onTermsLoaded((ResourcesListResource<SchoolTerm>) result);
					}
					
					protected void onTermsLoaded(@Nullable final ResourcesListResource<SchoolTerm> aTermRes) {
						if (aTermRes == null) {
							callback.result(null);
							return;
						}
						
						controller.getActivity().runOnUiThread(new Runnable() {
							@Override
							public void run() {
								List<Object> grades = buildGradeRows(aCoursesRes.resourcesList, aTermRes.resourcesList);
								callback.result(grades);
							}
						});
					}
				});
			}
		});
	}
	
	@Override
	public void refreshUI() {
		gradesAdapter.refresh();
	}
	
	@Override
	public void viewAdded() {
		super.viewAdded();
		
		refreshUI();
	}
}
