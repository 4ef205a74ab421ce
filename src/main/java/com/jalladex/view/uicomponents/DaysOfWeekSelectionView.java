/*
 * Shows a horizontal row of seven day checkboxes, Sunday to Saturday, and converts between checked
 * boxes and a set of integer day codes. The boxes are inflated and wired in onFinishInflate, so
 * the view must come from XML inflation before any setter or getter touches dayBoxes.
 * setSelectedDaysCodeList clears every box, then checks the matching ones with the listener muted.
 * getSelectedDaysCodeList reads the codes back from the boxes. Each code is a Calendar day
 * constant, passed through the optional DayCodeConverter. When the view is not editable, every
 * touch is dropped, but programmatic changes still apply.
 */
package com.jalladex.view.uicomponents;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import com.jalladex.androidutils.UiUtils;
import com.jalladex.androidutils.view.actions.ActionCallback;
import com.jalladex.androidutils.view.actions.CheckedAction;
import com.jalladex.controller.service.events.AnalyticsAction;
import com.readyeducation.vistacollege.R;

import java.util.Calendar;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

@SuppressLint("InflateParams")
public class DaysOfWeekSelectionView extends LinearLayout {

	/**
	 * Assigned only in onFinishInflate. dayIndexOf tells the boxes apart by reference.
	 */
	private CheckBox sundayBox, mondayBox, tuesdayBox, wednesdayBox, thursdayBox, fridayBox, saturdayBox;

	/**
	 * Same seven boxes in Sunday-to-Saturday order, so every loop visits them in calendar order.
	 */
	private CheckBox[] dayBoxes;

	/**
	 * True only while updateCheckedBoxes checks boxes from code, so those changes send no
	 * analytics events.
	 */
	private boolean suppressListener = false;

	/**
	 * A TreeSet keeps the codes ascending and merges duplicates. For example, input [3, 3, 1] is
	 * stored as {1, 3}.
	 */
	private final Set<Integer> selectedDayCodes = new TreeSet<Integer>();

	/**
	 * While this is null, codes are the raw Calendar constants, from SUNDAY = 1 to SATURDAY = 7.
	 */
	private DayCodeConverter dayCodeConverter = null;
	
	private boolean editable = true;


	/**
	 * Maps a Calendar day constant to the caller's own day code. The same mapping is used both
	 * when matching the selection and when reading it back.
	 */
	public static interface DayCodeConverter {
		public int convert(int dayCode);
	}

	public DaysOfWeekSelectionView(Context context) {
		super(context);
	}

	public DaysOfWeekSelectionView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public DaysOfWeekSelectionView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	public DaysOfWeekSelectionView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
	}

	private int convertDayCode(int dayCode) {
		if (dayCodeConverter == null) {
			return dayCode;
		}
		return dayCodeConverter.convert(dayCode);
	}

	/**
	 * Gives the code a box stands for: the box's Calendar constant, then the converter.
	 */
	private int dayCodeOfBox(CheckBox checkBox) {
		return convertDayCode(dayIndexOf(checkBox));
	}

	private void updateCheckedBoxes() {
		suppressListener = true;
		for (CheckBox checkBox : dayBoxes) {
			applySelection(checkBox);
		}
		suppressListener = false;
	}

	/**
	 * Compares by reference to the seven fields. A box that is not one of them falls back to
	 * Calendar.SUNDAY.
	 */
	private int dayIndexOf(CheckBox checkBox) {
		if (checkBox == sundayBox) {
			return Calendar.SUNDAY;

		} else if (checkBox == mondayBox) {
			return Calendar.MONDAY;

		} else if (checkBox == tuesdayBox) {
			return Calendar.TUESDAY;

		} else if (checkBox == wednesdayBox) {
			return Calendar.WEDNESDAY;

		} else if (checkBox == thursdayBox) {
			return Calendar.THURSDAY;

		} else if (checkBox == fridayBox) {
			return Calendar.FRIDAY;

		} else if (checkBox == saturdayBox) {
			return Calendar.SATURDAY;

		} else {
			// should not happen...
			return Calendar.SUNDAY;
		}
	}

	/**
	 * Only ever checks a box and never unchecks one, so the caller must clear the boxes first, as
	 * setSelectedDaysCodeList does.
	 */
	private void applySelection(CheckBox checkBox) {
		int dayCode = dayCodeOfBox(checkBox);

		for (int selectedDayCode : selectedDayCodes) {
			if (selectedDayCode == dayCode) {
				checkBox.setChecked(true);
				break;
			}
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		// Returning false before the children see the event swallows the whole gesture, so no box
		// can be toggled by touch.
		if (!editable) {
			return false;
		}
		return super.dispatchTouchEvent(event);
	}
	
	/**
	 * Builds the set from the live checkbox state, not from selectedDayCodes, so it includes
	 * changes the user made after the last set call.
	 */
	public Set<Integer> getSelectedDaysCodeList() {
		Set<Integer> newDaysOfWeekList = new TreeSet<Integer>();

		for (CheckBox dayBox : dayBoxes) {
			if (dayBox.isChecked()) {
				newDaysOfWeekList.add(convertDayCode(dayIndexOf(dayBox)));
			}
		}

		return newDaysOfWeekList;
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();

		setOrientation(HORIZONTAL);

		// attachToRoot is true, so the layout's boxes become direct children of this LinearLayout.
		// All seven ids must exist in the layout, or a null box fails when the listener is set
		// below.
		UiUtils.getLayoutInflater2(getContext()).inflate(R.layout.component_days_of_week_selector_view, this, true);

		sundayBox = (CheckBox)findViewById(R.id.subpage_select_class_time_sunday_button);
		mondayBox = (CheckBox)findViewById(R.id.subpage_select_class_time_monday_button);
		tuesdayBox = (CheckBox)findViewById(R.id.subpage_select_class_time_tuesday_button);
		wednesdayBox = (CheckBox)findViewById(R.id.subpage_select_class_time_wednesday_button);
		thursdayBox = (CheckBox)findViewById(R.id.subpage_select_class_time_thursday_button);
		fridayBox = (CheckBox)findViewById(R.id.subpage_select_class_time_friday_button);
		saturdayBox = (CheckBox)findViewById(R.id.subpage_select_class_time_saturday_button);

		dayBoxes = new CheckBox[] { sundayBox, mondayBox, tuesdayBox, wednesdayBox, thursdayBox, fridayBox, saturdayBox };

		for (CheckBox dayBox : dayBoxes) {
			// Each change reports DAY_SELECTED or DAY_DESELECTED through the analytics action. It
			// returns early while suppressListener is set, so selections restored from code are
			// not reported.
			dayBox.setOnCheckedChangeListener(new CheckedAction(AnalyticsAction.DAY_SELECTED) {
				@Override
				protected void onCheckedChangedImpl(CompoundButton buttonView, boolean isChecked, ActionCallback callback) {
					if (suppressListener) {
						return;
					}
					callback.perform(isChecked ? AnalyticsAction.DAY_SELECTED : AnalyticsAction.DAY_DESELECTED, null, convertDayCode(dayCodeOfBox(dayBox)));
				}
			});
		}
	}

	public void setDayCodeConverter(DayCodeConverter dayCodeConverter) {
		this.dayCodeConverter = dayCodeConverter;
	}

	public void setEditable(boolean editable) {
		this.editable = editable;
	}
	
	/**
	 * For example, with no converter, [2, 4] checks Monday and Tuesday and shows the view. Null
	 * clears every box and shows the view. Any list containing -1 leaves every box clear, keeps
	 * the stored set empty and hides the view.
	 */
	public void setSelectedDaysCodeList(List<Integer> selectedDaysCodes) {
		selectedDayCodes.clear();

		// always clear the checkboxes
		for (CheckBox dayBox : dayBoxes) {
			dayBox.setChecked(false);
		}

		if (selectedDaysCodes != null) {
			
			// this is not a very pretty hack to hide the view in some contexts:
			// if a value of -1 is passed, we hide the thing...
			if (selectedDaysCodes.contains(-1)) {
				setVisibility(View.GONE);
				return;
			}
			
			// Stores the requested codes first, so updateCheckedBoxes can match each box against
			// them.
			selectedDayCodes.addAll(selectedDaysCodes);

			updateCheckedBoxes();
		}
		
		// restore the state that this view can be seen
		setVisibility(View.VISIBLE);
	}

}
