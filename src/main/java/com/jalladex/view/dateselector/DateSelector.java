/*
 * Binds a title label, a day button and a time button, found in a layout by ids each subclass
 * supplies, to a stored year, zero-based month, day, hour and minute. Tapping a button opens the
 * platform date or time picker seeded with the stored values. The pick updates the fields and the
 * button label, then notifies the one listener. The dateType chosen at construction hides buttons,
 * and getTimeInMillis turns the fields back into a timestamp, returning -1 while the selection is
 * ongoing.
 */
package com.jalladex.view.dateselector;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.annotation.NonNull;

import com.jalladex.androidutils.UiUtils;
import com.jalladex.androidutils.accessibility.AccessibilityUtils;
import com.jalladex.androidutils.view.actions.ActionCallback;
import com.jalladex.androidutils.view.actions.ClickAction;
import com.jalladex.androidutils.view.ripple.RippleBackgroundDrawable;
import com.jalladex.controller.service.events.AnalyticsAction;
import com.jalladex.utils.RETimeFormatter;
import com.readyeducation.vistacollege.R;

import java.util.Calendar;
import java.util.GregorianCalendar;

public abstract class DateSelector {
  /**
   * True only for dateType 3 until a date is set; getTimeInMillis then reports -1.
   */
  private boolean ongoing = false;
  private int year = 0;
  /**
   * Zero-based like Calendar.MONTH and the platform date picker, so values pass between them
   * unchanged.
   */
  private int month = 0;
  private int day = 0;
  private int hour = 0;
  private int minute = 0;

  @NonNull private final Activity activity;

  private final TextView textView;
  private final Button dayButton;
  private final Button timeButton;

  private DateSelectionListener listener;

  /**
   * @param hour Hour of the day
   * @param minute Minute of the hour
   */
  DateSelector(Activity activity, int hour, int minute, View view){
    // createCalendar keeps today's date with the given hour and minute; only the time button is
    // shown.
    this(activity, createCalendar(hour,minute), view, 2); // time only
  }

  /**
   * @param timeCalendar Used as the initial date and time
   */
  DateSelector(Activity activity, GregorianCalendar timeCalendar, View view){
    this(activity, timeCalendar, view, 0); // date and time
  }

  /**
   * @param dateType 0 date and time, 1 date only, 2 time only, 3 ongoing
   */
  DateSelector(@NonNull Activity activity, GregorianCalendar timeCalendar, View view, int dateType){
    this.activity = activity;

    final View container = view.findViewById(getContainerId());

    // With a font scale above 1 the buttons are stacked vertically; otherwise they sit side by
    // side.
    if (container instanceof LinearLayout){
      if (AccessibilityUtils.getFontScale(activity) > 1){
        ((LinearLayout) container).setOrientation(LinearLayout.VERTICAL);                                       // container for date selector's buttons
      }else{
        ((LinearLayout) container).setOrientation(LinearLayout.HORIZONTAL);
      }
    }

    dayButton = view.findViewById(getDayButtonId());
    RippleBackgroundDrawable.create(dayButton); // change ripple style
    // For a time-only selector the date fields are not set here and stay 0 until setDateTime sets
    // them.
    if (dateType == 2){
      dayButton.setVisibility(View.GONE);
    }else{
      dayButton.setOnClickListener(new ClickAction(AnalyticsAction.DATE_SELECTION_DAY_BUTTON){
        @Override public void onClickImpl(View v, @NonNull ActionCallback actionCallback) {
          final DatePickerDialog.OnDateSetListener onDateSetListener = new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker datePicker, int y, int m, int d) {
              setDate(y, m, d);
              if(listener != null) listener.onChanged();
            }
          };
          // The dialog opens on the stored date rather than the initial calendar, so it shows the
          // last pick.
          final DatePickerDialog datePickerDialog = new DatePickerDialog(UiUtils.getDialogContext(activity), onDateSetListener, year, month, day);
          UiUtils.showDialogIfActive(activity, datePickerDialog);

          actionCallback.performDefault();
        }});

      setDate(timeCalendar.get(Calendar.YEAR), timeCalendar.get(Calendar.MONTH), timeCalendar.get(Calendar.DAY_OF_MONTH));
    }

    timeButton = view.findViewById(getTimeButtonId());
    RippleBackgroundDrawable.create(timeButton); // change ripple style
    // Date-only (1) and ongoing (3) selectors hide the time button, so hour and minute stay 0
    // unless setDateTime sets them.
    if (dateType == 1 || dateType == 3){
      timeButton.setVisibility(View.GONE);
    }else{
      timeButton.setOnClickListener(new ClickAction(AnalyticsAction.DATE_SELECTION_TIME_BUTTON){
        @Override public void onClickImpl(View v, @NonNull ActionCallback actionCallback) {
          final TimePickerDialog.OnTimeSetListener onTimeSetListener = new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker timePicker, int h, int m) {
              setTime(h, m);
              if(listener != null) listener.onChanged();
            }
          };
          final TimePickerDialog timePickerDialog = new TimePickerDialog(UiUtils.getDialogContext(activity), onTimeSetListener, hour, minute, RETimeFormatter.is24HourFormat(activity));
          UiUtils.showDialogIfActive(activity, timePickerDialog);

          actionCallback.performDefault();
        }});

      setTime(timeCalendar.get(Calendar.HOUR_OF_DAY), timeCalendar.get(Calendar.MINUTE));
    }

    textView = view.findViewById(getTextViewId());
    textView.setText(getTitleStringId());

    // This must follow the setDate call above, which clears ongoing and writes the date label; in
    // the other order both the flag and the ongoing label would be lost.
    if (dateType == 3){
      this.ongoing = true;
      dayButton.setText(R.string.ongoing);
    }
  }

  private static GregorianCalendar createCalendar(int hour, int minute){
    final GregorianCalendar calendar = new GregorianCalendar();

    calendar.set(Calendar.HOUR_OF_DAY, hour);
    calendar.set(Calendar.MINUTE, minute);

    return calendar;
  }

  protected abstract int getTitleStringId();
  protected abstract int getContainerId();
  protected abstract int getTextViewId();
  protected abstract int getDayButtonId();
  protected abstract int getTimeButtonId();

  private void setDate(int year, int month, int day){
    // Any date pick, from the dialog or from setDateTime, ends the ongoing state.
    ongoing = false;
    this.year = year;
    this.month = month;
    this.day = day;
    dayButton.setText(RETimeFormatter.editingDateToString(activity, RETimeFormatter.Moment.fromDate(this.year, this.month, this.day)));
  }

  private void setTime(int hour, int minute){
    this.hour = hour;
    this.minute = minute;

    // A calendar of today carrying the new hour and minute is built only to format the time label.
    final GregorianCalendar calendar = new GregorianCalendar();
    calendar.set(Calendar.HOUR_OF_DAY, this.hour);
    calendar.set(Calendar.MINUTE, this.minute);

    timeButton.setText(RETimeFormatter.timeOfDayToString(activity, RETimeFormatter.Moment.fromCalendar(calendar)));
  }

  public void setText(int textId){
    textView.setText(textId);
  }

  public void setListener(DateSelectionListener listener){
    this.listener = listener;
  }

  /**
   * Updates fields and labels without calling the listener, so DateRangeSyncer can move a selector
   * without triggering itself again.
   */
  public void setDateTime(GregorianCalendar calendar){
    if(dayButton != null) setDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
    if(timeButton != null) setTime(calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE));
  }

  public void setEnabled(boolean enabled){
    if(dayButton != null) dayButton.setEnabled(enabled);
    if(timeButton != null) timeButton.setEnabled(enabled);
  }

  public void setTimeButtonVisible(boolean isVisible){
    // INVISIBLE keeps the button's layout space, unlike the GONE used for hidden buttons at
    // construction.
    if(timeButton != null) timeButton.setVisibility(isVisible ? View.VISIBLE : View.INVISIBLE);
  }

  public int getDay(){
    return day;
  }

  public int getHour(){
    return hour;
  }

  public int getMinute(){
    return minute;
  }

  public long getTimeInMillis(){
    if(isOngoing()) return -1;
    // Without a day button the result is the time of day in milliseconds, e.g. 2:30 gives
    // 7,200,000 + 1,800,000 = 9,000,000.
    if(dayButton == null) return hour * 60 * 60 * 1000 + minute * 60 * 1000;

    // Midnight of the stored date in the default time zone, then hour and minute are set; seconds
    // and milliseconds stay 0.
    final GregorianCalendar calendar = new GregorianCalendar(year, month, day);
    calendar.set(Calendar.HOUR_OF_DAY, hour);
    calendar.set(Calendar.MINUTE, minute);
    return calendar.getTimeInMillis();
  }

  boolean isOngoing(){
    return ongoing;
  }

}
