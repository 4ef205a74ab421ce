/*
 * Concrete selector for the end of a range, pointing the shared selector logic at the end views of
 * the date selector layout and at the end-time title.
 */
package com.jalladex.view.dateselector;

import android.app.Activity;
import android.view.View;

import com.readyeducation.vistacollege.R;

import java.util.GregorianCalendar;

public class EndDateSelector extends DateSelector {

  /**
   * Time only: today's date with this hour and minute.
   */
  public EndDateSelector(Activity activity, int hour, int minute, View view) {
    super(activity, hour, minute, view);
  }

  /**
   * Shows both the date and the time button.
   */
  public EndDateSelector(Activity activity, GregorianCalendar timeCalendar, View view) {
    super(activity, timeCalendar, view);
  }

  /**
   * With dateType 3 the end is ongoing, and DateRangeSyncer then leaves both selectors unadjusted.
   */
  public EndDateSelector(Activity activity, GregorianCalendar timeCalendar, View view, int dateType) {
    super(activity, timeCalendar, view, dateType);
  }

  @Override
  protected int getTitleStringId() {
    return R.string.end_time;
  }

  @Override
  protected int getContainerId() {
    return R.id.component_date_selector_end_container;
  }

  @Override
  protected int getTextViewId() {
    return R.id.component_date_selector_end_textview;
  }

  @Override
  protected int getDayButtonId() {
    return R.id.component_date_selector_end_day_button;
  }

  @Override
  protected int getTimeButtonId() {
    return R.id.component_date_selector_end_time_button;
  }

}
