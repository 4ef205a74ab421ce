/*
 * Renders one scheduled item as a row with a colored dot, a title, a time label and two
 * description lines. Params carries only the item. applyParams gets the dot color from getColor
 * and the label from getTimeText, then fills the views. The optional fields go through the
 * visibility-aware text setter. The static helpers getOnTimeSlotClickAction and getTimeText are
 * public, so other code can build the click behavior and the time label for an item without
 * creating this row.
 */
package com.jalladex.view.uicomponents.uiblock;

import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jalladex.androidutils.UiUtils;
import com.jalladex.androidutils.app.AppBranding;
import com.jalladex.androidutils.calendar.CalendarEvent;
import com.jalladex.androidutils.view.ripple.DotDrawable;
import com.jalladex.controller.service.reschedule.model.schedule.item.CourseEventItem;
import com.jalladex.controller.service.reschedule.model.schedule.item.CourseTimeItem;
import com.jalladex.controller.service.reschedule.model.schedule.item.EventItem;
import com.jalladex.controller.service.reschedule.model.schedule.item.Item;
import com.jalladex.controller.service.reschedule.model.schedule.item.ScheduledItem;
import com.jalladex.controller.service.reschedule.model.schedule.item.TaskItem;
import com.jalladex.studentlifemobileapi.resource.UserEvent;
import com.jalladex.utils.RETimeFormatter;
import com.jalladex.view.MainViewController;
import com.jalladex.view.page.course.SchoolCourseHomePage;
import com.jalladex.view.page.event.edit.UserEventDisplayPage;
import com.jalladex.view.page.events.EventDetailPage;
import com.readyeducation.vistacollege.R;

public class UIBTimeSlotRow extends AbstractUIB<UIBTimeSlotRow.Params>{

  public static class Params extends AbstractUIBParams<UIBTimeSlotRow> {

    @Nullable
    private ScheduledItem timeSlot;

    public Params(@NonNull Context context) {
      super(context);
    }

    @Nullable
    public ScheduledItem getTimeSlot() {
      return timeSlot;
    }

    public Params setTimeSlot(@Nullable ScheduledItem timeSlot) {
      this.timeSlot = timeSlot;

      return this;
    }
  }

  private View dotView;
  private TextView titleTextView;
  private TextView timeTextView;
  private TextView description1TextView;
  private TextView description2TextView;

  public UIBTimeSlotRow(@NonNull Context context) throws Throwable {
    super(context);
  }

  /**
   * Falls back to the branding color when there is no item or when the item has no calendar color.
   */
  private @ColorInt int getColor(@Nullable ScheduledItem timeSlot) {
    final Integer color = timeSlot == null ? null : timeSlot.getCalendarColor();
    return color == null ? AppBranding.getBrandingColor(context) : color.intValue();
  }

  /**
   * Chooses the navigation by the item's runtime type. A course time opens the course home page,
   * an event opens an event detail page or a user event page, and a task opens the system calendar
   * through an ACTION_VIEW intent. Null and any other type return null, so callers must handle the
   * case where there is no action.
   */
  public static @Nullable Runnable getOnTimeSlotClickAction(final @NonNull MainViewController mainView, @Nullable final Item timeSlot) {
    if (timeSlot == null) return null;

    if (timeSlot instanceof CourseTimeItem) {
      return new Runnable() {@Override public void run() {
        CourseTimeItem courseTimeSlot = (CourseTimeItem)timeSlot;
        mainView.pushPage(new SchoolCourseHomePage(mainView, courseTimeSlot.getCourse().id));
      }};
    }

    else if (timeSlot instanceof EventItem) {
      final UserEvent userEvent = ((EventItem)timeSlot).event;
      // Only an event of type 3 with a positive extra_id opens the detail page, keyed by extra_id.
      // Every other event opens the user event page, using its id and type.
      if (userEvent.extra_id > 0 && userEvent.type == 3) {
        return new Runnable() {
          @Override public void run() {
            mainView.pushPage(new EventDetailPage(mainView, userEvent.extra_id));
          }
        };
      } else {
        return new Runnable() {
          @Override public void run() {
            mainView.pushPage(new UserEventDisplayPage(mainView, userEvent.id, userEvent.type));
          }
        };
      }
    }

    else if (timeSlot instanceof TaskItem) {
      final TaskItem systemEventTimeSlot = (TaskItem)timeSlot;
      return new Runnable() {@Override public void run() {
        try {
          // Builds a content URI by appending the task id to the calendar events URI. Any failure,
          // such as no activity being able to handle the intent, is printed and swallowed, so the
          // click then does nothing.
          Uri uri = ContentUris.withAppendedId(CalendarEvent.getEventsUri(), systemEventTimeSlot.task.id);
          Intent intent = new Intent(Intent.ACTION_VIEW).setData(uri);
          mainView.getController().getActivity().startActivity(intent);
        } catch (Throwable e) {e.printStackTrace();}
      }};
    }

    else return null;
  }

  /**
   * The checks run in this order. A course event always shows only its start time of day.
   * Otherwise an all-day item shows the all-day text. An item that starts before its day shows an
   * "until" end time, and one that ends after its day shows "from" and the start time. Only an
   * item that fits within its day uses the flag. Example: an item running from 22:00 the previous
   * day to 09:00 gives until_x_time with 09:00.
   */
  public static @Nullable String getTimeText(@NonNull Context context, @Nullable ScheduledItem timeSlot, boolean includeOnlyStartTime) {
    if (timeSlot == null) return null;

    final long startTime = timeSlot.getStartMillis();
    if (timeSlot instanceof CourseEventItem) return RETimeFormatter.timeOfDayToString(context, startTime);
    else {
      final long day_start_millis = timeSlot.day.getCalendarMillis();
      final long day_end_millis = timeSlot.day.getEndMillis();
      final long endTime = timeSlot.getEndMillis();
      if (timeSlot.isAllDay()) return context.getString(R.string.all_day);
      else if (startTime < day_start_millis) return context.getString(R.string.until_x_time, RETimeFormatter.timeOfDayToString(context, endTime));
      else if (endTime > day_end_millis) return context.getString(R.string.from) + " " + RETimeFormatter.timeOfDayToString(context, startTime);
      else {
        // includeOnlyStartTime affects only items that fit inside their day. It chooses between
        // the start time alone and the start time with a duration.
        if (includeOnlyStartTime) return RETimeFormatter.timeOfDayToString(context, startTime);
        else return RETimeFormatter.timeWithDurationToString(context, startTime, endTime);
      }
    }
  }

  /**
   * The row always shows the full time range, never just the start.
   */
  private @Nullable String getTimeText(@Nullable ScheduledItem timeSlot) {
    return getTimeText(context, timeSlot, false);
  }

  @Override
  protected int getLayoutResId() {
    return R.layout.ui_block_timeslot_row;
  }

  @Override
  protected void initView(View root) {
    this.dotView = root.findViewById(R.id.ui_block_timeslot_row_dot_view);
    this.titleTextView = root.findViewById(R.id.ui_block_timeslot_row_title_textview);
    this.timeTextView = root.findViewById(R.id.ui_block_timeslot_row_time_textview);
    this.description1TextView = root.findViewById(R.id.ui_block_timeslot_row_description1_textview);
    this.description2TextView = root.findViewById(R.id.ui_block_timeslot_row_description2_textview);
  }

  @Override
  protected void applyParams(@NonNull Params params) {
    super.applyParams(params);

    ScheduledItem timeSlot = params.timeSlot;

    // A new DotDrawable replaces the dot's background on every apply, so the color always follows
    // the current item.
    UiUtils.setBackgroundCompat(dotView, new DotDrawable(getColor(timeSlot)));

    // A null item gives empty strings here, while the time label stays null.
    final String title = timeSlot == null ? "" : timeSlot.getTitle();
    final String time = getTimeText(timeSlot);
    final String description1 = timeSlot == null ? "" : timeSlot.getSubtitle();
    final String description2 = timeSlot == null ? ""  : timeSlot.getLocation();

    // The title uses the plain setter, unlike the three optional fields below.
    setTextViewText(titleTextView, null, title);
    setTextViewTextWithVisibily(timeTextView, null, time);
    setTextViewTextWithVisibily(description1TextView, null, description1);
    setTextViewTextWithVisibily(description2TextView, null, description2);
  }
}
