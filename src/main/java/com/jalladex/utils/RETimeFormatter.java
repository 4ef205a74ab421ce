/*
 * Turns epoch-millisecond instants into display strings for dates, times of day, time ranges and
 * weekday lists, used by notification, calendar, due-date and editing screens. Moment wraps one
 * millisecond timestamp built from calendars, dates, weekdays or seconds, and most Moment
 * overloads just unwrap it into a long-based overload. Most formatters first ask getDateRelativity
 * to classify the instant against a reference time using an ordered list of categories, then
 * choose a localized string resource or DateUtils flags by the category returned. Times of day
 * come from two static SimpleDateFormat instances, picked on each call from the device's
 * 12/24-hour setting.
 */
package com.jalladex.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.text.format.DateFormat;
import android.text.format.DateUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jalladex.controller.service.reschedule.model.schedule.WeeklyRecurrence;
import com.jalladex.utils.tuple.NonNullPair;
import com.readyeducation.vistacollege.R;

import java.text.DateFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;

public class RETimeFormatter {

    @SuppressLint("SimpleDateFormat")
    private static SimpleDateFormat create12HoursTimeFormat() {
        // 12h format with lower-case "am"/"pm" markers
        SimpleDateFormat result = new SimpleDateFormat("h:mma");
        DateFormatSymbols symbols = new DateFormatSymbols(Locale.getDefault());
        // Only the AM/PM strings are replaced, so the rest of the default locale's symbols stay in
        // effect and the markers are always lower-case am and pm.
        symbols.setAmPmStrings(new String[]{"am", "pm"});
        result.setDateFormatSymbols(symbols);

        return result;
    }

    /**
     * H:mm has no leading zero on the hour, so 09:05 prints as 9:05 and 15:05 as 15:05; both
     * formatters are created once and shared by every timeOfDayToString call.
     */
    @SuppressLint("SimpleDateFormat")
    private static final SimpleDateFormat TIME_FORMAT_24H = new SimpleDateFormat("H:mm");
    @SuppressLint("SimpleDateFormat")
    private static final SimpleDateFormat TIME_FORMAT_12H = create12HoursTimeFormat();

    /**
     * Immutable wrapper around an epoch-millisecond timestamp; the private constructor means every
     * Moment comes from the static factories, each of which ends in fromMillis.
     */
    public static final class Moment {
        public final long millis;

        private Moment(long millis) {
            this.millis = millis;
        }

        /**
         * Starts from the current date and time and changes only the weekday field (a Calendar
         * constant such as Calendar.MONDAY), so the time of day is kept from now.
         */
        public static Moment fromDayOfWeek(int dayOfWeek) {
            GregorianCalendar cal = new GregorianCalendar();
            cal.set(Calendar.DAY_OF_WEEK, dayOfWeek);
            return fromCalendar(cal);
        }

        /**
         * month is zero-based as in Calendar and the time is midnight in the default time zone,
         * e.g. (2020, 1, 29) gives 29 February 2020 at 00:00.
         */
        public static Moment fromDate(int year, int month, int dayOfMonth) {
            return fromCalendar(new GregorianCalendar(year, month, dayOfMonth));
        }

        /**
         * Creates a Moment from an epoch timestamp in milliseconds.
         *
         * @param millis the milliseconds timestamp
         * @return a new Moment that corresponds to the given timestamp
         */
        public static Moment fromMillis(long millis) {
            return new Moment(millis);
        }

        public static Moment fromCalendar(GregorianCalendar cal) {
            return fromMillis(cal.getTimeInMillis());
        }

        /**
         * The template is midnight of Calendar month 1, which is February, 1970, in the default
         * time zone; adding 3600 gives 01:00 that day, and values past 86400 roll into the next
         * day, e.g. 90000 gives 01:00 on 2 February.
         */
        public static Moment fromSecondsOfDay(int seconds) {
            GregorianCalendar calTemplate = new GregorianCalendar(1970, 1, 1);
            calTemplate.add(Calendar.SECOND, seconds);
            return fromCalendar(calTemplate);
        }

        /**
         * Creates a moment from the epoch timestamp in seconds
         */
        public static Moment fromEpochSeconds(long seconds) {
            // Seconds times 1000 in long arithmetic, e.g. 1,500,000,000 becomes 1,500,000,000,000
            // ms; the product stays within a long for inputs up to about 9.2e15 seconds.
            long millis = seconds * 1000;

            return Moment.fromMillis(millis);
        }
    }

    /**
     * Categories an instant can fall into relative to a reference instant; callers pass the ones
     * they want to getDateRelativity, which returns the first that holds.
     */
    private enum DateRelativity {
        /**
         * The moment is in the past (does not depend on the day of the month)
         */
        PAST,
        /**
         * The moment is at a year before the marker (does not depend on the day of the month)
         */
        BEFORE_YEAR,
        /**
         * The moment is the day just before the current date (calendar-proof)
         */
        YESTERDAY,
        /**
         * The moment is today (at any time of the day)
         */
        TODAY,
        /**
         * The moment is the day just after the current date (calendar-proof)
         */
        TOMORROW,
        /**
         * The moment is at the same year as the marker (does not depend on the day of the month)
         */
        SAME_YEAR,
        /**
         * The moment is at a year after the marker (does not depend on the day of the month)
         */
        AFTER_YEAR,
        /**
         * The moment is in the future (does not depend on the day of the month)
         */
        FUTURE;
    }


    /**
     * Checks datesToTest in the order given and returns the first category that holds for testTime
     * against currentTime; if none holds, or none is given, it returns PAST when testTime is
     * earlier and FUTURE otherwise. Day and year cases use calendar fields in the default time
     * zone, while PAST and FUTURE compare raw milliseconds. Order matters: with TODAY listed
     * before PAST, an earlier time on the same day returns TODAY. Some callers pass a start time
     * as currentTime to ask whether two instants share a day.
     */
    @NonNull
    private static DateRelativity getDateRelativity(long currentTime, long testTime, @NonNull DateRelativity... datesToTest) {
        // Get the day of the month without any time (used to compute if a test time is on a different day of the month)
        GregorianCalendar temp;
        temp = new GregorianCalendar();
        temp.setTimeInMillis(currentTime);
        int curDateYear = temp.get(Calendar.YEAR);
        int curDateMonth = temp.get(Calendar.MONTH);
        int curDateDay = temp.get(Calendar.DAY_OF_MONTH);
        temp.clear();
        temp.set(Calendar.YEAR, curDateYear);
        temp.set(Calendar.MONTH, curDateMonth);
        temp.set(Calendar.DAY_OF_MONTH, curDateDay);

        // Only year, month and day of the test instant are compared in the day cases; its time of
        // day is ignored.
        GregorianCalendar testTimeCal = new GregorianCalendar();
        testTimeCal.setTimeInMillis(testTime);
        int testDateYear = testTimeCal.get(Calendar.YEAR);
        int testDateMonth = testTimeCal.get(Calendar.MONTH);
        int testDateDay = testTimeCal.get(Calendar.DAY_OF_MONTH);

        // Check the requested relativities in order, the first match wins
        for (DateRelativity relativity : datesToTest) {
            switch (relativity) {
                case PAST:
                    // Raw millisecond comparison, so one millisecond earlier on the same day
                    // already counts as past.
                    if (testTime < currentTime) {
                        return DateRelativity.PAST;
                    }
                    break;
                case BEFORE_YEAR:
                    // Year numbers only: 31 December of last year is BEFORE_YEAR even though it is
                    // just one day before 1 January.
                    if (testDateYear < curDateYear) {
                        return DateRelativity.BEFORE_YEAR;
                    }
                    break;
                case YESTERDAY:
                    // Midnight of the current date stepped back one day through the calendar, so
                    // month and year boundaries roll over: 1 March 2021 gives 28 February 2021,
                    // and 1 January gives 31 December of the previous year.
                    GregorianCalendar temp2 = new GregorianCalendar(curDateYear, curDateMonth, curDateDay);
                    temp2.add(Calendar.DAY_OF_MONTH, -1);
                    int previousDateYear = temp2.get(Calendar.YEAR);
                    int previousDateMonth = temp2.get(Calendar.MONTH);
                    int previousDateDay = temp2.get(Calendar.DAY_OF_MONTH);
                    // Year, month and day must all match the previous day; the hour of either
                    // instant does not matter.
                    if (testDateYear == previousDateYear
                            && testDateMonth == previousDateMonth
                            && testDateDay == previousDateDay) {
                        return DateRelativity.YESTERDAY;
                    }
                    break;
                case TODAY:
                    if (testDateYear == curDateYear
                            && testDateMonth == curDateMonth
                            && testDateDay == curDateDay) {
                        return DateRelativity.TODAY;
                    }
                    break;
                case TOMORROW:
                    // Same stepping forward, e.g. 31 December 2020 gives 1 January 2021.
                    GregorianCalendar temp3 = new GregorianCalendar(curDateYear, curDateMonth, curDateDay);
                    temp3.add(Calendar.DAY_OF_MONTH, 1);
                    int nextDateYear = temp3.get(Calendar.YEAR);
                    int nextDateMonth = temp3.get(Calendar.MONTH);
                    int nextDateDay = temp3.get(Calendar.DAY_OF_MONTH);
                    if (testDateYear == nextDateYear
                            && testDateMonth == nextDateMonth
                            && testDateDay == nextDateDay) {
                        return DateRelativity.TOMORROW;
                    }
                    break;
                case SAME_YEAR:
                    // SAME_YEAR also holds for yesterday, today and tomorrow when they fall in the
                    // current year, so callers list those day cases before it to let them win.
                    if (curDateYear == testDateYear) {
                        return DateRelativity.SAME_YEAR;
                    }
                    break;
                case AFTER_YEAR:
                    if (testDateYear > curDateYear) {
                        return DateRelativity.AFTER_YEAR;
                    }
                    break;
                case FUTURE:
                    // Includes testTime equal to currentTime.
                    if (testTime >= currentTime) {
                        return DateRelativity.FUTURE;
                    }
                    break;
            }
        }
        // None of the requested relativities matched: fall back to PAST or FUTURE
        if (testTime < currentTime) {
            return DateRelativity.PAST;
        }
        return DateRelativity.FUTURE;
    }

//////////////////////////////////////// ALL AROUND THE APP ////////////////////////////////////////

    //////////// Text date ////////////

    private static String longDateToString(@NonNull Context context, long dateMillis, boolean showYear) {
        // DateUtils formats with weekday and date in the context's locale; showYear switches
        // between FORMAT_SHOW_YEAR and FORMAT_NO_YEAR.
        return DateUtils.formatDateTime(context, dateMillis, DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_WEEKDAY | (showYear ? DateUtils.FORMAT_SHOW_YEAR : DateUtils.FORMAT_NO_YEAR));
    }

    public static String longDateToString(@NonNull Context context, @NonNull Moment m, boolean showYear) {
        return longDateToString(context, m.millis, showYear);
    }

    //////////// Numeric date ////////////

    public static String dateToString(@NonNull Context context, long dateMillis) {
        // The null flag selects the four-argument dateToString's automatic mode: the year is shown
        // only when the date is in a different calendar year from now.
        return dateToString(context, dateMillis, null);
    }

    public static String dateToString(@NonNull Context context, long currentTimeMillis, long dateTimeToDisplayMillis) {
        // Same automatic year choice, but measured against the supplied currentTimeMillis instead
        // of the device clock.
        return dateToString(context, currentTimeMillis, dateTimeToDisplayMillis, null);
    }

    public static String dateToString(@NonNull Context context, @NonNull Moment m) {
        return dateToString(context, m.millis);
    }

    //////////// TimeWithDuration ////////////

    public static String timeWithDurationToString(@NonNull Context context, long startTimeMillis, long endTimeMillis) {
        // Only times of day are shown, so the dates of start and end are never compared; in
        // 24-hour mode 9:00 to 10:30 gives 9:00-10:30.
        if (is24HourFormat(context)) {
            // 24h: TimeToString(start) + "-" + TimeToString(end)
            return timeOfDayToString(context, startTimeMillis) + "-" + timeOfDayToString(context, endTimeMillis);
        } else {
            // 12h: TimeToString(start) + "-" + TimeToString(end) // Removing the start's am/pm if both share it
            if (isTimeMeridiemAM(startTimeMillis) == isTimeMeridiemAM(endTimeMillis)) {
                String startTimeAbbreviated = timeOfDayToString(context, startTimeMillis);
                // Remove "am" and "pm" from the start time
                startTimeAbbreviated = startTimeAbbreviated.replace("am", "")
                        .replace("AM", "")
                        .replace("pm", "")
                        .replace("PM", "");

                return startTimeAbbreviated + "-" + timeOfDayToString(context, endTimeMillis);
            } else {
                return timeOfDayToString(context, startTimeMillis) + "-" + timeOfDayToString(context, endTimeMillis);
            }
        }
    }

    public static String timeWithDurationToString(@NonNull Context context, @NonNull Moment start, @NonNull Moment end) {
        return timeWithDurationToString(context, start.millis, end.millis);
    }

    /**
     * Reads the device's 12/24-hour setting on every call, so a change in settings applies to the
     * next string built.
     */
    public static boolean is24HourFormat(@NonNull Context context) {
        return DateFormat.is24HourFormat(context);
    }


    /**
     * Hours 0 to 11 in the default time zone count as AM: 11:59 is AM and 12:00 noon is PM.
     */
    private static boolean isTimeMeridiemAM(long timeMillis) {
        GregorianCalendar cal = new GregorianCalendar();
        cal.setTimeInMillis(timeMillis);

        return cal.get(Calendar.HOUR_OF_DAY) < 12;
    }

    //////////////////////////////////////// NOTIFICATIONS ////////////////////////////////////////

    public static String pastMessageTimeToString(@NonNull Context context, long currentTimeMillis, long messageTimeMillis) {
        // YESTERDAY is tested before BEFORE_YEAR, so on 1 January a message from 31 December still
        // reads as yesterday. A message earlier this year but before yesterday matches nothing and
        // gets the PAST fallback; one from a later day gets FUTURE.
        DateRelativity relativity = getDateRelativity(currentTimeMillis, messageTimeMillis, DateRelativity.YESTERDAY, DateRelativity.BEFORE_YEAR, DateRelativity.TODAY);

        String result = null;
        // PAST means this year before yesterday and shows the date without year plus time;
        // BEFORE_YEAR and FUTURE are not handled here and leave result null.
        switch (relativity) {
            case PAST:
                result = context.getString(R.string.x_date_at_y_time, dateToString(context, messageTimeMillis, false), timeOfDayToString(context, messageTimeMillis));
                break;
            case YESTERDAY:
                result = context.getString(R.string.yesterday_at_x, timeOfDayToString(context, messageTimeMillis));
                break;
            case TODAY:
                result = context.getString(R.string.today_at_x, timeOfDayToString(context, messageTimeMillis));
                break;
        }
        // Reached for messages from a previous year or dated after today, which get the date with
        // its year.
        if (result == null) {
            result = context.getString(R.string.x_date_at_y_time, dateToString(context, messageTimeMillis, true), timeOfDayToString(context, messageTimeMillis));
        }

        return result;
    }

    public static String pastMessageTimeToString(@NonNull Context context, @NonNull Moment m) {
        // Uses the device clock as the current time.
        return pastMessageTimeToString(context, System.currentTimeMillis(), m.millis);
    }

    //////////// READY HOME TIMES ////////////

    public static String readyHomeDueDateTimeToString(@NonNull Context context, long currentTimeMillis, long dateTimeMillis) {
        // SAME_YEAR comes last so the day words win for nearby days; with now 10 June 2021, 2
        // March 2021 matches SAME_YEAR and shows without year, while 5 January 2022 matches
        // nothing and shows with year. Past and future dates are treated alike.
        DateRelativity relativity = getDateRelativity(currentTimeMillis, dateTimeMillis, DateRelativity.YESTERDAY, DateRelativity.TODAY, DateRelativity.TOMORROW, DateRelativity.SAME_YEAR);

        String result = null;
        // Any category not handled below, which can only be PAST or FUTURE from the fallback,
        // leaves result null.
        switch (relativity) {
            case YESTERDAY:
                result = context.getString(R.string.yesterday_at_x, timeOfDayToString(context, dateTimeMillis));
                break;
            case TODAY:
                result = context.getString(R.string.today_at_x, timeOfDayToString(context, dateTimeMillis));
                break;
            case TOMORROW:
                result = context.getString(R.string.tomorrow_at_x, timeOfDayToString(context, dateTimeMillis));
                break;
            case SAME_YEAR:
                result = context.getString(R.string.x_date_at_y_time, dateToString(context, dateTimeMillis, false), timeOfDayToString(context, dateTimeMillis));
                break;
        }
        if (result == null) {
            result = context.getString(R.string.x_date_at_y_time, dateToString(context, dateTimeMillis, true), timeOfDayToString(context, dateTimeMillis));
        }

        return result;
    }

    public static String readyHomeDueDateTimeToString(@NonNull Context context, @NonNull Moment m) {
        return readyHomeDueDateTimeToString(context, System.currentTimeMillis(), m.millis);
    }

    /**
     * Same classification as readyHomeDueDateTimeToString, but yields only a day word or a date,
     * never a time.
     */
    public static String courseAssignmentDateToString(@NonNull Context context, long currentTimeMillis, long dueDateMillis) {
        DateRelativity relativity = getDateRelativity(currentTimeMillis, dueDateMillis, DateRelativity.YESTERDAY, DateRelativity.TODAY, DateRelativity.TOMORROW, DateRelativity.SAME_YEAR);

        String result = null;
        switch (relativity) {
            case YESTERDAY:
                result = context.getString(R.string.yesterday);
                break;
            case TODAY:
                result = context.getString(R.string.today);
                break;
            case TOMORROW:
                result = context.getString(R.string.tomorrow);
                break;
            case SAME_YEAR:
                result = dateToString(context, dueDateMillis, false);
                break;
        }
        // Dates outside the current calendar year get the year.
        if (result == null) {
            result = dateToString(context, dueDateMillis, true);
        }

        return result;
    }

    public static String courseAssignmentDateToString(@NonNull Context context, @NonNull Moment m) {
        return courseAssignmentDateToString(context, System.currentTimeMillis(), m.millis);
    }

    //////////////////////////////////////// SCREENS ////////////////////////////////////////

    //////////// CALENDAR ////////////

    @SuppressWarnings("ConstantConditions")
    public static String calendarDayHeaderToString(@NonNull Context context, long currentTimeMillis, long dateMillis) {
        // Only the year is in question: headers for days in the current year omit it, others
        // include it along with the weekday, e.g. with now in 2021, 3 January 2022 is AFTER_YEAR
        // and shows its year.
        DateRelativity relativity = getDateRelativity(currentTimeMillis, dateMillis,
                DateRelativity.BEFORE_YEAR,
                DateRelativity.AFTER_YEAR);

        String result = null;
        switch (relativity) {
            case BEFORE_YEAR:
            case AFTER_YEAR:
                result = longDateToString(context, dateMillis, true);
                break;
        }
        // PAST or FUTURE from the fallback means the same calendar year as now.
        if (result == null) {
            result = longDateToString(context, dateMillis, false);
        }

        return result;
    }

    public static String calendarDayHeaderToString(@NonNull Context context, @NonNull Moment dateTimeToDisplay) {
        return calendarDayHeaderToString(context, System.currentTimeMillis(), dateTimeToDisplay.millis);
    }


    //////////// Named week weekday ////////////

    @NonNull
    public static String getDayFullName(@NonNull Context context, @NonNull Moment name) {
        // FORMAT_SHOW_WEEKDAY alone yields just the weekday name in the context's locale.
        String result = DateUtils.formatDateTime(context, name.millis, DateUtils.FORMAT_SHOW_WEEKDAY);
        // The guard matters because substring(0, 1) throws on an empty string; only the first
        // character goes through CommonUtils.toUpperCaseLocale and is rejoined with the rest.
        if (!CommonUtils.isEmpty(result)) {
            result = CommonUtils.toUpperCaseLocale(result.substring(0, 1)) + result.substring(1);
        }
        return result;
    }

    /**
     * dayOfWeek must be a Calendar weekday constant, 1 (SUNDAY) to 7 (SATURDAY); any other value
     * returns an empty string.
     */
    public static String getDayShortName(@NonNull Resources r, int dayOfWeek) {
        int ressourceId;
        switch (dayOfWeek) {
            case Calendar.SUNDAY:
                ressourceId = R.string.sunday_short;
                break;
            case Calendar.MONDAY:
                ressourceId = R.string.monday_short;
                break;
            case Calendar.TUESDAY:
                ressourceId = R.string.tuesday_short;
                break;
            case Calendar.WEDNESDAY:
                ressourceId = R.string.wednesday_short;
                break;
            case Calendar.THURSDAY:
                ressourceId = R.string.thursday_short;
                break;
            case Calendar.FRIDAY:
                ressourceId = R.string.friday_short;
                break;
            case Calendar.SATURDAY:
                ressourceId = R.string.saturday_short;
                break;
            default:
                // should never happen
                return "";
        }

        return (String) r.getText(ressourceId);
    }

    /**
     * Returns a comma-separated list of the short names of the given days
     */
    @NonNull
    public static String getDaysListToString(Resources r, @Nullable Collection<Integer> days) {
        // A separator goes before every day except the first, so two days give their short names
        // joined by one ", "; a null or empty collection gives an empty string, and the order
        // follows the collection's iteration.
        StringBuilder sb = new StringBuilder();

        if (days != null) {
            boolean first = true;
            for (Integer day : days) {

                if (first) {
                    first = false;
                } else {
                    sb.append(", ");
                }

                sb.append(getDayShortName(r, day));

            }
        }

        return sb.toString();
    }

    //////////// Numeric date and time ////////////
    @SuppressWarnings("ConstantConditions")
    public static String dateTimeToString(@NonNull Context context, long currentTimeMillis, long dateTimeToDisplayMillis, boolean abbreviated) {
        // abbreviated here drops the time of day, not the year: true yields only the date, false
        // adds the time through x_date_at_y_time. The Boolean handed to dateToString below decides
        // the year, true showing it, and it is true only when the date lies in another calendar
        // year than currentTimeMillis.
        DateRelativity relativity = getDateRelativity(currentTimeMillis, dateTimeToDisplayMillis, DateRelativity.BEFORE_YEAR, DateRelativity.AFTER_YEAR);

        String result = null;
        switch (relativity) {
            case BEFORE_YEAR:
            case AFTER_YEAR:
                if(abbreviated) {
                    result = dateToString(context, dateTimeToDisplayMillis, true);
                } else {
                    result = context.getString(R.string.x_date_at_y_time, (dateToString(context, dateTimeToDisplayMillis, true)), (timeOfDayToString(context, dateTimeToDisplayMillis)));                    // If the date is at some other year, then show the date with its year (ex. Feb 10, 2016 at 3:30pm)
                }
                break;
        }
        // Same calendar year as now, e.g. with now in 2021, 10 February 2021 15:30 shows without
        // year, with or without the time depending on abbreviated.
        if (result == null) {
            if(abbreviated){
                result = dateToString(context, dateTimeToDisplayMillis, false);
            } else {
                result = context.getString(R.string.x_date_at_y_time, (dateToString(context, dateTimeToDisplayMillis, false)), (timeOfDayToString(context, dateTimeToDisplayMillis)));  // If the date is none of the special statements, then default to (ex. Feb 10 at 3:30pm)
            }
        }
        return result;
    }

    public static String dateTimeToString(@NonNull Context context, long dateTimeToDisplayMillis, boolean abbreviated) {
        // Uses the device clock as the current time.
        return dateTimeToString(context, System.currentTimeMillis(), dateTimeToDisplayMillis, abbreviated);
    }

    public static String dateTimeToString(@NonNull Context context, long dateTimeToDisplayMillis) {
        return dateTimeToString(context, dateTimeToDisplayMillis, false);
    }

    public static String dateTimeToString(@NonNull Context context, @NonNull Moment dateTimeToDisplay, boolean abbreviated){
        return dateTimeToString(context, dateTimeToDisplay.millis, abbreviated);
    }

    public static String dateTimeToString(@NonNull Context context, @NonNull Moment dateTimeToDisplay){
        return dateTimeToString(context, dateTimeToDisplay, false);
    }

    public static String dateTimeToString(@NonNull Context context, long currentTimeMillis, long dateTimeToDisplayMillis) {
        return dateTimeToString(context, currentTimeMillis, dateTimeToDisplayMillis, false);
    }

    // The returned pair is (first: start date, or "start date - end date" when spanning several days; second: time range, all-day text, or empty)
    public static NonNullPair<String, String> dateTimeWithDurationToTwoString(@NonNull Context context, long startTimeMillis, long endTimeMillis, boolean isAllDay) {
        // The start is the reference instant here, so TODAY means the end lies on the same
        // calendar day as the start, not on the current day.
        DateRelativity startRelativity = getDateRelativity(startTimeMillis, endTimeMillis, DateRelativity.TODAY);

        // true for the Boolean makes dateToString show the year, so these dates always carry it
        // regardless of the current year.
        String partStartDate = dateToString(context, startTimeMillis, true);

        // Case 1: single day
        if (startRelativity == DateRelativity.TODAY) {
            // Case 1.1: all-day
            if (isAllDay) {
                return new NonNullPair<>(partStartDate, context.getString(R.string.all_day));
            } else {
                // Case 1.2: partial-day
                return new NonNullPair<>(partStartDate, timeWithDurationToString(context, startTimeMillis, endTimeMillis));
            }
        }
        // Case 2: multiple days
        else {
            // Any end not on the start's calendar day lands here, including an end earlier than
            // the start.
            String partEndDate = dateToString(context, endTimeMillis, true);
            // Case 2.1: all-day
            if (isAllDay) {
                return new NonNullPair<>(partStartDate + " - " + partEndDate, context.getString(R.string.all_day));
            } else {
                // Case 2.2: with times
                String partStartDateTime = context.getString(R.string.x_date_at_y_time, partStartDate, timeOfDayToString(context, startTimeMillis));
                String partEndDateTime = context.getString(R.string.x_date_at_y_time, partEndDate, timeOfDayToString(context, endTimeMillis));

                // The second part is empty because both times are already in the first.
                return new NonNullPair<>(partStartDateTime + " - " + partEndDateTime, "");
            }
        }


    }

    @NonNull
    public static NonNullPair<String, String> dateTimeWithDurationToTwoString(@NonNull Context context, @NonNull Moment start, @NonNull Moment end, boolean isAllDay, @NonNull WeeklyRecurrence days) {
        // end supplies both the until-date of the repeat text, always with year, and the closing
        // time of the range below; the day list comes from the recurrence's days collection.
        String partRepeatsString = context.getString(R.string.repeats_every_x_until_y, getDaysListToString(context.getResources(), days.days), dateToString(context, end, true));
        String partStartDate = dateToString(context, start.millis, true);

        if (isAllDay) {
            return new NonNullPair<>(partStartDate + " (" + context.getString(R.string.all_day) + ")", partRepeatsString);
        } else {
            return new NonNullPair<>(context.getString(R.string.x_date_at_y_time, partStartDate, timeWithDurationToString(context, start.millis, end.millis)), partRepeatsString);
        }
    }

    @SuppressWarnings("ConstantConditions")
    public static String dateTimeWithDurationToString(@NonNull Context context, long currentTimeMillis, long startTimeMillis, long endTimeMillis, boolean isAllDay) {
        // Measures the end against the start: AFTER_YEAR if it falls in a later year, TODAY if on
        // the same calendar day as the start.
        DateRelativity endRelativity = getDateRelativity(startTimeMillis, endTimeMillis, DateRelativity.AFTER_YEAR, DateRelativity.TODAY);
        // Measures the start against the current time, only for the year choice.
        DateRelativity startRelativity = getDateRelativity(currentTimeMillis, startTimeMillis, DateRelativity.BEFORE_YEAR, DateRelativity.AFTER_YEAR);
        boolean shouldAbbreviateDate;
        // The year is shown when the start or the end falls in another year than now, or the range
        // crosses into a later year; e.g. with now in June 2021, 30 December 2021 to 2 January
        // 2022 has its end AFTER_YEAR and both dates get the year.
        if (startRelativity == DateRelativity.BEFORE_YEAR || startRelativity == DateRelativity.AFTER_YEAR) {
            shouldAbbreviateDate = true;
        } else {
            DateRelativity endRelativityForCurrentTime = getDateRelativity(currentTimeMillis, endTimeMillis, DateRelativity.BEFORE_YEAR, DateRelativity.AFTER_YEAR);
            if (endRelativityForCurrentTime == DateRelativity.BEFORE_YEAR || endRelativityForCurrentTime == DateRelativity.AFTER_YEAR
                    || endRelativity == DateRelativity.AFTER_YEAR) {
                shouldAbbreviateDate = true;
            } else {
                shouldAbbreviateDate = false;
            }
        }

        // The flag goes into dateToString, where true shows the year; both dates share it so they
        // always agree.
        String partStartDate = dateToString(context, startTimeMillis, shouldAbbreviateDate);

        // Case 1: single day
        if (endRelativity == DateRelativity.TODAY) {
            // Case 1.1: all-day
            if (isAllDay) {
                return partStartDate + " (" + context.getString(R.string.all_day) + ")";
            } else {
                // Case 1.2: partial-day
                return context.getString(R.string.x_date_at_y_time, partStartDate, timeWithDurationToString(context, startTimeMillis, endTimeMillis));
            }
        }
        // Case 2: multiple days
        else {
            // Uses the same flag as the start date so both dates agree on showing the year.
            String partEndDate = dateToString(context, endTimeMillis, shouldAbbreviateDate);
            // Case 2.1: all-day
            if (isAllDay) {
                return partStartDate + " - " + partEndDate + " (" + context.getString(R.string.all_day) + ")";
            } else {
                // Case 2.2: with times
                String partStartDateTime = context.getString(R.string.x_date_at_y_time, partStartDate, timeOfDayToString(context, startTimeMillis));
                String partEndDateTime = context.getString(R.string.x_date_at_y_time, partEndDate, timeOfDayToString(context, endTimeMillis));

                return partStartDateTime + " - " + partEndDateTime;
            }
        }

    }

    public static String dateTimeWithDurationToString(@NonNull Context context, long startTimeMillis, long endTimeMillis, boolean isAllDay) {
        // Uses the device clock as the current time.
        return dateTimeWithDurationToString(context, System.currentTimeMillis(), startTimeMillis, endTimeMillis, isAllDay);
    }

    public static String dateTimeWithDurationToString(@NonNull Context context, @NonNull Moment startTime, @NonNull Moment endTime){
        return dateTimeWithDurationToString(context, startTime, endTime, false);
    }

    public static String dateTimeWithDurationToString(@NonNull Context context, @NonNull Moment startTime, @NonNull Moment endTime, boolean isAllDay){
        return dateTimeWithDurationToString(context, startTime.millis, endTime.millis, isAllDay);
    }


    //////////// Numeric and named week weekday ////////////

    public static String timeOfDayToString(@NonNull Context context, long timeMillis) {
        // Picks the formatter on each call from the device setting: 15:05 prints as 15:05 in
        // 24-hour mode and 3:05pm otherwise.
        if (is24HourFormat(context)) {
            // 24-hour format
            return TIME_FORMAT_24H.format(new Date(timeMillis));

        } else {
            // 12-hour format
            return TIME_FORMAT_12H.format(new Date(timeMillis));
        }
    }

    public static String timeOfDayToString(@NonNull Context context, @NonNull Moment time){
        return timeOfDayToString(context, time.millis);
    }


    public static String editingDateToString(@NonNull Context context, @NonNull Moment date) {
        // Passing true always shows the year for editing fields, whatever the current year.
        return dateToString(context, date, true);
    }

    //////////////////////////////////////// APPDATA ////////////////////////////////////////
    @SuppressWarnings("ConstantConditions")
    public static String dateToString(@NonNull Context context, long currentTimeMillis, long dateTimeToDisplayMillis, @Nullable Boolean abbreviated) {
        // A null flag means choose automatically: the method calls itself with true when the date
        // is in another calendar year than currentTimeMillis and with false otherwise, so the
        // recursion is at most one level deep.
        if(abbreviated==null){
            // A date before or after the current year is displayed with its year
            DateRelativity relativity = getDateRelativity(currentTimeMillis, dateTimeToDisplayMillis, DateRelativity.BEFORE_YEAR, DateRelativity.AFTER_YEAR);

            switch (relativity) {
                case BEFORE_YEAR:
                case AFTER_YEAR:
                    // If the date is at some other year, then show the date with its year (ex. Feb 10, 2016)
                    return dateToString(context, currentTimeMillis, dateTimeToDisplayMillis, true);
            }
            // If the date is none of the special statements, then default to the date without year (ex. Feb 10)
            return dateToString(context, currentTimeMillis, dateTimeToDisplayMillis, false);
        } else {
            // Both non-null values abbreviate the month; the flag only toggles FORMAT_SHOW_YEAR
            // versus FORMAT_NO_YEAR, and currentTimeMillis is not used on this branch.
            return DateUtils.formatDateTime(context, dateTimeToDisplayMillis, DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_MONTH | (abbreviated ? DateUtils.FORMAT_SHOW_YEAR : DateUtils.FORMAT_NO_YEAR));

        }
    }
    public static String dateToString(@NonNull Context context, long dateMillis, @Nullable Boolean abbreviated) {
        // Uses the device clock as the current time when the flag is null.
        return dateToString(context, System.currentTimeMillis(), dateMillis, abbreviated);
    }

    public static String dateToString(@NonNull Context context, @NonNull Moment date, @Nullable Boolean abbreviated) {
        return dateToString(context, date.millis, abbreviated);
    }

}
