/*
 * Shows the exam times of one course and lets the user add each exam to their personal schedule or
 * remove it. On setup it titles the page from the first entry's course code, attaches an adapter
 * over the fixed exam list and calls refreshUI. refreshUI fetches the user's events and rebuilds
 * selectedExamIds from their extra_id values, and that set decides whether each row shows an add
 * or a remove button. Adding or removing posts or deletes events, shows a toast and calls
 * refreshUI again so the rows redraw with the new state.
 */
package com.jalladex.view.page.course;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.jalladex.androidutils.UiUtils;
import com.jalladex.androidutils.view.actions.ActionCallback;
import com.jalladex.androidutils.view.actions.ClickAction;
import com.jalladex.androidutils.view.uicomponents.listview.StyledArrayAdapter;
import com.jalladex.controller.service.events.AnalyticsAction;
import com.jalladex.controller.service.events.AnalyticsContext;
import com.jalladex.controller.service.reschedule.query.EventQuery;
import com.jalladex.studentlifemobileapi.resource.SchoolCourseExamTime;
import com.jalladex.studentlifemobileapi.resource.UserEvent;
import com.jalladex.utils.CommonUtils;
import com.jalladex.utils.NonNullResultCallback;
import com.jalladex.utils.RETimeFormatter;
import com.jalladex.view.MainViewController;
import com.jalladex.view.page.ClosableSubPage;
import com.readyeducation.vistacollege.R;

import java.util.List;
import java.util.Set;
import java.util.TreeSet;

public class SchoolCourseExamTimesPage extends ClosableSubPage {
	
	/**
	 * The list given to the constructor; the adapter reads it directly and this page never changes
	 * it.
	 */
	private final @NonNull List<SchoolCourseExamTime> examTimes;
	private StyledArrayAdapter<SchoolCourseExamTime> listAdapter;
	/**
	 * Ids of the exams that already have a schedule event, cleared and rebuilt on every refresh;
	 * being a set, several events for one exam count once.
	 */
	private final Set<Integer> selectedExamIds = new TreeSet<>();
	
	public SchoolCourseExamTimesPage(MainViewController mainViewController, @NonNull List<SchoolCourseExamTime> examTimes) {
		super(mainViewController);
		this.examTimes = examTimes;
	}
	
	@Override
	public @NonNull AnalyticsContext getAnalyticsCurrentContext() { return AnalyticsContext.SCHOOL_COURSE_EXAM_TIMES; }
	
	@Override public int getLayoutID() { return R.layout.subpage_school_course_exam_times; }
	
	@Override
	public void initComponents(View root) {
		// With an empty list the title is formatted with an empty course code instead of failing
		// on get(0).
		String courseCode = examTimes.isEmpty() ? "" : examTimes.get(0).course_code;
		setTitleComponentText(controller.getActivity().getString(R.string.x_exams, courseCode));
		
		ListView listView = root.findViewById(R.id.subpage_school_course_exam_times_listview);
		listAdapter = createAdapter();
		listView.setAdapter(listAdapter);
		
		refreshUI();
	}
	
	@Override
	public void refreshUI() {
		// The wait view stays up until the fetched events have been applied on the UI thread.
		setWaitViewVisible(true);
		controller.getRescheduleService().getScheduleQuery().fetchEvents(null, new NonNullResultCallback<List<UserEvent>>() {
			@Override
			public void result(@NonNull final List<UserEvent> userEvents) {
				// The result is moved to the UI thread before the set and adapter change, since
				// views may only be updated there.
				controller.getActivity().runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// Clearing first means an exam whose event is gone no longer shows as
						// scheduled.
						selectedExamIds.clear();
						for (UserEvent userEvent : userEvents) {
							selectedExamIds.add(userEvent.extra_id);
						}
						// Redraws every row, so each add/remove button matches the new set.
						listAdapter.notifyDataSetChanged();
						setWaitViewVisible(false);
					}
				});
			}
		});
	}
	
	private StyledArrayAdapter<SchoolCourseExamTime> createAdapter() {
		return new StyledArrayAdapter<SchoolCourseExamTime>(controller.getActivity(), android.R.layout.simple_list_item_1,
			examTimes) {
			@Override
			@NonNull
			public View createItemView(int position, View view, ViewGroup parent) {
				final SchoolCourseExamTime examTime = getItem(position);
				assert examTime != null;
				
				// A recycled row keeps its holder in the view tag, so the findViewById lookups run
				// only when a row is first inflated.
				if (view == null) {
					LayoutInflater inflater = UiUtils.getLayoutInflater2((Context) controller.getActivity());
					view = inflater.inflate(R.layout.subpage_school_course_exam_time_list_element, parent, false);
					view.setTag(new ExamTimeRowHolder(view));
				}
				ExamTimeRowHolder rowHolder = (ExamTimeRowHolder)view.getTag();
				
				rowHolder.titleText.setText(examTime.course_name);
				rowHolder.sectionText.setText(controller.getActivity().getString(R.string.section_x_exam, examTime.section_name));
				rowHolder.detailsText.setText(buildInstructorText(examTime));
				
				// An end_time of -1 means no end, so only the start date and time show; otherwise
				// " - " and the end time of day are appended.
				String endTime = (examTime.end_time == -1) ? "" : " - " + RETimeFormatter.timeOfDayToString(controller.getActivity(), RETimeFormatter.Moment.fromEpochSeconds((long) examTime.end_time));
				String timeText = RETimeFormatter.dateTimeToString(controller.getActivity(), RETimeFormatter.Moment.fromEpochSeconds((long) examTime.start_time)) + endTime;
				rowHolder.timeText.setText(timeText);
				
				if (CommonUtils.isEmpty(examTime.location)) {
					rowHolder.locationText.setText(controller.getActivity().getString(R.string.location_not_available));
				} else {
					rowHolder.locationText.setText(examTime.location);
				}
				
				// Both buttons' visibility is set in each branch because a recycled row may still
				// show the previous exam's state.
				if (isInSchedule(examTime.id)) {
					rowHolder.addButton.setVisibility(View.GONE);
					
					rowHolder.removeButton.setVisibility(View.VISIBLE);
					// The listener is reassigned on each bind so it acts on the exam now shown in
					// this row.
					rowHolder.removeButton.setOnClickListener(new ClickAction(AnalyticsAction.REMOVE_BUTTON) {
						@Override
						public void onClickImpl(View v, @NonNull ActionCallback callback) {
							removeFromSchedule(examTime);
							callback.performDefault();
						}
					});
				} else {
					rowHolder.addButton.setVisibility(View.VISIBLE);
					rowHolder.addButton.setOnClickListener(new ClickAction(AnalyticsAction.EXAM_TIME_ADD_BUTTON) {
						@Override
						public void onClickImpl(View v, @NonNull ActionCallback callback) {
							addToSchedule(examTime);
							callback.performDefault();
						}
					});
					
					rowHolder.removeButton.setVisibility(View.GONE);
				}
				
				return view;
			}
		};
	}
	
	/**
	 * Caches a row's child views so rebinding does no view lookups.
	 */
	private static final class ExamTimeRowHolder {
		final TextView titleText;
		final TextView sectionText;
		final TextView detailsText;
		final TextView timeText;
		final TextView locationText;
		final View addButton;
		final View removeButton;
		
		ExamTimeRowHolder(View rowView) {
			this.titleText = rowView.findViewById(R.id.subpage_school_course_exam_time_list_element_title_text);
			this.sectionText = rowView.findViewById(R.id.subpage_school_course_exam_time_list_element_section_text);
			this.detailsText = rowView.findViewById(R.id.subpage_school_course_exam_time_list_element_details_text);
			this.timeText = rowView.findViewById(R.id.subpage_school_course_exam_time_list_element_time_text);
			this.locationText = rowView.findViewById(R.id.subpage_school_course_exam_time_list_element_location_text);
			this.addButton = rowView.findViewById(R.id.subpage_school_course_exam_time_list_element_add_button);
			this.removeButton = rowView.findViewById(R.id.subpage_school_course_exam_time_list_element_remove_button);
		}
		
	}
	
	private boolean isInSchedule(int examId) {
		return selectedExamIds.contains(examId);
	}
	
	/**
	 * Builds the event name from the course code and a description of section and instructor text.
	 */
	private void addToSchedule(SchoolCourseExamTime examTime) {
		String name = controller.getActivity().getString(R.string.x_exams, examTime.course_code);
		String desc = controller.getActivity().getString(R.string.section) + " " + examTime.section_name + " | " + buildInstructorText(examTime);
		
		// Times are stored in epoch seconds and the event needs milliseconds: start 1000 gives
		// 1,000,000, and with no end the end is (1000 + 60) * 1000 = 1,060,000.
		long timeStart = examTime.start_time * 1000L;
		// without an end time, the event lasts one minute
		long timeEnd = (examTime.end_time == -1 ? examTime.start_time + 60 : examTime.end_time) * 1000L;
		
		// The description goes into setLocation, the exam location into setGroup, the exam id into
		// setPriority and the course id into setStatus.
		controller.getRescheduleService().getReminderScheduler().queueEventPost((EventQuery) new EventQuery(36, name, timeStart, timeEnd)
			.setLocation(desc)
			.setGroup(examTime.location)
			.setLatitude(examTime.latitude)
			.setLongitude(examTime.longitude)
			.setPriority(examTime.id)
			.setStatus(examTime.school_course_id));
		UiUtils.showToast(controller.getActivity(), R.string.added_to_schedule);
		// The refresh fetches events again, so the row switches to its remove button only once the
		// fetch returns the new event.
		refreshUI();
	}
	
	private void removeFromSchedule(SchoolCourseExamTime examTime) {
		// Deletes every event whose extra_id equals the exam id, so duplicate events for one exam
		// are all removed.
		for (UserEvent userEvent : controller.getRescheduleService().getScheduleQuery().getAllEvents())
			if (userEvent.extra_id == examTime.id) controller.getRescheduleService().getReminderScheduler().deleteUserEvent2(userEvent.id);
		UiUtils.showToast(controller.getActivity(), R.string.removed_from_schedule);
		refreshUI();
	}
	
	private String buildInstructorText(SchoolCourseExamTime examTime) {
		// Formats instructor_name, name_start and name_end into one localized string, shared by
		// the row details and the event description.
		return controller.getActivity().getString(R.string.instructor_x_names_y_z, examTime.instructor_name, examTime.name_start, examTime.name_end);
	}
}
