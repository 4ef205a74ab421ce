/*
 * Renders one course section as a list row: heading, active date range, reference number, meeting
 * days and times, location and instructor, each with an icon tinted in the term colour. Params
 * collects the raw data, and applyParams derives every text from it. CourseTimeGrouper and
 * RETimeFormatter supply the period, day list and time ranges, while only the first course time
 * feeds location and instructor. With a course calendar and non-zero coordinates, a click opens
 * directions. Without a calendar the base click listener is used, and with no course data there is
 * no action.
 */
package com.jalladex.view.uicomponents.uiblock;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jalladex.androidutils.UiUtils;
import com.jalladex.androidutils.app.AppBranding;
import com.jalladex.androidutils.view.actions.ActionCallback;
import com.jalladex.androidutils.view.actions.ClickAction;
import com.jalladex.androidutils.view.uicomponents.ViewWithFlatScaledBackground;
import com.jalladex.controller.MainController;
import com.jalladex.controller.service.events.AnalyticsAction;
import com.jalladex.studentlifemobileapi.resource.UserEvent;
import com.jalladex.studentlifemobileapi.resource.subresource.SchoolCourseTime;
import com.jalladex.utils.CommonUtils;
import com.jalladex.utils.RETimeFormatter;
import com.jalladex.view.edit.CourseTimeGrouper;
import com.jalladex.view.page.classtime.CourseInfo;
import com.readyeducation.vistacollege.R;

import java.util.ArrayList;
import java.util.List;

public class UIBCourseTimeListItem extends AbstractUIB<UIBCourseTimeListItem.Params> {
	
	/**
	 * termColor starts as the app branding colour; setTermColorString may replace it.
	 */
	public static final class Params extends AbstractUIBParams<UIBCourseTimeListItem> {
		
			  @Nullable List<SchoolCourseTime> courseTimes;
			  @ColorInt int 					 termColor;
			  @Nullable String  			     sectionName;
			  @Nullable String					 sectionType;
			  @Nullable String 					 courseReferenceNumber;
			  
			  @Nullable CourseInfo 				 courseData;
			  
		public Params(@NonNull Context context) {
			super(context);
			this.termColor = AppBranding.getBrandingColor(context);
		}
		
		public Params setCourseData(@Nullable CourseInfo courseData) {
			this.courseData = courseData;
			return this;
		}
		
		public Params setCourseReferenceNumber(@Nullable String courseReferenceNumber) {
			this.courseReferenceNumber = courseReferenceNumber;
			return this;
		}
		
		public Params setCourseTimes(@Nullable List<SchoolCourseTime> courseTimes) {
			this.courseTimes = courseTimes;
			return this;
		}
		
		public Params setSectionName(@Nullable String sectionName) {
			this.sectionName = sectionName;
			return this;
		}
		
		public Params setSectionType(@Nullable String sectionType) {
			this.sectionType = sectionType;
			return this;
		}
		
		/**
		 * When UiUtils.parseColor returns null the colour falls back to the branding colour
		 * instead of keeping an earlier value, so a later bad string undoes a previously set
		 * colour.
		 */
		public Params setTermColorString(@Nullable String colorString) {
			Integer color = UiUtils.parseColor(colorString);
			this.termColor = (color == null ? AppBranding.getBrandingColor(context) : color);
			return this;
		}
		
	}
	
	private TextView 							   headTextView;
	private TextView 							   timeslotTopTextView;
	private TextView 							   timeslotBottomTextView;
	private TextView 							   timeslotOngoingTextView;
	private TextView 							   periodTextView;
	private TextView                               crnTextView;
	private TextView							   locationText;
	private View								   locationContainer;
	
	private TextView 							   instructorTextView;
	private View								   instructorContainer;
	
	/**
	 * Icons of all five detail rows, looked up together in initView and tinted together in
	 * applyParams.
	 */
	private ViewWithFlatScaledBackground[] 		   iconViews;
	
	private View								   periodContainer;
	private View 								   crnContainer;
	
	UIBCourseTimeListItem(@NonNull Context context) throws Throwable {
		super(context);
	}
	
	@Override
	protected void applyParams(@NonNull Params params) {
		for (ViewWithFlatScaledBackground iconView : iconViews) {
			iconView.setAllPaintColors(params.termColor);
		}
		
		String                        sectionName            = params.sectionName;
		String                        sectionType            = params.sectionType;
		// A null list is treated as empty so the loop, the index lookups and the isEmpty checks
		// below need no null handling.
		List<SchoolCourseTime>        courseTimes            = (params.courseTimes == null ? new ArrayList<SchoolCourseTime>() : params.courseTimes);
		ClickAction                   action				 = null;
		
		// Heading fallback: the course code when present, otherwise the course name, or an empty
		// heading when there is no course data at all.
		String courseData = (params.courseData == null ? "" : (
				CommonUtils.isEmpty(params.courseData.courseCode) ? params.courseData.courseName : params.courseData.courseCode
				));
		if (params.courseData != null && params.courseData.hasCourseCalendar) {
			// Only the first course time's coordinates are used. With no times both are 0.0, and a
			// 0,0 pair counts as no location, so no directions action is created.
			double lat = courseTimes.isEmpty() ? 0.0 : courseTimes.get(0).latitude;
			double lon = courseTimes.isEmpty() ? 0.0 : courseTimes.get(0).longitude;
			
			if (lat != 0 || lon != 0) {
				// lat and lon are captured by the anonymous class; on click it opens directions
				// and then lets the callback run its default handling.
				action = new ClickAction(AnalyticsAction.ROW_SELECTION) {
					@Override
					public void onClickImpl(View v, @NonNull ActionCallback actionCallback) {
						MainController controller = MainController.fromContext(UIBCourseTimeListItem.this.context);
						if (controller == null) { return; }
						
						controller.openDirections(lat, lon);
						actionCallback.performDefault();
					}
				};
			}
		}
		else if (params.courseData != null) {
			// Without a course calendar the row reuses the listener already stored in the base
			// params.
			action = params.onClickListener;
		}
		
		// A section name wins over the course data; with a type the two are joined by a bullet,
		// e.g. "A01" and "Lecture" give "A01 • Lecture".
		if (sectionName == null) {
			headTextView.setText(courseData);
		} else {
			if (CommonUtils.isEmpty(sectionType)) {
				headTextView.setText(sectionName);
			} else {
				headTextView.setText(sectionName + " " + '\u2022' + " " + sectionType);
			}
		}
		
		boolean hasOngoingSchedule                   = false;
		
		// Each course time adds one converted day code. A day_of_week of -1 marks an ongoing
		// schedule, which later hides the day and time rows.
		List<Integer> dayCodes = new ArrayList<Integer>();
		for (SchoolCourseTime time : courseTimes) {
			dayCodes.add(UserEvent.getGregorianCodeFromDayCode(time.day_of_week));
			if (time.day_of_week == -1) {
				hasOngoingSchedule = true;
			}
		}
		
		String periodText = CourseTimeGrouper.activeRangeText(context, courseTimes);
		if (CommonUtils.isEmpty(periodText)) {
			periodContainer.setVisibility(View.GONE);
		} else {
			periodContainer.setVisibility(View.VISIBLE);
			periodTextView.setText(periodText);
		}
		
		if (CommonUtils.isEmpty(params.courseReferenceNumber)) {
			crnContainer.setVisibility(View.GONE);
		} else {
			crnContainer.setVisibility(View.VISIBLE);
			crnTextView.setText(params.courseReferenceNumber);
		}
		
		// These texts are set even for an empty list, but their visibility is only switched in the
		// non-empty branch below, so an empty list leaves it as it was.
		timeslotTopTextView.setText(RETimeFormatter.getDaysListToString(context.getResources(), dayCodes));
		timeslotBottomTextView.setText(CourseTimeGrouper.formatTimes(context, courseTimes));
		
		// Location and instructor come only from the first course time, even when there are
		// several.
		if (courseTimes.isEmpty()) {
			locationContainer.setVisibility(View.GONE);
			instructorContainer.setVisibility(View.GONE);
		} else {
			final SchoolCourseTime time = courseTimes.get(0);
			
			// One ongoing entry anywhere in the list is enough to swap the day and time texts for
			// the ongoing text.
			if (hasOngoingSchedule) {
				timeslotTopTextView.setVisibility(View.GONE);
				timeslotBottomTextView.setVisibility(View.GONE);
				timeslotOngoingTextView.setVisibility(View.VISIBLE);
			} else {
				timeslotTopTextView.setVisibility(View.VISIBLE);
				timeslotBottomTextView.setVisibility(View.VISIBLE);
				timeslotOngoingTextView.setVisibility(View.GONE);
			}
			
			if (CommonUtils.isEmpty(time.location)) {
				locationContainer.setVisibility(View.GONE);
			} else {
				locationContainer.setVisibility(View.VISIBLE);
				locationText.setText(time.location);
			}
			
			if (!CommonUtils.isEmpty(time.instructor_name)) {
				instructorContainer.setVisibility(View.VISIBLE);
				instructorTextView.setText(time.instructor_name);
			} else {
				instructorContainer.setVisibility(View.GONE);
			}
		}
		
		// Applied last; action stays null when none of the branches above assigned one.
		setOnClickListener(action);
	}
	
	@Override
	protected int getLayoutResId() {
		return R.layout.component_ui_block_list_item_course_time;
	}
	
	@Override
	protected void initView(View view) {
		// Each found view is typed as ViewWithFlatScaledBackground, so the layout must use that
		// view type for these five ids.
		iconViews = new ViewWithFlatScaledBackground[] {
				view.findViewById(R.id.component_ui_block_list_item_course_time_period_icon),
				view.findViewById(R.id.component_ui_block_list_item_course_time_crn_icon),
				view.findViewById(R.id.component_ui_block_list_item_course_time_timeslot_icon),
				view.findViewById(R.id.component_ui_block_list_item_course_time_location_icon),
				view.findViewById(R.id.component_ui_block_list_item_course_time_instructor_icon)
		};
		
		periodContainer        = view.findViewById(R.id.component_ui_block_list_item_course_time_period_container);
		periodTextView         = view.findViewById(R.id.component_ui_block_list_item_course_time_period_text);
		 
		crnContainer		   = view.findViewById(R.id.component_ui_block_list_item_course_crn_container);
		crnTextView 		   = view.findViewById(R.id.component_ui_block_list_item_course_time_crn_text);
		 
		headTextView           = view.findViewById(R.id.component_ui_block_list_item_course_time_head_text);
		timeslotTopTextView 	   = view.findViewById(R.id.component_ui_block_list_item_course_time_timeslot_top_text);
		timeslotBottomTextView = view.findViewById(R.id.component_ui_block_list_item_course_time_timeslot_bottom_text);
		timeslotOngoingTextView = view.findViewById(R.id.component_ui_block_list_item_course_time_timeslot_ongoing_text);
		
		
		locationContainer      = view.findViewById(R.id.component_ui_block_list_item_course_time_location_container);
		locationText 		   = view.findViewById(R.id.component_ui_block_list_item_course_time_location_text);
		
		instructorContainer    = view.findViewById(R.id.component_ui_block_list_item_course_time_instructor_container);
		instructorTextView 	   = view.findViewById(R.id.component_ui_block_list_item_course_time_instructor_textview);
	}
	
}
