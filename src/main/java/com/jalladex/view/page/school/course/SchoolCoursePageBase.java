/*
 * Shows the user's courses grouped by calendar. loadItems reads a schedule snapshot as CourseGroup
 * rows. filterItems passes those rows through the parent's filterItems, then regroups the rows
 * that come back into one flat list in which each calendar name, a String, is followed by its
 * SchoolCourse objects. The adapter draws Strings as section titles and courses as selectable
 * rows. Subclasses decide what a course tap does and may narrow the rows before calling this
 * filterItems, and a schedule listener registered in initComponents calls refreshUI on onStart.
 */
package com.jalladex.view.page.school.course;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jalladex.androidutils.ImageLoader;
import com.jalladex.androidutils.view.actions.ActionCallback;
import com.jalladex.androidutils.view.uicomponents.listview.SimpleListViews.SimpleListElementSpec.SimpleListElementBuilder;
import com.jalladex.androidutils.view.uicomponents.listview.SimpleListViews.SimpleListRowType;
import com.jalladex.androidutils.view.uicomponents.listview.StyledArrayAdapter;
import com.jalladex.androidutils.view.uicomponents.slidingtitle.SlidingTitleAdapter;
import com.jalladex.controller.service.reschedule.listener.NoOpRescheduleListener;
import com.jalladex.controller.service.reschedule.model.schedule.CourseGroup;
import com.jalladex.controller.service.reschedule.model.schedule.CourseSchedule;
import com.jalladex.studentlifemobileapi.resource.SchoolCourse;
import com.jalladex.studentlifemobileapi.resource.UserCalendar;
import com.jalladex.utils.CommonUtils;
import com.jalladex.utils.NonNullResultCallback;
import com.jalladex.utils.ResultCallback;
import com.jalladex.utils.tuple.NonNullPair;
import com.jalladex.view.MainViewController;
import com.jalladex.view.page.courses.course.search.SearchListPage;
import com.jalladex.view.uicomponents.UserRowViews;
import com.readyeducation.vistacollege.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public abstract class SchoolCoursePageBase extends SearchListPage<Object, SchoolCourse> {
	
	/**
	 * Fills a row for one course: a fixed course icon, a very big round row without a border, and
	 * the course code as the title. The name and description are added only when they are
	 * non-empty.
	 */
	public static void fillCourseRow(@NonNull SimpleListElementBuilder builder, @NonNull SchoolCourse course) {
		builder.setRowType(SimpleListRowType.VERY_BIG_ROW_ROUND);
		
		builder.setImage(new ImageLoader.ImageSource(R.drawable.flat_course_icon_0));
		builder.setBordered(false);
		
		builder.setTitle(course.course_code);
		if( !CommonUtils.isEmpty(course.course_name) )
			builder.setShortDescription(course.course_name);
		if( !CommonUtils.isEmpty(course.course_description) )
			builder.setLongDescription((CharSequence) course.course_description);
	}
	
	SchoolCoursePageBase(MainViewController controller) {
		super(controller);
	}
	
	protected abstract void onCourseClicked(SchoolCourse course, ActionCallback callback);
	
	@Override
	protected void loadItems(final ResultCallback<List<Object>> callback) {
		// Delivers the raw CourseGroup rows of the schedule snapshot, not yet grouped; grouping by
		// calendar happens in filterItems.
		controller.getRescheduleService().getScheduleQuery().fetchSnapshot(new NonNullResultCallback<CourseSchedule>() {

			@Override
			public void result(@NonNull CourseSchedule object) {
				List<Object> results = new ArrayList<>();
				final List<CourseGroup> schedule = CourseGroup.fromSchedule(object);
				results.addAll(schedule);
				callback.result(results);
			}
		});
	}
	
	@Override
	protected void onItemSelected(@NonNull Object rawItem, ActionCallback callback) {
		// Calendar titles are Strings, so only course rows reach onCourseClicked.
		if(!(rawItem instanceof SchoolCourse))
			return;
		
		onCourseClicked((SchoolCourse) rawItem, callback);
	}
	
	@Override
	protected void filterItems(List<Object> items, final ResultCallback<List<Object>> callback) {
		// The list returned by the parent filter is cast to CourseGroup rows, so it must contain
		// only CourseGroup elements.
		super.filterItems(items, new ResultCallback<List<Object>>(){

			@Override
			public void result(@Nullable List<Object> schedule) {
				final Map<Integer, NonNullPair<String, List<SchoolCourse>>> result = new HashMap<>();
				if( schedule != null ) {
					for( final CourseGroup slot : (List<CourseGroup>) (List) schedule ) {
						final UserCalendar calendar = slot.calendar;
						final SchoolCourse course  = slot.course;
						// Rows missing a calendar or a course are dropped; a course in several
						// rows of one calendar appears once per row.
						if( calendar == null || course == null )
							continue;
						
						final NonNullPair<String, List<SchoolCourse>> resultsForCalendar;

						if( result.containsKey(calendar.id) )
							resultsForCalendar = result.get(calendar.id);
						else {
							resultsForCalendar = new NonNullPair<>(calendar.name, new ArrayList<SchoolCourse>());
							result.put(calendar.id, resultsForCalendar);
						}
						resultsForCalendar.getSecond().add(course);
					}
				}
				
				//Clearing all Empty Groups
				final Iterator<Map.Entry<Integer, NonNullPair<String, List<SchoolCourse>>>> iterator = result.entrySet().iterator();
				while(iterator.hasNext()) {
					final Map.Entry<Integer, NonNullPair<String, List<SchoolCourse>>> e = iterator.next();
					if( e == null || e.getValue() == null || e.getValue().getSecond().isEmpty() )
						iterator.remove();
				}
				
				// Each calendar becomes its title followed by its courses. For example, rows (1
				// Fall, A), (2 Spring, B) and (1 Fall, C) give [Fall, A, C, Spring, B], or Spring
				// first, because a HashMap fixes no calendar order.
				final List<Object> finalResult = new ArrayList<>();
				for(final Integer calendarId : result.keySet()) {
					final NonNullPair<String, List<SchoolCourse>> curr = result.get(calendarId);
					if( curr == null )
						continue;
					
					finalResult.add(curr.getFirst());
					finalResult.addAll(curr.getSecond());
				}
				callback.result(finalResult);
			}
		});
	}
	
	@Override
	@NonNull
	protected StyledArrayAdapter<Object> createAdapter() {
		return new StyledArrayAdapter<Object>(controller.getActivity(), android.R.layout.simple_list_item_1) {
			
			@Override
			@NonNull
			public View createItemView(final int position, final View convertView, final ViewGroup parent) {
				final Object rawItem = getItem(position);
				assert rawItem != null;
				
				// Items are either calendar title Strings or SchoolCourses, as filterItems
				// produces them; any other type fails the cast below.
				if( rawItem instanceof String ) {
					final String calendarTitle = (String) rawItem;
					return SlidingTitleAdapter.getTitleView(controller.getActivity(), convertView, parent, calendarTitle);
				} else {
					final SchoolCourse course = (SchoolCourse) rawItem;
					
					final SimpleListElementBuilder builder = new SimpleListElementBuilder();
					fillCourseRow(builder, course);
					
					return UserRowViews.createViewFromBuilder(controller, convertView, parent, builder);
				}
			}
			
			@Override
			protected boolean isSelectableItem(int position) {
				// Only course rows (type 1) are selectable, so titles ignore taps.
				return getItemViewType(position) == 1;
			}
			
			@Override
			public int getItemViewType(int position) {
				final Object rawItem = getItem(position);
				if( rawItem instanceof String )
					return 0;
				else
					return 1;
			}
			
			@Override
			public int getViewTypeCount() {
				// There are two types, matching getItemViewType, so the ListView reuses title
				// views and course views only within their own type.
				return 2;
			}
		};
	}
	
	@Override
	protected void initComponents(View rootView) {
		super.initComponents(rootView);
		
		// Only onStart is overridden, and it calls refreshUI.
		addScheduleListener(new  NoOpRescheduleListener() {
			@Override
			public void onStart() {
				refreshUI();
			}
		});
	}
}
