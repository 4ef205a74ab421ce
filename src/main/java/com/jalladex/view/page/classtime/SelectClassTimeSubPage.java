/*
 * Lets the user create, edit or delete the weekly times of one course section. initComponents
 * fills the day selector, start and end time pickers and map location picker from the first entry
 * of courseTimes, or uses 9:00–10:00 when there is none, and shows a semester editor only when
 * courseId is null. The validate action reads those same components, builds one SchoolCourseTime
 * per selected day, and passes them to the subclass's saveClassTimes together with an optional new
 * UserCalendar and the original entries. Delete calls saveClassTimes with an empty list.
 * initComponents must run before validation because it creates the pickers that validation reads.
 */
package com.jalladex.view.page.classtime;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jalladex.androidutils.UiUtils;
import com.jalladex.androidutils.UiUtils.DialogBuilder;
import com.jalladex.androidutils.app.AppBranding;
import com.jalladex.androidutils.view.actions.ActionCallback;
import com.jalladex.androidutils.view.actions.ClickAction;
import com.jalladex.controller.service.events.AnalyticsAction;
import com.jalladex.controller.service.events.AnalyticsContext;
import com.jalladex.studentlifemobileapi.resource.UserCalendar;
import com.jalladex.studentlifemobileapi.resource.UserEvent;
import com.jalladex.studentlifemobileapi.resource.subresource.SchoolCourseTime;
import com.jalladex.utils.CommonUtils;
import com.jalladex.view.MainViewController;
import com.jalladex.view.edit.MapLocationPicker;
import com.jalladex.view.edit.SemesterInfoEditor;
import com.jalladex.view.dateselector.DateRangeSyncer;
import com.jalladex.view.dateselector.EndDateSelector;
import com.jalladex.view.dateselector.StartDateSelector;
import com.jalladex.view.page.ClosableSubPage;
import com.jalladex.view.uicomponents.DaysOfWeekSelectionView;
import com.jalladex.view.uicomponents.DaysOfWeekSelectionView.DayCodeConverter;
import com.readyeducation.vistacollege.R;

import java.util.ArrayList;
import java.util.List;

public abstract class SelectClassTimeSubPage extends ClosableSubPage{

	/**
	 * Created only when courseId is null; otherwise it stays null and validation passes a null
	 * semester.
	 */
	private SemesterInfoEditor	            semesterInfoEditor;
	
	private StartDateSelector startTimePicker;
	private EndDateSelector endTimePicker;
	private DaysOfWeekSelectionView daysSelectionView;
	
	private MapLocationPicker locationSelector;
	
	/**
	 * When null, the page also collects semester details, and new entries are stored with course
	 * id 0.
	 */
	@Nullable private final Integer courseId;
	private final int sectionId;
	/**
	 * Existing entries for the section, one per day of week; the first entry supplies times,
	 * location, section name and editability. initComponents calls isEmpty() on it without a null
	 * check.
	 */
	private final List<SchoolCourseTime> courseTimes;
	
	SelectClassTimeSubPage(MainViewController mainView, @Nullable Integer courseId, int sectionId, List<SchoolCourseTime> courseTimes) {
		super(mainView);
		
		this.courseId = courseId;
		this.sectionId = sectionId;
		this.courseTimes = courseTimes;
	}
	
	/**
	 * Returns the section string resource, a space and the first entry's section_name, or null
	 * when there are no entries or the name is empty, in which case the default title stays.
	 */
	private String buildTitle(){
		String sectionName = null;
		if(courseTimes != null && !courseTimes.isEmpty()){
			if(courseTimes.get(0).section_name != null && !"".equals(courseTimes.get(0).section_name)){
				sectionName = controller.getActivity().getString(R.string.section) + " " + courseTimes.get(0).section_name;
			}
		}
		
		return sectionName;
	}
	
	/**
	 * An entry whose added_user_id is 0 makes the page read-only: validation does nothing and
	 * initComponents disables the inputs.
	 */
	private boolean isEditable(){
		return courseTimes == null || courseTimes.isEmpty() || courseTimes.get(0).added_user_id != 0;
	}
	
	@Override
	protected void actionValidateButton(@NonNull ActionCallback actionCallback){
		// Returns without calling actionCallback, so the default action does not run.
		if(!isEditable()){
			return;
		}
			
		UserCalendar semester = null;
		
		// The semester is built only when the editor exists; an empty name aborts with a dialog,
		// and a missing color falls back to the branding color.
		if(semesterInfoEditor != null){
			if(CommonUtils.isEmpty(semesterInfoEditor.getName())){
				UiUtils.showDialog(new DialogBuilder(controller.getActivity()).setMessageResId(R.string.term_name_cannot_be_empty));
				return;
			}
			
			Integer selectedColor = semesterInfoEditor.getSelectedColor();
			if(selectedColor == null){
				selectedColor = AppBranding.getBrandingColor(controller.getActivity());
			}
			
			// Millis are converted to seconds by integer division, e.g. 90,500 ms becomes 90.
			semester = new UserCalendar(0, 
					1, 
					semesterInfoEditor.getStartMillis() / 1000, 
					semesterInfoEditor.getEndMillis() / 1000, 
					semesterInfoEditor.getName(), 
					"", 
					UiUtils.toHexString(selectedColor));
		}
		
		//one weekly entry per selected day
		List<SchoolCourseTime> weeklyCourseTimes = new ArrayList<>();
		
		// Time of day as seconds since midnight, e.g. 9:30 gives 9*3600 + 30*60 = 34200;
		// initComponents decodes the same format.
		int startTimeInSeconds = startTimePicker.getHour() * 3600 + startTimePicker.getMinute() * 60;
		int endTimeInSeconds = endTimePicker.getHour() * 3600 + endTimePicker.getMinute() * 60;
		String location = locationSelector.getLocationName();
		Double latitude = locationSelector.getLatitude();
		Double longitude = locationSelector.getLongitude();
		
		// Every entry shares the same times and location; missing coordinates are stored as 0.
		for(int selectedDayInWeek : daysSelectionView.getSelectedDaysCodeList()){
			weeklyCourseTimes.add(new SchoolCourseTime(0, 
					(courseId == null ? 0 : courseId), 
					sectionId, 
					1,
					-1,
					-1,
					startTimeInSeconds, 
					endTimeInSeconds,
					selectedDayInWeek,
					location,
					latitude == null? 0 : latitude,
					longitude == null? 0 : longitude));
		}
		
		// With no day selected nothing is saved and the page stays open.
		if(weeklyCourseTimes.isEmpty()) {
			UiUtils.showDialog(new DialogBuilder(controller.getActivity()).setMessageResId(R.string.you_must_select_at_least_one_day));
			return;
		}
		
		// The page closes only after saveClassTimes returns.
		saveClassTimes(semester, weeklyCourseTimes, courseTimes);
		
		closeSubPage();
		actionCallback.performDefault();
	}

	/**
	 * semester may be null; an empty weeklyCourseTimes (from confirmDelete) means the original
	 * courseTimes are removed without replacement.
	 */
	protected abstract void saveClassTimes(UserCalendar semester, List<SchoolCourseTime> weeklyCourseTimes, List<SchoolCourseTime> courseTimes); 
	
	@Override
	public @NonNull AnalyticsContext getAnalyticsCurrentContext(){
		return AnalyticsContext.ADD_CLASS_TIME;
	}

	@Override
	public int getLayoutID() {
		return R.layout.subpage_select_class_time;
	}
	
	@Override
	protected int getTitleStringResId() {
		return R.string.class_time;
	}

	@Override
	public void initComponents(View rootView) {
		// Without a course id a semester is entered here; otherwise the semester section is
		// hidden.
		if(courseId == null){
			semesterInfoEditor = new SemesterInfoEditor(controller, null, rootView.findViewById(R.id.component_semester_info_edition_container));
		}else{
			rootView.findViewById(R.id.subpage_select_class_time_selection_ui_semester_view).setVisibility(View.GONE);
		}
		
		View rootContainer = rootView.findViewById(R.id.subpage_select_class_time_root_container);
		View dateTimeContainer = rootView.findViewById(R.id.subpage_select_class_time_date_time_container);
		
		String sectionName = buildTitle();
		if(sectionName != null){
			setTitleComponentText(sectionName);
		}
		
		daysSelectionView = dateTimeContainer.findViewById(R.id.subpage_select_class_time_delete_class_time_days_selection_view);
		daysSelectionView.setDayCodeConverter(dayCodeConverter);
		
		SchoolCourseTime courseTime = courseTimes.isEmpty() ? null : courseTimes.get(0);
		
		boolean noDaysOfWeekSelected = false;
		int startHour;
		int startMinute;
		int endHour;
		int endMinute;
		// For a new entry no days are preselected and the times default to 9:00–10:00.
		if(courseTime == null){
			noDaysOfWeekSelected = false;
			startHour = 9;
			endHour = 10;
			startMinute = endMinute = 0;
		}else{
			List<Integer> courseTimeDaysOfWeek = new ArrayList<>();
			for(SchoolCourseTime courseTime2 : courseTimes){
				courseTimeDaysOfWeek.add(courseTime2.day_of_week);
			}
			daysSelectionView.setSelectedDaysCodeList(courseTimeDaysOfWeek);
			
			// Decodes seconds since midnight, e.g. 34200 gives hour 9 and minute (570 % 60) = 30.
			startHour = courseTime.start_time / 3600;
			startMinute = (courseTime.start_time / 60) % 60;
		
			endHour = courseTime.end_time / 3600;
			endMinute = (courseTime.end_time / 60) % 60;
			
			// If any entry has day_of_week -1, the whole date/time container is hidden below.
			noDaysOfWeekSelected = courseTimeDaysOfWeek.contains(-1);	
		}
		startTimePicker = new StartDateSelector(controller.getActivity(), startHour, startMinute, dateTimeContainer);
		endTimePicker = new EndDateSelector(controller.getActivity(), endHour, endMinute, dateTimeContainer);
		new DateRangeSyncer(startTimePicker, endTimePicker);
		
		if(noDaysOfWeekSelected){
			dateTimeContainer.setVisibility(View.GONE);
		} else {
			dateTimeContainer.setVisibility(View.VISIBLE);
		}
		
		// Skipped once the page has been killed, which is why kill() checks locationSelector for
		// null.
		if(!killed){
			String location = null;
			Double latitude = null;
			Double longitude = null;
			if(courseTime != null){
				location = courseTime.location;
				latitude = courseTime.latitude;
				longitude = courseTime.longitude;
			}
			locationSelector = new MapLocationPicker(mainView, this, rootContainer, R.id.subpage_select_class_time_select_location_view, 
					location, latitude, longitude);
		}

		// The delete button appears only when there are existing entries to delete.
		if(courseTimes.isEmpty()){
			rootContainer.findViewById(R.id.subpage_select_class_time_delete_class_time_button_container).setVisibility(View.GONE);
		}else{
			rootContainer.findViewById(R.id.subpage_select_class_time_delete_class_time_button).
				setOnClickListener(new ClickAction(AnalyticsAction.CLASS_TIME_DETAILS_DELETE){
				@Override
				public void onClickImpl(View v, @NonNull ActionCallback actionCallback) {
					confirmDelete();
					actionCallback.performDefault();
				}
			});
		}
		
		// In read-only mode the validate button, day selector, time buttons and map
		// select/unselect buttons are all disabled or hidden; the second select button is removed
		// from its parent rather than hidden.
		if(!isEditable()){
			setValidateButtonVisible(false);

			daysSelectionView.setEditable(false);
			dateTimeContainer.findViewById(R.id.component_date_selector_start_time_button).setEnabled(false);
			dateTimeContainer.findViewById(R.id.component_date_selector_end_time_button).setEnabled(false);
			
			rootContainer.findViewById(R.id.component_selected_map_location_select_button).setVisibility(View.GONE);
			View searchBtn = rootContainer.findViewById(R.id.component_selected_map_location_select_button2);
			ViewGroup parent = (ViewGroup) searchBtn.getParent();
			parent.removeView(searchBtn);
			rootContainer.findViewById(R.id.component_selected_map_location_unselect_button).setVisibility(View.GONE);
		}
	}
	
	/**
	 * After the user confirms, saveClassTimes is called with a null semester and an empty list,
	 * then the page closes.
	 */
	private void confirmDelete(){
		UiUtils.showDialog(new DialogBuilder(controller.getActivity()).
				setMessageResId(R.string.delete_question).
				setCancelTextResId(R.string.cancel).setYesTextResId(R.string.yes).
				setYesAction(new Runnable() {
					@Override
					public void run() {
						saveClassTimes(null, new ArrayList<>(), courseTimes);
						
						closeSubPage();
					}
				})
		);
	}
	
	/**
	 * Converts the selection view's Monday=1 day numbers into UserEvent day codes; it holds no
	 * state, so one static instance serves all pages.
	 */
	private static final DayCodeConverter dayCodeConverter = new DayCodeConverter() {
		@Override
		public int convert(int dayOfTheWeekMondayIs1) {
			return UserEvent.getDayCodeFromGregorianCode(dayOfTheWeekMondayIs1);
		}
	};

	/**
	 * The location is cleared after super.kill().
	 */
	@Override
	public synchronized void kill() {
		super.kill();
		
		if(locationSelector != null){
			locationSelector.clearLocation();
		}
	}
}
