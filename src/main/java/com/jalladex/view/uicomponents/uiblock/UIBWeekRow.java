/*
 * Renders one calendar week as a row of seven day buttons, each with its own tint overlay, plus a
 * week-wide overlay and a month label. initView binds all of these views from the layout, and
 * applyParams later reads the Params builder. If the controller, week and selected day are all
 * present, applyParams calls setDayView once per weekday, each time with a different column
 * offset. setDayView works out the date from the week's start day and sets the button's number,
 * colour, selection, event count and click handler from the schedule query. The month overlay and
 * label are then shown or hidden as a whole.
 */
package com.jalladex.view.uicomponents.uiblock;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jalladex.androidutils.app.AppBranding;
import com.jalladex.androidutils.UiUtils;
import com.jalladex.androidutils.view.actions.ActionCallback;
import com.jalladex.androidutils.view.actions.ClickAction;
import com.jalladex.androidutils.view.uicomponents.CalendarDayButton;
import com.jalladex.controller.MainController;
import com.jalladex.controller.service.events.AnalyticsAction;
import com.jalladex.controller.service.reschedule.model.schedule.CalendarDay;
import com.jalladex.controller.service.reschedule.model.schedule.DayWrapper;
import com.jalladex.utils.CommonUtils;
import com.readyeducation.vistacollege.R;

import java.util.Calendar;
import java.util.GregorianCalendar;

public class UIBWeekRow extends AbstractUIB<UIBWeekRow.Params> {

    //UI visual elements
    private CalendarDayButton sundayButton;
    private CalendarDayButton mondayButton;
    private CalendarDayButton tuesdayButton;
    private CalendarDayButton wednesdayButton;
    private CalendarDayButton thursdayButton;
    private CalendarDayButton fridayButton;
    private CalendarDayButton saturdayButton;

    /**
     * The week overlay fades in or out as one view, while each per-day overlay only gets a
     * background tint when the month overlay is on.
     */
    private View              weekOverlayView;
    private View              sundayOverlayView;
    private View              mondayOverlayView;
    private View              tuesdayOverlayView;
    private View              wednesdayOverlayView;
    private View              thursdayOverlayView;
    private View              fridayOverlayView;
    private View              saturdayOverlayView;
    private TextView    monthTextView;

    public UIBWeekRow(@NonNull Context context) throws Throwable {
        super(context);
    }

    /**
     * Today takes priority and gets the branding colour, even when it is also the selected day.
     * Otherwise the selected day is gray, and a day in the same month and year as the selected day
     * gets the default text colour. Any other day is light gray, so with 10 March 2024 selected, a
     * cell for 28 February 2024 is dimmed.
     */
    private static int getDayColor(Activity activity, GregorianCalendar dayOfWeekCalendar, CalendarDay currentlySelectedDay, boolean isCurrentlySelectedDay, boolean isToday) {
        if (isToday)
            return AppBranding.getBrandingColor(activity);

        return UiUtils.getColorRes(activity, isCurrentlySelectedDay ? R.color.gray : currentlySelectedDay.getCalendar().get(Calendar.MONTH) == dayOfWeekCalendar.get(Calendar.MONTH) && currentlySelectedDay.getCalendar().get(Calendar.YEAR) == dayOfWeekCalendar.get(Calendar.YEAR) ? R.color.default_text_color : R.color.light_gray2);
    }

    /**
     * Setters return this so calls can be chained. The week and the selected day must both be set,
     * or applyParams draws nothing; the click listener may stay null.
     */
    public static class Params extends AbstractUIBParams<UIBWeekRow> {
        @Nullable private DayWrapper        week;
        @Nullable private CalendarDay             currentlySelectedDay;
        /**
         * Defaults to off, so both the week overlay and the per-day tints stay hidden unless
         * requested.
         */
        private boolean                           displayMonthOverlay       = false;
        @Nullable private OnDayClickListener      onDayClickListener;

        public Params(@NonNull Context context) {
            super(context);
        }

        public Params setCurrentlySelectedDay(@Nullable CalendarDay currentlySelectedDay) {
            this.currentlySelectedDay = currentlySelectedDay;
            return this;
        }
        public Params setDisplayMonthOverlay(boolean displayMonthOverlay) {
            this.displayMonthOverlay = displayMonthOverlay;
            return this;
        }
        public Params setOnDayClickListener(@Nullable OnDayClickListener onDayClickListener) {
            this.onDayClickListener = onDayClickListener;
            return this;
        }
        public Params setWeek(@Nullable DayWrapper week) {
            this.week = week;
            return this;
        }
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.ui_block_week_row;
    }

    @Override
    protected void initView(View view) {
        sundayButton = view.findViewById(R.id.uib_week_row_day_button_sunday);
        mondayButton = view.findViewById(R.id.uib_week_row_day_button_monday);
        tuesdayButton = view.findViewById(R.id.uib_week_row_day_button_tuesday);
        wednesdayButton = view.findViewById(R.id.uib_week_row_day_button_wednesday);
        thursdayButton = view.findViewById(R.id.uib_week_row_day_button_thursday);
        fridayButton = view.findViewById(R.id.uib_week_row_day_button_friday);
        saturdayButton = view.findViewById(R.id.uib_week_row_day_button_saturday);

        weekOverlayView = view.findViewById(R.id.uib_week_row_week_overlay);
        sundayOverlayView = view.findViewById(R.id.uib_week_row_day_button_overlay_sunday);
        mondayOverlayView = view.findViewById(R.id.uib_week_row_day_button_overlay_monday);
        tuesdayOverlayView = view.findViewById(R.id.uib_week_row_day_button_overlay_tuesday);
        wednesdayOverlayView = view.findViewById(R.id.uib_week_row_day_button_overlay_wednesday);
        thursdayOverlayView = view.findViewById(R.id.uib_week_row_day_button_overlay_thursday);
        fridayOverlayView = view.findViewById(R.id.uib_week_row_day_button_overlay_friday);
        saturdayOverlayView = view.findViewById(R.id.uib_week_row_day_button_overlay_saturday);

        monthTextView = view.findViewById(R.id.uib_week_row_week_list_element_month_textview);
    }

    /**
     * Builds the date by adding the offset to the start day's day field. GregorianCalendar is
     * lenient by default, so a day past the month's end rolls into the next month, for example a
     * start on 29 January plus 4 gives 2 February. An offset of 0 returns the start day itself.
     */
    private static GregorianCalendar getDayOfWeek(@NonNull DayWrapper week, int dayOfWeekIndex) {
        CalendarDay weekDay = week.startDay;
        return new GregorianCalendar(weekDay.year, weekDay.month, weekDay.day + dayOfWeekIndex);
    }

    /**
     * Maps the Calendar weekday constants to column offsets 0 to 6, with Sunday first. Any other
     * value falls back to 0, which is the week's start day.
     */
    private static int getDayOfWeekIndex(int dayOfWeek) {
        switch (dayOfWeek) {
            case Calendar.SUNDAY: return 0;
            case Calendar.MONDAY: return 1;
            case Calendar.TUESDAY: return 2;
            case Calendar.WEDNESDAY: return 3;
            case Calendar.THURSDAY: return 4;
            case Calendar.FRIDAY: return 5;
            case Calendar.SATURDAY: return 6;
        }

        return 0;
    }

    /**
     * Fills one day cell from the week, the selected day and the controller's schedule state.
     * Calling it again for the same cell replaces the text, colour, count and click handler.
     */
    private static void setDayView(@NonNull MainController mainController,
            @NonNull DayWrapper week,
            @NonNull CalendarDayButton dayButton,
            @NonNull View dayOverlayView,
            int dayOfWeek,
            CalendarDay currentlySelectedDay,
            boolean displayMonthOverlay,
            OnDayClickListener dayClickListener
                                                      ) {

        GregorianCalendar dayOfWeekCalendar = getDayOfWeek(week, getDayOfWeekIndex(dayOfWeek));

        dayButton.setText(Integer.valueOf(dayOfWeekCalendar.get(GregorianCalendar.DAY_OF_MONTH)).toString());

        // GregorianCalendar.equals compares the exact time and the calendar settings, not just the
        // date. The selected day therefore matches only if its calendar sits at the same instant,
        // in the same time zone, as the midnight built by getDayOfWeek.
        final boolean isTodayCurrentlySelectedDay = currentlySelectedDay.getCalendar().equals(dayOfWeekCalendar);
        // Compares against the CalendarDay returned by the schedule query's calendar source, using
        // CalendarDay equality rather than Calendar equality.
        final boolean isToday = mainController.getRescheduleService().getScheduleQuery().getCalendarSource().equals(new CalendarDay(dayOfWeekCalendar));
        dayButton.setTextColor(getDayColor(mainController.getActivity(), dayOfWeekCalendar, currentlySelectedDay, isTodayCurrentlySelectedDay, isToday));

        // The selected highlight is set separately from the text colour, so a selected day that is
        // also today gets the branding colour and the highlight.
        dayButton.setSelectedState(isTodayCurrentlySelectedDay);

        // The badge count is the number of scheduled items the query state holds for this exact
        // CalendarDay.
        int nEvents =  mainController.getRescheduleService().getScheduleQuery().getState().getScheduledItems(new CalendarDay(dayOfWeekCalendar)).size();
        dayButton.setEventCount(nEvents);

        // Odd Calendar.MONTH values (February, April and so on, since January is 0) get
        // transparent gray, and even ones get transparent white, so neighbouring months alternate
        // shades across rows. When the overlay is off, the cell's existing background is left
        // unchanged.
        if (displayMonthOverlay) {
            dayOverlayView.setBackgroundColor(UiUtils.getColorRes(
                    dayOfWeekCalendar.get(GregorianCalendar.MONTH) % 2 == 1
                    ? mainController.getActivity()
                    : mainController.getActivity(), dayOfWeekCalendar.get(GregorianCalendar.MONTH) % 2 == 1
                    ? R.color.transparent_gray
                    : R.color.transparent_white2));
        }

        // The listener receives the computed date of this cell before the default click action
        // runs. With a null listener, only the default action runs, under the given analytics
        // action.
        dayButton.setOnClickListener(new ClickAction(AnalyticsAction.SCHEDULE_MONTHS_VIEW_DAY_CLICK) {
            @Override public void onClickImpl(View v, @NonNull ActionCallback callback) {
                if (dayClickListener != null)
                    dayClickListener.dayClicked(dayOfWeekCalendar);
                callback.performDefault();
            }
        });
    }

    @Override
    protected void applyParams(@NonNull UIBWeekRow.Params params) {
        // Each of the early returns below leaves the row showing whatever it last displayed.
        super.applyParams(params);

        MainController mainController = MainController.fromContext(context);
        if (mainController == null)
            return;

        final DayWrapper week = params.week;
        if (week == null)
            return;

        final CalendarDay currentlySelectedDay = params.currentlySelectedDay;
        if (currentlySelectedDay == null)
            return;

        final OnDayClickListener dayClickListener = params.onDayClickListener;

        final boolean displayMonthOverlay = params.displayMonthOverlay;

        setDayView(mainController, week, sundayButton, sundayOverlayView, Calendar.SUNDAY, currentlySelectedDay, displayMonthOverlay, dayClickListener);
        setDayView(mainController, week, mondayButton, mondayOverlayView, Calendar.MONDAY, currentlySelectedDay, displayMonthOverlay, dayClickListener);
        setDayView(mainController, week, tuesdayButton, tuesdayOverlayView, Calendar.TUESDAY, currentlySelectedDay, displayMonthOverlay, dayClickListener);
        setDayView(mainController, week, wednesdayButton, wednesdayOverlayView, Calendar.WEDNESDAY, currentlySelectedDay, displayMonthOverlay, dayClickListener);
        setDayView(mainController, week, thursdayButton, thursdayOverlayView, Calendar.THURSDAY, currentlySelectedDay, displayMonthOverlay, dayClickListener);
        setDayView(mainController, week, fridayButton, fridayOverlayView, Calendar.FRIDAY, currentlySelectedDay, displayMonthOverlay, dayClickListener);
        setDayView(mainController, week, saturdayButton, saturdayOverlayView, Calendar.SATURDAY, currentlySelectedDay, displayMonthOverlay, dayClickListener);

        // Column 0 is treated as Sunday, so the month label relies on the week's start day being
        // the first column.
        GregorianCalendar firstDayOfWeek = getDayOfWeek(week, getDayOfWeekIndex(Calendar.SUNDAY));
        if (displayMonthOverlay) {
            UiUtils.setVisibilityFading(weekOverlayView, View.VISIBLE);

            // The label shows only on the row whose first column falls on days 1 to 7 of a month.
            // For example, a row starting on Sunday 25 February that contains 1 March has no
            // label, while the next row, starting on 3 March, shows March's label.
            if (firstDayOfWeek.get(GregorianCalendar.DAY_OF_MONTH) <= 7) {
                monthTextView.setVisibility(View.VISIBLE);
                monthTextView.setText(CommonUtils.monthYearLabel(firstDayOfWeek));
            }
            else
                monthTextView.setVisibility(View.GONE);
        }
        else
            UiUtils.setVisibilityFading(weekOverlayView, View.GONE);
    }

    /**
     * Called with the GregorianCalendar date of the clicked cell, built as in getDayOfWeek.
     */
    public interface OnDayClickListener {
        void dayClicked(GregorianCalendar day);
    }
}
