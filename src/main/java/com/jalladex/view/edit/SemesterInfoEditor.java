/*
 * Fills and reads a semester form: a name field, start and end date selectors linked by a range
 * syncer, and a color selection. The constructor picks the starting dates, enables or locks the
 * inputs based on the given semester, and sets up the color panel. The getters then read the
 * user's current input back. A null semester means a new one is being created.
 */
package com.jalladex.view.edit;

import android.view.View;
import android.widget.EditText;

import androidx.annotation.Nullable;

import com.jalladex.androidutils.UiUtils;
import com.jalladex.androidutils.app.AppBranding;
import com.jalladex.controller.MainController;
import com.jalladex.studentlifemobileapi.resource.UserCalendar;
import com.jalladex.view.dateselector.DateRangeSyncer;
import com.jalladex.view.dateselector.EndDateSelector;
import com.jalladex.view.dateselector.StartDateSelector;
import com.jalladex.view.uicomponents.radiobuton.ColorSelectionView;
import com.readyeducation.vistacollege.R;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.concurrent.TimeUnit;

public class SemesterInfoEditor {
	
	public final EditText nameEditText;
	private final StartDateSelector startDatePicker;
	private final EndDateSelector endDatePicker;
	private final ColorSelectionView colorSelection;
	
	public SemesterInfoEditor(final MainController controller, @Nullable UserCalendar initialSemester, View rootView) {
		nameEditText = rootView.findViewById(R.id.component_semester_info_edition_name_edittext);
		
		final GregorianCalendar start, end;
		// New and ongoing semesters start on the schedule query's calendar and end one year later
		// by calendar fields. The year-month-day constructor puts the end at midnight. Because
		// GregorianCalendar is lenient by default, a start on the 29th of February ends on the 1st
		// of March.
		if (initialSemester == null || initialSemester.isOnGoing()) {
			start = controller.getRescheduleService().getScheduleQuery().getCalendarSource().getCalendar();
			end = new GregorianCalendar(start.get(Calendar.YEAR) + 1, start.get(Calendar.MONTH), start.get(Calendar.DAY_OF_MONTH));
		}
		else {
			start = new GregorianCalendar();
			start.setTimeInMillis(initialSemester.getActiveFromValueMillis());
			end = new GregorianCalendar();
			end.setTimeInMillis(initialSemester.getActiveUntilValueMillis());
		}
		
		if (initialSemester != null) {
			UiUtils.setTextAndSelect(nameEditText, initialSemester.name);
		}
		
		// An active_from or active_until of -1 marks an open end. That side gets selector state 3
		// instead of 1, and the whole form becomes view-only.
		boolean disabledStart = initialSemester != null && initialSemester.active_from  == -1;
		boolean disabledEnd   = initialSemester != null && initialSemester.active_until == -1;
		boolean isReadOnly    = initialSemester != null && UserCalendar.isReadOnlyCalendar(initialSemester);
		
		int startPickerState = disabledStart ? 3 : 1;
		int endPickerState   = disabledEnd   ? 3 : 1;
		
		startDatePicker = new StartDateSelector(controller.getActivity(), start, rootView, startPickerState) {
			@Override
			protected int getTitleStringId() {
				return R.string.start_date;
			}
		};
		endDatePicker = new EndDateSelector(controller.getActivity(), end, rootView, endPickerState) {
			@Override
			protected int getTitleStringId() {
				return R.string.end_date;
			}
		};
		
		// Links the two selectors with a span of 365 days in milliseconds; the syncer instance is
		// not stored in a field.
		new DateRangeSyncer(startDatePicker, endDatePicker, TimeUnit.DAYS.toMillis(365));
		
		
		boolean viewOnly = (disabledStart || disabledEnd || isReadOnly);
		
		if (viewOnly) {
			nameEditText      .setEnabled(false);
			startDatePicker.setEnabled(false);
			endDatePicker.setEnabled(false);
		}
		
		View semesterColorSelectionContainer = rootView.findViewById(R.id.subpage_edit_semester_semester_color_selection_container);
		colorSelection = rootView.findViewById(R.id.subpage_edit_semester_semester_color_selection_radio);
		if (initialSemester == null) {
			// In creation mode, color selection panel is necessary to let the user select the color
			semesterColorSelectionContainer.setVisibility(View.VISIBLE);
			colorSelection.selectIndex(0);
		}
		else {
			// Read-only semesters hide the color panel and preselect nothing in it.
			if (isReadOnly) {
				semesterColorSelectionContainer.setVisibility(View.GONE);
			}
			else {
				semesterColorSelectionContainer.setVisibility(View.VISIBLE);
				// Selects the semester's stored color, passing the branding color as the default
				// to the parse helper.
				colorSelection.selectColor(UiUtils.parseColorOrDefault(initialSemester.color, Integer.valueOf(AppBranding.getBrandingColor(controller.getActivity()))));
			}
		}
	}
	
	public String  getName()        { return nameEditText.getText().toString();       }
	public long    getStartMillis() { return startDatePicker.getTimeInMillis(); }
	public long    getEndMillis()   { return endDatePicker  .getTimeInMillis(); }
	/**
	 * Nullable; for read-only semesters the panel is hidden and no color was preselected.
	 */
	@Nullable public Integer getSelectedColor() { return colorSelection.getSelectedColor(); }
}
