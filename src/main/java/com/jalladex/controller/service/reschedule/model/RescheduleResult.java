/*
 * Holds the outcome of one build: the decoded calendars, events and courses as lists and id maps,
 * the schedule index, an anchor day, and the date and name sets from the builder's saved state. It
 * is created through the package-private constructor only after RescheduleResultBuilder has
 * rebuilt its collections and built an index from them. The list getters return copies, while the
 * sets and the index are returned as held.
 */
package com.jalladex.controller.service.reschedule.model;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jalladex.controller.service.reschedule.model.schedule.CalendarDay;
import com.jalladex.studentlifemobileapi.resource.SchoolCourse;
import com.jalladex.studentlifemobileapi.resource.UserCalendar;
import com.jalladex.studentlifemobileapi.resource.UserEvent;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

/**
 * Reschedule results hold all items for the schedule.
 */
public final class RescheduleResult {

    private final int scheduleId;

    /**
     * The anchor is the only field that is not final, so setAnchor can replace it after
     * construction.
     */
    @NonNull
    private CalendarDay anchor;
    /**
     * Keyed by resource id; when two rows share an id, the builder's map keeps the later one while
     * its list keeps both.
     */
    @NonNull
    private final Map<Integer, UserCalendar> calendarsById;
    @NonNull
    private final Map<Integer, UserEvent> eventsById;
    @NonNull
    private final Map<Integer, SchoolCourse> coursesById;

    @NonNull
    private final List<UserCalendar> calendars;
    @NonNull
    private final List<UserEvent> events;
    @NonNull
    private final List<SchoolCourse> courses;

    @NonNull
    private final Set<Long> dates;
    @NonNull
    private final Set<String> names;
    @NonNull
    private final RescheduleIndex index;

    RescheduleResult(@NonNull RescheduleResultBuilder state, @NonNull RescheduleIndex index) {
        this.scheduleId = state.scheduleId;

        this.anchor = state.anchor;
        // The builder's lists and maps are taken by reference, so a later build() on the same
        // builder clears and refills the collections this result holds.
        this.calendars = state.calendars;
        this.events = state.events;
        this.courses = state.courses;

        this.calendarsById = state.calendarsById;
        this.eventsById = state.eventsById;
        this.coursesById = state.coursesById;

        // With no saved state the date and name sets start empty; with one, the same set instances
        // given to SavedState are shared rather than copied.
        if(state.state == null){
            this.dates = new TreeSet<>();
            this.names = new TreeSet<>();
        }else{
            this.dates = state.state.dates;
            this.names = state.state.names;
        }

        this.index = index;
    }

    /**
     * Resource/Agenda schedule id
     *
     * @return schedule id for this schedule
     */
    public final int getScheduleId() {
        return scheduleId;
    }

    /**
     * Select a new anchor point
     *
     * @param anchor anchor point
     */
    public final void setAnchor(@NonNull CalendarDay anchor) {
        this.anchor = anchor;
    }

    @Nullable
    public final UserCalendar getCalendar(int id) {
        // Null when no calendar with this id was decoded.
        return calendarsById.get(id);
    }

    /**
     * Returns the schedule anchor point
     *
     * @return schedule anchor point
     */
    @NonNull
    public final CalendarDay getAnchor() {
        return anchor;
    }

    @Nullable
    public final UserEvent getEvent(int id) {
        return eventsById.get(id);
    }

    @NonNull
    public final List<UserCalendar> getCalendars() {
        // Each call returns a fresh shallow copy, so callers can add or remove entries without
        // changing this result.
        return new ArrayList<>(calendars);
    }

    @NonNull
    public final List<UserEvent> getEvents() {
        return new ArrayList<>(events);
    }

    @NonNull
    public final List<SchoolCourse> getCourses(){
        return new ArrayList<>(courses);
    }

    /**
     * Returns the main index for schedule interaction
     *
     * @return index instance
     */
    @NonNull
    public final RescheduleIndex getIndex() {
        return index;
    }


    @NonNull
    public final Set<Long> getDates(){
        // Returned as held, so a caller's changes reach this result and the SavedState sharing the
        // set.
        return dates;
    }

    @NonNull
    public final Set<String> getNames(){
        return names;
    }

    @Nullable
    public final SchoolCourse getCourse(int id) {
        return coursesById.get(id);
    }
}
