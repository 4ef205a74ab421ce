/*
 * Downloads the user's calendars, school courses and events, removes bad entries, and hands the
 * combined list to the schedule refresher. resume() guards the work with a SerialGate: a call made
 * while a download runs is only logged as queued. When the running download exits the gate and
 * finds it was requested again, it starts another run. The download itself runs on the shared
 * operations queue, where it blocks while waiting for its three requests.
 */
package com.jalladex.controller.service.reschedule.operations;

import androidx.annotation.NonNull;

import com.jalladex.controller.service.reschedule.RescheduleContext;
import com.jalladex.logging.AppLogger;
import com.jalladex.logging.AppLogger.LogCategory;
import com.jalladex.studentlifemobileapi.SLMAPIWebServiceCaller;
import com.jalladex.studentlifemobileapi.resource.ResourcesListResource;
import com.jalladex.studentlifemobileapi.resource.SchoolCourse;
import com.jalladex.studentlifemobileapi.resource.UserCalendar;
import com.jalladex.studentlifemobileapi.resource.UserEvent;
import com.jalladex.studentlifemobileapi.resource.request.get.callback.GetRequestCallBack;
import com.jalladex.studentlifemobileapi.resource.subresource.SchoolCourseTime;
import com.jalladex.utils.concurrent.SerialGate;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

/**
 * Used to get the current user's calendars, courses and events from the web service.
 */
public class ScheduleDownloader extends RescheduleOperation {
  /**
   * resume() treats a false enter() as meaning a download is already running. It treats a true
   * exit() as meaning another download was requested meanwhile, and then runs again.
   */
  @NonNull private final SerialGate gate = new SerialGate();

  public ScheduleDownloader(@NonNull RescheduleContext context) {
    super(context);
  }

  /**
   * Synchronously downloads the schedule data and hands it to the schedule refresher.
   */
  private void loadSchedule(final int userId) {
    // download
    GetRequestCallBack<ResourcesListResource<UserCalendar>> cc = new GetRequestCallBack<>();
    GetRequestCallBack<ResourcesListResource<SchoolCourse>> sc = new GetRequestCallBack<>();
    GetRequestCallBack<ResourcesListResource<UserEvent>> eec = new GetRequestCallBack<>();

    // download users Calendar resource
    getBridge().getAllUserCalendars(cc);
    // download users School Courses resource
    getBridge().getCurrentUserSchoolCourses(sc);
    // download users Event resource
    getBridge().getAllUserEvents(eec);

    // All three requests were issued before the first waitAndGetResult(), which blocks this queue
    // thread until each result arrives. If any of the three lists is null, nothing is handed to
    // the refresher.
    List<UserCalendar> calendars = ResourcesListResource.getList(SLMAPIWebServiceCaller.SLMAPIRequestResult.getResource(cc.waitAndGetResult()));
    List<SchoolCourse> schoolCourses = ResourcesListResource.getList(SLMAPIWebServiceCaller.SLMAPIRequestResult.getResource(sc.waitAndGetResult()));
    List<UserEvent> events = ResourcesListResource.getList(SLMAPIWebServiceCaller.SLMAPIRequestResult.getResource(eec.waitAndGetResult()));

    // We have all the required data.
    if ((calendars != null) && (schoolCourses != null) && (events != null)) {
      // Uses a raw List because it holds three resource types together: calendars first, then
      // courses, then events.
      List resources = new ArrayList<>();
      // Must run before the addAll calls, because it removes entries from the three lists in
      // place.
      sanitizeDownloadedData(calendars, schoolCourses, events);
      resources.addAll(calendars);
      resources.addAll(schoolCourses);
      resources.addAll(events);

      // userId is the value read when resume() started this run; it is not read again here.
      context.getScheduleRefresher().replaceResourcesAsync(userId, resources);
    }
  }

  /**
   * Calendars are scanned first because their ids form the reference set for checking course times
   * and events.
   */
  private static void sanitizeDownloadedData(@NonNull List<UserCalendar> calendars, @NonNull List<SchoolCourse> schoolCourses, @NonNull List<UserEvent> events) {
    // Removes null entries and entries pointing to calendar ids that are not in the calendars list
    Set<Integer> validCalendarIds = new TreeSet<>();

    for (Iterator<UserCalendar> pi = calendars.iterator(); pi.hasNext(); ) {
      UserCalendar p = pi.next();
      if (p == null) {
        pi.remove();
        AppLogger.log(LogCategory.SCHEDULE_MANAGER, "Downloaded Data Sanitization: removed null UserCalendar entry", true);
        continue;
      }

      validCalendarIds.add(p.id);
    }

    // A course is kept even when every one of its time slots is removed; only null courses are
    // dropped.
    for (Iterator<SchoolCourse> cci = schoolCourses.iterator(); cci.hasNext(); ) {
      SchoolCourse cc = cci.next();
      if (cc == null) {
        cci.remove();
        AppLogger.log(LogCategory.SCHEDULE_MANAGER, "Downloaded Data Sanitization: removed null SchoolCourse entry", true);
        continue;
      }

      for (Iterator<SchoolCourseTime> cti = cc.time_info.iterator(); cti.hasNext(); ) {
        SchoolCourseTime ct = cti.next();
        if (ct == null) {
          cti.remove();
          AppLogger.log(LogCategory.SCHEDULE_MANAGER, "Downloaded Data Sanitization: removed null SchoolCourseTime entry", true);
          continue;
        }

        // Example: with calendar ids {4, 7}, a time slot with calendar_id 9 is removed and a slot
        // with calendar_id 7 stays.
        if (!validCalendarIds.contains(ct.calendar_id)) {
          cti.remove();
          AppLogger.log(LogCategory.SCHEDULE_MANAGER, "Downloaded Data Sanitization: removed SchoolCourseTime pointing to a non-existing calendar id: " + ct.calendar_id, true);
        }
      }
    }

    for (Iterator<UserEvent> qi = events.iterator(); qi.hasNext(); ) {
      UserEvent q = qi.next();
      if (q == null) {
        qi.remove();
        AppLogger.log(LogCategory.SCHEDULE_MANAGER, "Downloaded Data Sanitization: removed null UserEvent entry", true);
        continue;
      }

      // A calendar_id of 0 is exempt from the check, so an event with 0 is kept. With ids {4, 7},
      // an event with calendar_id 9 is removed.
      if ((q.calendar_id != 0) && !validCalendarIds.contains(q.calendar_id)) {
        qi.remove();
        AppLogger.log(LogCategory.SCHEDULE_MANAGER, "Downloaded Data Sanitization: removed UserEvent pointing to a non-existing calendar id: " + q.calendar_id, true);
      }
    }
  }

  public boolean isBusy() {
    return gate.isRunning();
  }

  /**
   * Starts a schedule download for a valid user id, or queues it if a download is already running.
   */
  public void resume() {
    AppLogger.log(LogCategory.SCHEDULE_MANAGER, "Starting schedule download");

    if (!gate.enter()) {
      AppLogger.log(LogCategory.SCHEDULE_MANAGER, "Queued schedule download");
      return;
    }

    // Store listeners get onComplete() as soon as the gate is entered, before the user id is
    // checked, and again when a run ends with no follow-up run.
    context.getStore().onComplete();
    final int userId = getUserId();

    // On an invalid id the gate is released at once. If another call came in meanwhile, resume()
    // retries and reads the id again.
    if (userId <= 0) {
      AppLogger.log(LogCategory.SCHEDULE_MANAGER, "User ID is <= 0, aborting download");

      if (gate.exit()) {
        resume();
      } else {
        context.getStore().onComplete();
      }
      return;
    }

    // Posted so that loadSchedule's blocking waits run on the operations queue; the gate stays
    // held until run() finishes.
    context.getOperationsQueue().post(new Runnable() {
      @Override
      public void run() {
        loadSchedule(userId);
        AppLogger.log(LogCategory.SCHEDULE_MANAGER, "Schedule download completed");

        if (gate.exit()) {
          resume();
        } else {
          context.getStore().onComplete();
        }
      }
    });
  }
}
