package com.jalladex.controller.service.reschedule.operations;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jalladex.controller.service.reschedule.RescheduleContext;
import com.jalladex.controller.service.reschedule.filter.CalendarFilter;
import com.jalladex.controller.service.reschedule.filter.EventFilter;
import com.jalladex.controller.service.reschedule.model.RescheduleIndex;
import com.jalladex.controller.service.reschedule.model.RescheduleResult;
import com.jalladex.controller.service.reschedule.model.schedule.CalendarDay;
import com.jalladex.controller.service.reschedule.model.schedule.CourseSchedule;
import com.jalladex.controller.service.reschedule.model.schedule.EventWithCourse;
import com.jalladex.studentlifemobileapi.resource.SchoolCourse;
import com.jalladex.studentlifemobileapi.resource.UserCalendar;
import com.jalladex.studentlifemobileapi.resource.UserEvent;
import com.jalladex.utils.NonNullResultCallback;
import com.jalladex.utils.ResultCallback;

import java.util.ArrayList;
import java.util.GregorianCalendar;
import java.util.List;

/**
 * Used to consume the current calendar and model data.
 */
public class ScheduleQuery extends RescheduleOperation {

  public ScheduleQuery(@NonNull RescheduleContext context) {
    super(context);
  }

  /** @return the 'current' user calendar
   *
   * Note: This returns the default calendar */
  @Nullable
  UserCalendar getCurrentCalendar() {
    return findDefaultCalendar(context.getModel());
  }

  @Nullable
  static UserCalendar findDefaultCalendar(@NonNull RescheduleResult source) {
    // Returns the first calendar that passes a personal-only filter, in the order getCalendars()
    // returns them, or null if none passes.
    return (new CalendarFilter()
        .setPersonalOnly(true)
        .findFirst(source.getCalendars()));
  }

  /**
   * Gets specified calendar id
   */
  @Nullable
  public UserCalendar getCalendarById(int calendarId) {
    return context.getModel().getCalendar(calendarId);
  }

  /**
   * Gets filtered calendars
   * @param calendarFilter filter object used to filter schedule calendars
   */
  @NonNull
  public List<UserCalendar> getFilteredCalendars(@Nullable CalendarFilter calendarFilter) {
    // A null filter returns the model's list as given, so getAllCalendars() gets exactly what the
    // model holds.
    List<UserCalendar> calendars = context.getModel().getCalendars();

    if(calendarFilter == null){
      return calendars;
    }

    return calendarFilter.filterAll(calendars);
  }

  /**
   * Gets filtered events
   * @param eventFilter filter object used to filter schedule events
   */
  @NonNull
  public List<UserEvent> getFilteredEvents(@Nullable EventFilter eventFilter) {
    List<UserEvent> filteredEvents = context.getModel().getEvents();

    if(eventFilter == null){
      return filteredEvents;
    }

    return eventFilter.filterAll(filteredEvents);
  }

  /**
   * Gets specified course id
   */
  @Nullable
  public SchoolCourse getCourseById(int schoolCourseId) {
    return context.getModel().getCourse(schoolCourseId);
  }

  /**
   * Searches exam event based on provided id value
   */
  @Nullable
  public UserEvent getExamEvent(int eventId) {
    // Compares extra_id, not the event's own id, with eventId, and returns the first type-3 event
    // that matches; returns null if none does.
    for (UserEvent e : getAllEvents()) {
      // type 3 marks an exam event
      if (e.type == 3 && e.extra_id == eventId) {
        return e;
      }
    }

    return null;
  }

  /**
   * The callback runs on the caller's thread before this method returns, and receives null when no
   * calendar has that id.
   */
  public void fetchCalendarById(int calendarId, @NonNull ResultCallback<UserCalendar> callBack) {
    callBack.result(getCalendarById(calendarId));
  }

  public void fetchCourseById(int schoolCourseId, @NonNull ResultCallback<SchoolCourse> callBack) {
    callBack.result(getCourseById(schoolCourseId));
  }

  public void fetchEventById(int eventId, @NonNull ResultCallback<UserEvent> callBack) {
    // Looks the event up by its own id, unlike fetchExamEvent, which matches on extra_id.
    callBack.result(context.getModel().getEvent(eventId));
  }

  public void fetchExamEvent(int eventId, @NonNull ResultCallback<UserEvent> callBack) {
    callBack.result(getExamEvent(eventId));
  }

  public void fetchCalendars(@Nullable CalendarFilter filter, @NonNull NonNullResultCallback<List<UserCalendar>> callBack) {
    callBack.result(getFilteredCalendars(filter));
  }

  public void fetchEvents(@Nullable EventFilter filter, @NonNull NonNullResultCallback<List<UserEvent>> callBack) {
    callBack.result(getFilteredEvents(filter));
  }

  public void fetchExamEvents(NonNullResultCallback<List<UserEvent>> callBack) {
    // Same as fetchEvents, with a filter limited to UserEvent.UserEventType.EXAM_EVENT_TYPES.
    fetchEvents(new EventFilter().setTypes(UserEvent.UserEventType.EXAM_EVENT_TYPES), callBack);
  }

  /** @return the calendar state generation source */
  @NonNull
  public CalendarDay getCalendarSource() {
    return context.getModel().getAnchor();
  }

  /** @return the current schedule index */
  public RescheduleIndex getState() {
    return context.getModel().getIndex();
  }

  /** @return the calendar state at the moment */
  @NonNull
  public CourseSchedule getSnapshot() {
    // The model is read once, so both lists come from the same model object even if a refresh
    // replaces the model meanwhile.
    RescheduleResult m = context.getModel();

    List<UserCalendar> cs = m.getCalendars();
    List<SchoolCourse> ccs = m.getCourses();

    return new CourseSchedule(cs, ccs);
  }

  public void fetchSnapshot(@NonNull NonNullResultCallback<CourseSchedule> callBack){
    callBack.result(getSnapshot());
  }

  /** @return the current time of day in hours (24 hour clock) */
  public double getCurrentTimeOfDay() {
    // Uses the default time zone. Example: 14:30:36 gives 14 + (30 + 36/60)/60 = 14 + 30.6/60 =
    // 14.51.
    GregorianCalendar now = new GregorianCalendar();

    int hour = now.get(GregorianCalendar.HOUR_OF_DAY),
        minute = now.get(GregorianCalendar.MINUTE),
        second = now.get(GregorianCalendar.SECOND);

    return hour + (minute + second/60.d)/60.d;
  }

  /** @return the current schedule calendar resources */
  @NonNull
  public List<UserCalendar> getAllCalendars() {
    return getFilteredCalendars(null);
  }

  /**
   * Unlike getAllCalendars and getAllEvents, this reads the model directly, with no filter step.
   */
  public final List<SchoolCourse> getCourses() {
    return context.getModel().getCourses();
  }

  /** @return the current schedule event resources */
  @NonNull
  public List<UserEvent> getAllEvents() {
    return getFilteredEvents(null);
  }

  /** @return the current todo list entries */
  @NonNull
  public List<EventWithCourse> getTodoEntries() {
    List<EventWithCourse> r = new ArrayList<>();

    for (UserEvent q : getFilteredEvents(new EventFilter().setTypes(UserEvent.UserEventType.TODO_EVENT_TYPES))) {
      UserCalendar calendar = getCalendarById(q.calendar_id);
      if (calendar == null) {
        continue;
      }

      // extra_id is used as the course id. The course may be null when no course matches, and the
      // entry is still added.
      SchoolCourse schoolCourse = getCourseById(q.extra_id);

      r.add(new EventWithCourse(calendar, q, schoolCourse));
    }

    return r;
  }
}
