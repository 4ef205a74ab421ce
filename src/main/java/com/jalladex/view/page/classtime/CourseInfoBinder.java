/*
 * Shows a course's details in a `ListView`: a header row, then each calendar's name followed by
 * one row per group of that course's times. The constructor attaches an empty adapter, and
 * `refresh` rebuilds its rows from the shared `CourseInfo`. `refresh` also recomputes `timeIds`
 * and `hasCourseCalendar` on that model. Tapping a time row hands its calendar and times to
 * `CourseInfoSubPage.addTimesToCalendar`. The static `bindTimeRow` fills a
 * `CalendarEventViewHolder` for one group of times. It reads the same `hasCourseCalendar` flag to
 * decide whether the row is clickable.
 */
package com.jalladex.view.page.classtime;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jalladex.androidutils.view.actions.ActionCallback;
import com.jalladex.androidutils.view.actions.ClickAction;
import com.jalladex.androidutils.view.ripple.RippleBackgroundDrawable;
import com.jalladex.androidutils.view.uicomponents.listview.StyledArrayAdapter;
import com.jalladex.controller.MainController;
import com.jalladex.controller.mainactivity.MainActivity;
import com.jalladex.controller.service.events.AnalyticsAction;
import com.jalladex.studentlifemobileapi.resource.UserCalendar;
import com.jalladex.studentlifemobileapi.resource.UserEvent;
import com.jalladex.studentlifemobileapi.resource.subresource.SchoolCourseTime;
import com.jalladex.utils.CommonUtils;
import com.jalladex.view.MainViewController;
import com.jalladex.view.edit.CourseTimeGrouper;
import com.jalladex.view.uicomponents.legacyvh.CalendarEventViewHolder;
import com.jalladex.view.uicomponents.uiblock.UIBCourseInfoHeaderListItem;
import com.jalladex.view.uicomponents.uiblock.UIBCourseTimeListItem;
import com.jalladex.view.uicomponents.uiblock.UIBListSectionTitle;
import com.jalladex.view.uicomponents.uiblock.UIBlocksContainer;
import com.readyeducation.vistacollege.R;

import java.util.ArrayList;
import java.util.List;

/** Helper class for binding the subpages for course info. */
class CourseInfoBinder {

	/* The MainViewController instance. */
	@NonNull private final MainViewController        pageView;
	/** The MainController instance. */
	@NonNull private final MainController            controller;
	/** The model (pure data) for this instance. */
	@NonNull private final CourseInfo                courseInfo;
	/** The section information from the parent. May be null. */
	@Nullable private final CourseInfoSubPage        sectionBinder;
	/** The adapter displayed by the ListView. */
	@NonNull private final StyledArrayAdapter<Object> adapter;


	/**
	 * Builds the adapter once and attaches it; the list shows nothing until `refresh` is called.
	 */
	CourseInfoBinder(
			final @NonNull MainViewController 	mainView, 
			final @Nullable CourseInfoSubPage 	subPage, 
			final @NonNull View 					containerView, 
			final @NonNull CourseInfo				courseInfo) {
		pageView = mainView; controller = pageView.getController();
		this.courseInfo = courseInfo;
		this.sectionBinder = subPage;
		adapter = createAdapter();

		((ListView)containerView.findViewById(R.id.subpage_school_course_info_main_listview)).setAdapter(adapter);
	}

	/**
	 * Fills one row for a group of times. A null `mainTitle` uses the generic class title; an
	 * empty prefix shows the title alone; otherwise prefix "Lab" and title "Math" give "Lab -
	 * Math".
	 */
	public static void bindTimeRow(final @NonNull MainController controller, final @NonNull CourseInfo courseInfo, final @NonNull CalendarEventViewHolder viewHolder, final @Nullable String mainTitle, final @Nullable String prefix, final @NonNull List<SchoolCourseTime> times, final ClickAction action) {
		if (mainTitle == null) viewHolder.titleTextView.setText(R.string.class_title);
		else {
			if (CommonUtils.isEmpty(prefix)) viewHolder.titleTextView.setText(mainTitle);
			else viewHolder.titleTextView.setText(prefix + " - " + mainTitle);
		}

		viewHolder.rootView.setVisibility(View.VISIBLE);

		// Each time adds its converted day code to `days`, one entry per time in list order. A
		// `day_of_week` of -1 marks the whole group as ongoing.
		final List<Integer> days = new ArrayList<>(); 
		boolean ongoing = false;
		for(SchoolCourseTime schoolCourseTime: times) { 
			days.add(UserEvent.getGregorianCodeFromDayCode(schoolCourseTime.day_of_week)); if (schoolCourseTime.day_of_week == -1) ongoing = true;
		}
		// Info text
		final String ac = CourseTimeGrouper.activeRangeText(controller.getActivity(), times);
		// With no active-range text the container is hidden and its text cleared.
		if (CommonUtils.isEmpty(ac)) {
			viewHolder.infoTextContainer.setVisibility(View.GONE);
			viewHolder.infoTextTextView.setText("");
		} else {
			viewHolder.infoTextContainer.setVisibility(View.VISIBLE);
			viewHolder.infoTextTextView.setText(ac);
		}
		// times
		final CharSequence ts = CourseTimeGrouper.formatTimesWithDays(controller.getActivity(), times, days);
		viewHolder.timeTextView.setText(ts);

		// An empty group hides directions, location and instructor, since all three are read from
		// the first time.
		if (times.isEmpty()) {
			viewHolder.directionsButton.setVisibility(View.GONE);
			viewHolder.locationContainer.setVisibility(View.GONE);
			viewHolder.instructorContainer.setVisibility(View.GONE);
		} else {
			final SchoolCourseTime first = times.get(0);

			// Ongoing groups replace the formatted times set above with the ongoing string and
			// drop location and directions.
			if (ongoing) {
				viewHolder.timeTextView.setText(R.string.ongoing);
				viewHolder.locationContainer.setVisibility(View.GONE);
				viewHolder.directionsButton.setVisibility(View.GONE);
			} else {
				final double latitude  = first.latitude;
				final double longitude = first.longitude;

				// Only an exact empty string hides the location.
				if ("".equals(first.location)) {
					viewHolder.locationContainer.setVisibility(View.GONE);
				} else {	
					viewHolder.locationContainer.setVisibility(View.VISIBLE);
					viewHolder.locationTextView.setText(first.location);
				}

				// The point (0, 0) counts as no coordinates. Latitude 0 with longitude 10 still
				// shows the button.
				if (latitude != 0.0 || longitude != 0.0) {
					viewHolder.directionsButton.setVisibility(View.VISIBLE);
					viewHolder.directionsButton.setOnClickListener(new ClickAction(AnalyticsAction.CLASS_TIMES_CLASSTIME_DIRECTIONS) {
						@Override public void onClickImpl(View v, final @NonNull ActionCallback callback) { 
							controller.openDirections(latitude, longitude); 
							callback.performDefault();
						}
					});
				} else {
					viewHolder.directionsButton.setVisibility(View.GONE);
				}
			}

			if (!CommonUtils.isEmpty(first.instructor_name)) {
				viewHolder.instructorContainer.setVisibility(View.VISIBLE);
				viewHolder.instructorTextView.setText(first.instructor_name);
			} else {
				viewHolder.instructorContainer.setVisibility(View.GONE);
			}
		}

		// Only the else branch installs the ripple and the click action, so rows of a course
		// already in a calendar are not made tappable here.
		if (courseInfo.hasCourseCalendar) {  // if we have at least one group that belongs to a course calendar, that indicates that the course is already in a calendar. 
			viewHolder.rootView.setBackgroundDrawable(null);
		} else {
			RippleBackgroundDrawable.create(viewHolder.rootView);
			viewHolder.rootView.setOnClickListener(action);
		}
	}


	/** Create and obtain the adapter. This method is only called once per instance. */
	private StyledArrayAdapter<Object> createAdapter() {
		return new StyledArrayAdapter<Object>(controller.getActivity(), android.R.layout.simple_list_item_1) {
			// Every row skips the adapter's styling and is not selectable; taps are handled by the
			// click actions the row views carry.
			@Override protected boolean isStyleExempt(int position) { return true; }
			@Override protected boolean isSelectableItem(int position) { return false; }
			@Override @NonNull public View createItemView(int position, View convertView, ViewGroup parent) {
				final Object object = getItem(position);

				assert object != null;

				// Rows come in three kinds: section items, the header params, and anything else,
				// which is shown as a title through `toString`, the calendar names added by
				// `refresh`.
				if (object instanceof CourseSectionItem) {
					final MainActivity activity = controller.getActivity();
					final CourseSectionItem section = (CourseSectionItem)object;

					String sectionName = null;
					// A non-empty name gets the localized section word in front, e.g. name "A"
					// becomes that word plus " A". An empty name leaves the label null.
					if (!CommonUtils.isEmpty(section.sectionName)) {
						sectionName = activity.getString(R.string.section) + " " + section.sectionName;
					}

					UIBCourseTimeListItem.Params uibParams = new UIBCourseTimeListItem.Params(activity);
					uibParams.setCourseData(courseInfo).setTermColorString(section.color).setSectionName(sectionName).setSectionType(section.sectionType)
					.setCourseTimes(section.times).setCourseReferenceNumber(section.externalCourseId)
					.setOnClickListener(new ClickAction(AnalyticsAction.ROW_SELECTION) {
						@Override public void onClickImpl(final View v, final @NonNull ActionCallback callback) { 
							// `sectionBinder` may be null and is passed through as is. The
							// callback then receives the course's reference number as its extra.
							CourseInfoSubPage.addTimesToCalendar(pageView, sectionBinder, courseInfo, section.calendarId, section.calendarName, section.times);
							callback.performWithExtra(courseInfo.referenceNumber);
						}
					});

					return UIBlocksContainer.getAsViewHolder(activity, uibParams, convertView).getInflatedView();
				} else if (object instanceof UIBCourseInfoHeaderListItem.Params) {
					return UIBlocksContainer.getAsViewHolder(controller.getActivity(), (UIBCourseInfoHeaderListItem.Params) object, convertView).getInflatedView();

				} else {
					UIBListSectionTitle.Params uibParams = new UIBListSectionTitle.Params(controller.getActivity()).setTitleText(object.toString());
					return UIBlocksContainer.getAsViewHolder(controller.getActivity(), uibParams, convertView).getInflatedView();
				}
			}

			// Returned types must stay in 0 to `getViewTypeCount()` - 1 and match the branches of
			// `createItemView`, so a new row kind needs all three updated together.
			@Override public int getItemViewType(int position) {
				final Object o = getItem(position);
				if      (o instanceof CourseSectionItem              ) return 0;
				else if (o instanceof UIBCourseInfoHeaderListItem.Params) return 1;
				else                                                   return 2;
			}

			@Override public int getViewTypeCount() { return 3; }
		};
	}

	/**
	 * Refresh the data displayed in the adapter. 
	 */
	void refresh() {
		// Rebuilds every row, so the adapter and `timeIds` are emptied before anything is added;
		// the header always comes first.
		adapter.clear(); courseInfo.timeIds.clear();

		adapter.add(new UIBCourseInfoHeaderListItem.Params(controller.getActivity())
		.setCourseCode(courseInfo.courseCode).setCourseName(courseInfo.courseName).setCourseDescription(courseInfo.courseDescription));

		final CourseTimeGrouper grouper = new CourseTimeGrouper();
		// The grouper receives all of the course's times, including ones `groupTimes` skipped for
		// a nonzero `added_user_id`.
		if (courseInfo.course != null) grouper.addTimes(courseInfo.course.time_info);
		final List<UserCalendar> primaryCalendars   = new ArrayList<>();
		final List<UserCalendar> secondaryCalendars = new ArrayList<>();

		// Calendars of type 10 are primary. Both lists keep the order already sorted into
		// `courseInfo.calendars`.
		for (UserCalendar cal: courseInfo.calendars) {
			if (cal.type == 10) primaryCalendars.add(cal);
			else                secondaryCalendars.add(cal);
		}

		courseInfo.hasCourseCalendar = false; // if we have at least one group that belongs to a course calendar, set this to true. We unset the value to handle the refresh scenario, when we can go from a state where the course is in the calendar to a state where it is not any more in the calendar. 
		// We iterate over the primary calendar first, then the rest
		List<UserCalendar> allcalendars = new ArrayList<>();
		allcalendars.addAll(primaryCalendars); allcalendars.addAll(secondaryCalendars);
		for (UserCalendar cal: allcalendars) {
			final int calId = cal.id;
			final List<List<SchoolCourseTime>> groups = grouper.getGroupedTimes(controller.getActivity(), calId);
			// Only a primary calendar that actually has groups marks the course as being in a
			// calendar.
			if ((cal.type == 10) && !groups.isEmpty()) courseInfo.hasCourseCalendar = true;
			// `lastName` restarts for each calendar, so its name is added once before its first
			// group. A calendar with no groups adds no rows at all.
			String lastName = null;

			for (List<SchoolCourseTime> group: groups) {
				// Because the comparison is null-safe, a calendar whose name is null adds no
				// title. Calendar "Fall" with two groups adds "Fall", then two section items.
				if (!CommonUtils.equalsNullSafe(lastName, cal.name)) {
					lastName = cal.name; adapter.add(cal.name);
				}

				// A null or empty group still becomes a row, with null section name, type and
				// course id.
				SchoolCourseTime tid = (group == null || group.isEmpty()) ? null : group.get(0);
				String tsName = tid == null ? null : tid.section_name;
				String tsType = tid == null ? null : CourseTimeGrouper.sectionTypeName(controller.getActivity(), tid.section_type);
				final String courseId = tid == null ? null: tid.external_course_id;

				adapter.add(new CourseSectionItem(cal.id, cal.name, cal.color, tsName, tsType, courseId, group));

				// `timeIds` collects the id of every time shown under any calendar; the `TreeSet`
				// keeps one copy of each.
				if (group != null) { for (SchoolCourseTime id: group) courseInfo.timeIds.add(id.id); }
			}
		}

		adapter.notifyDataSetChanged();
	}

	/**
	 * Row data for one group of times. It carries the calendar id and name used when adding to a
	 * calendar, and the calendar color used as the term color.
	 */
	private static final class CourseSectionItem {
		final Integer 						calendarId;
		final String 						calendarName;
		final String 						color;
		final String 						sectionName; 
		final String 						sectionType;
		final String						externalCourseId;
		final List<SchoolCourseTime> times;

		CourseSectionItem(Integer calendarId, String calendarName, String color, String sectionName, String sectionType, String externalCourseId, List<SchoolCourseTime> times) { 
			super();
			this.calendarId       = calendarId;
			this.calendarName     = calendarName;
			this.color            = color;
			this.sectionName      = sectionName;
			this.sectionType      = sectionType;
			this.externalCourseId = externalCourseId;
			this.times            = times;
		}
	}
}
