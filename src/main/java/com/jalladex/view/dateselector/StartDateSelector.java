/*
 * Concrete selector for the start of a range, pointing the shared selector logic at the start
 * views of the date selector layout and at the start-time title.
 */
package com.jalladex.view.dateselector;

import android.app.Activity;
import android.view.View;

import com.readyeducation.vistacollege.R;

import java.util.GregorianCalendar;

public class StartDateSelector extends DateSelector {

  /**
   * Time only: today's date with this hour and minute.
   */
  public StartDateSelector(Activity activity, int hour, int minute, View view) {
    super(activity, hour, minute, view);
  }

  /**
   * Shows both the date and the time button.
   */
  public StartDateSelector(Activity activity, GregorianCalendar timeCalendar, View view) {
    super(activity, timeCalendar, view);
  }

  /**
   * With dateType 3 getTimeInMillis returns -1 until a date is picked.
   */
  public StartDateSelector(Activity activity, GregorianCalendar timeCalendar, View view, int dateType) {
    super(activity, timeCalendar, view, dateType);
  }

  @Override
  protected int getTitleStringId() {
    return R.string.start_time;
  }

  @Override
  protected int getContainerId() {
    return R.id.component_date_selector_start_container;
  }

  @Override
  protected int getTextViewId() {
    return R.id.component_date_selector_start_textview;
  }

  @Override
  protected int getDayButtonId() {
    return R.id.component_date_selector_start_day_button;
  }

  @Override
  protected int getTimeButtonId() {
    return R.id.component_date_selector_start_time_button;
  }

}
