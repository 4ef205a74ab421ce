/*
 * Pushes local schedule changes (user events, calendars, course times and deletions) to the remote
 * student-life API and mirrors each result into the local schedule store. Public queue and Async
 * methods post runnables onto the context's operations queue. The private methods they run call
 * the bridge with a request callback and block on its result. Each then either saves the returned
 * resource through the schedule refresher or deletes matching local entries, and only then invokes
 * the query's or caller's callback. Calendar ids with an update in progress are tracked so callers
 * can ask isPending.
 */
package com.jalladex.controller.service.reschedule.operations;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jalladex.controller.service.reschedule.RescheduleContext;
import com.jalladex.controller.service.reschedule.model.db.ScheduleEntry;
import com.jalladex.controller.service.reschedule.idset.SyncIdSet;
import com.jalladex.controller.service.reschedule.query.CalendarFlagQuery;
import com.jalladex.controller.service.reschedule.query.CalendarQuery;
import com.jalladex.controller.service.reschedule.query.CourseQueryBuilder;
import com.jalladex.controller.service.reschedule.query.EventQuery;
import com.jalladex.controller.service.reschedule.query.PlainEventQuery;
import com.jalladex.controller.service.reschedule.query.QueryBuilder;
import com.jalladex.studentlifemobileapi.SLMAPIWebServiceCaller;
import com.jalladex.studentlifemobileapi.resource.AbstractResource;
import com.jalladex.studentlifemobileapi.resource.Event;
import com.jalladex.studentlifemobileapi.resource.SchoolCourse;
import com.jalladex.studentlifemobileapi.resource.UserCalendar;
import com.jalladex.studentlifemobileapi.resource.UserEvent;
import com.jalladex.studentlifemobileapi.resource.request.callback.AbstractRequestCallBack;
import com.jalladex.studentlifemobileapi.resource.request.edit.delete.callback.DeleteRequestCallBack;
import com.jalladex.studentlifemobileapi.resource.request.edit.post.callback.PostRequestCallBack;
import com.jalladex.studentlifemobileapi.resource.request.edit.put.callback.PutRequestCallBack;
import com.jalladex.studentlifemobileapi.resource.request.get.callback.GetRequestCallBack;
import com.jalladex.studentlifemobileapi.resource.subresource.SchoolCourseTime;
import com.jalladex.utils.NonNullResultCallback;
import com.jalladex.utils.ResultCallback;

import java.util.Map;
import java.util.Set;

public class RemoteSync extends RescheduleOperation {

    /**
     * Holds the calendar ids whose queued update is running right now: added before the request in
     * queueCalendarUpdate and removed after it, and read only by isPending.
     */
    @NonNull
    private final SyncIdSet pendingTracker = new SyncIdSet();

    public RemoteSync(@NonNull RescheduleContext context) {
        super(context);
    }

    private void postEventWithCalendar(@NonNull EventQuery query) {
        int calendarId = 0;
        if (UserEvent.UserEventType.isTodo(query.getEffectiveType())) {
            UserCalendar todoCalendar = this.context.getScheduleQuery().getCurrentCalendar();
            if (todoCalendar == null) {
                // no todo calendar yet: create it first, then post the event into it
                queueCalendarPost((CalendarQuery) new CalendarQuery(
                        3,
                        "todos"
                ).setCallback(new ResultCallback<UserCalendar>() {
                    @Override
                    public void result(@Nullable UserCalendar result) {
                        if (result == null) {
                            // If the calendar could not be created or saved, the event is never
                            // posted and its callback receives null.
                            if (query.callback != null) query.callback.result(null);
                        } else {
                            // The event goes into the newly created calendar's id, reached only
                            // after that calendar was saved locally.
                            postUserEvent2(result.id, query);
                        }
                    }
                }));
                return;
            } else calendarId = todoCalendar.id;
        }
        postUserEvent2(calendarId, query);
    }

    /**
     * A null allDay is sent as false, and a null priority or status is sent as 0. The call blocks
     * until the response arrives, then awaitAndDeliver saves and reports the created event.
     */
    private void postUserEvent2(int calendarId, @NonNull EventQuery query) {
        PostRequestCallBack<UserEvent> callBack = new PostRequestCallBack<>();
        getBridge().postUserEvent(
                calendarId, query.getEffectiveType(), query.title, query.location, query.details, Boolean.TRUE.equals(query.allDay),
                query.getDuration(), query.getStart(), query.getEnd(),
                query.recurrence, query.group, query.latitude, query.longitude,
                (query.priority == null) ? 0 : query.priority,
                query.status == null ? 0 : query.status,
                0, callBack
        );
        awaitAndDeliver(query, callBack);
    }

    /**
     * Unlike the post path, the query's fields are passed as they are, including a possibly null
     * allDay and priority, with two trailing nulls before the callback.
     */
    private void putUserEvent2(@NonNull PlainEventQuery query) {
        PutRequestCallBack<UserEvent> callBack = new PutRequestCallBack<>();
        getBridge().putUserEvent(
                query.eventType, query.title, query.location,
                query.details, query.allDay, query.getDuration(),
                query.getStart(), query.getEnd(), query.recurrence,
                query.group, query.latitude, query.longitude,
                query.priority, null, null, callBack
        );
        awaitAndDeliver(query, callBack);
    }

    private void postUserCalendar2(@NonNull CalendarQuery query) {
        PostRequestCallBack<UserCalendar> callBack = new PostRequestCallBack<>();
        getBridge().postUserCalendar(
                query.calendarId,
                query.getName(), query.getStart(), query.getEnd(), query.getColorHex(),
                callBack
        );
        awaitAndDeliver(query, callBack);
    }

    /**
     * includeHidden picks one of three requests: null sends a full update of name, range and
     * color; true subscribes; false unsubscribes.
     */
    private void updateUserCalendar(@NonNull CalendarFlagQuery query) {
        PutRequestCallBack<UserCalendar> callBack = new PutRequestCallBack<>();
        if (query.includeHidden == null) {
            getBridge().putUserCalendar(
                    query.calendarId, query.getName(), query.getStart(), query.getEnd(),
                    query.getColorHex(), callBack
            );
        } else if (Boolean.TRUE.equals(query.includeHidden)) {
            getBridge().putCalendarSubscribe(
                    query.calendarId, callBack
            );
        } else getBridge().putCalendarUnSubscribe(
                query.calendarId, callBack
        );
        awaitAndDeliver(query, callBack);
        // The downloader is resumed only after a subscribe or unsubscribe, not after a plain field
        // update, and only once the response has been handled.
        if (query.includeHidden != null) {
            // subscription changed
            context.getDownloader().resume();
        }
    }

    /**
     * Blocks on the request, then extracts the resource. A null resource (a failed request or an
     * empty body) is reported as null without touching the local store. Otherwise the resource is
     * saved asynchronously and the query callback gets the resource only if the save reported
     * true, else null. With no query callback, the save still happens.
     */
    private <T extends QueryBuilder, C extends AbstractResource>
    void awaitAndDeliver(@NonNull QueryBuilder<T, C> query, @NonNull AbstractRequestCallBack<C> callBack) {
        SLMAPIWebServiceCaller.SLMAPIRequestResult<C> requestResult = callBack.waitAndGetResult();
        C resource = SLMAPIWebServiceCaller.SLMAPIRequestResult.getResource(requestResult);
        if (resource == null) {
            if (query.callback != null) query.callback.result(null);
            return;
        }
        context.getScheduleRefresher().saveResourceAsync(resource, new NonNullResultCallback<Boolean>() {
            @Override
            public void result(@NonNull Boolean serviceResult) {
                if (serviceResult) {
                    if (query.callback != null) query.callback.result(resource);
                } else if (query.callback != null) query.callback.result(null);
            }
        });


    }

    /**
     * Links an API Event to a local user event through getExamEvent. If one already exists,
     * localOnly just returns it. Otherwise the remote copy is deleted, and the callback gets null
     * when the delete succeeded or the existing event when it failed. If none exists, a new type-3
     * event is built from the Event and posted.
     */
    private void resolveUserEvent(
            @NonNull Event event, boolean localOnly,
            @Nullable ResultCallback<UserEvent> callback
    ) {
        UserEvent userEvent = context.getScheduleQuery().getExamEvent(event.id);
        if (userEvent != null) {
            if (localOnly) {
                ResultCallback.result(callback, userEvent);
            } else deleteUserEventRemote(userEvent.id, new NonNullResultCallback<Boolean>() {
                @Override
                public void result(@NonNull Boolean serviceResult) {
                    ResultCallback.result(callback, Boolean.TRUE.equals(serviceResult) ? null : userEvent);
                }
            });
            return;
        }
        Double
                latitude = null,
                longitude = null;
        // A position of exactly (0, 0) counts as no position, so null coordinates are sent instead
        // of zeros. Any other pair, even one with a single zero, is kept.
        if (!(event.latitude == 0 && event.longitude == 0)) {
            latitude = event.latitude;
            longitude = event.longitude;
        }
        // Event times are in seconds and are multiplied to milliseconds; for example, start
        // 1700000000 becomes 1700000000000. The fields are mapped as written: description to
        // location, thumbnail URL to details, location to group, and the Event id stored as
        // priority.
        postEventWithCalendar((EventQuery) new EventQuery(
                3,
                event.title,
                event.start * 1000L, event.end * 1000L
        ).setAllDay(event.is_all_day).setLocation(
                event.description
        ).setDetails(
                event.getThumbImageUrl()
        ).setGroup(
                event.location
        ).setLatitude(latitude).setLongitude(longitude).setPriority(event.id).setCallback(callback));
    }

    /**
     * Returns false when there are no ids or the course is not in the local store. Otherwise it
     * resolves the ids to the course's time objects, groups them by calendar id and sends one
     * removal request per calendar, waiting for each. It returns true regardless of the responses.
     */
    private boolean removeCourseTimes(@NonNull CourseQueryBuilder query) {
        if (query.ids == null || query.ids.isEmpty()) return false;
        SchoolCourse course = context.getScheduleQuery().getCourseById(query.schoolId);
        if (course == null) return false;
        Map<Integer, Set<SchoolCourseTime>> schoolCourseTimeMap = SchoolCourse.sctSetAsCalIdToSctMap(
                SchoolCourse.sctIdsToSctSet(course, query.ids)
        );
        for (Integer calId : schoolCourseTimeMap.keySet()) {
            Set<SchoolCourseTime> schoolCourseTimeSet = schoolCourseTimeMap.get(calId);
            // A calendar key with no set is skipped rather than sent as an empty removal.
            if (schoolCourseTimeSet == null) continue;
            Set<Integer> schoolCourseTimeIds = SchoolCourse.sctSetToSctIdSet(schoolCourseTimeSet);

            PutRequestCallBack<SchoolCourse> callBack = new PutRequestCallBack<>();
            getBridge().putSchoolCourseRemoveTimes(
                    calId, course.id, schoolCourseTimeIds, callBack
            );
            callBack.waitAndGetResult();
        }
        return true;
    }

    /**
     * Needs no local course lookup: the given times are grouped by calendar id and sent as one add
     * request per calendar against query.schoolId. It waits for each response, ignores it, and
     * returns true whenever times were given.
     */
    private boolean addCourseTimes(@NonNull CourseQueryBuilder query) {
        if (query.times == null || query.times.isEmpty()) return false;
        Map<Integer, Set<SchoolCourseTime>> schoolCourseTimeMap = SchoolCourse.sctSetAsCalIdToSctMap(
                query.times
        );
        for (Integer calId : schoolCourseTimeMap.keySet()) {
            Set<SchoolCourseTime> schoolCourseTimeSet = schoolCourseTimeMap.get(calId);

            PutRequestCallBack<SchoolCourse> callBack = new PutRequestCallBack<>();
            getBridge().putSchoolCourseAddTimes(
                    calId, query.schoolId, schoolCourseTimeSet, callBack
            );
            callBack.waitAndGetResult();
        }
        return true;
    }

    /**
     * Removal runs before addition, and both use the same query. When neither step applied, no
     * fetch is made and the query callback is never invoked.
     */
    private void syncCourse(@NonNull CourseQueryBuilder query) {
        // first remove times
        boolean removed = removeCourseTimes(query);
        boolean added = addCourseTimes(query);
        if (!removed && !added) return;
        // Fetches the full course after the edits so the saved local copy reflects the server
        // state.
        GetRequestCallBack<SchoolCourse> callBack = new GetRequestCallBack<>();
        getBridge().getSchoolCoursesByIdFullObject(query.schoolId, callBack);
        SLMAPIWebServiceCaller.SLMAPIRequestResult<SchoolCourse> requestResult = callBack.waitAndGetResult();
        SchoolCourse filledCourse = SLMAPIWebServiceCaller.SLMAPIRequestResult.getResource(requestResult);
        // a successful response without a course: refresh the local course entry
        if (filledCourse == null && Integer.valueOf(200).equals(
                SLMAPIWebServiceCaller.SLMAPIRequestResult.getHttpResponseCode(requestResult)
        )) {
            context.getScheduleRefresher().deleteEntries(
                    ScheduleEntry.ResourceTypes.SCHOOL_COURSE,
                    query.schoolId,
                    new Runnable() {
                        @Override
                        public void run() {
                            if (query.callback != null) query.callback.result(null);
                        }
                    }
            );
            return;
        }
        // Any other outcome passes the already completed fetch callback on: a course is saved and
        // delivered, and a failed fetch is reported as null.
        awaitAndDeliver(query, callBack);
    }

    /**
     * Queues a remote delete followed by local removal. A null callback means the outcome is not
     * reported.
     */
    public void deleteCalendarAsync(int calendarId, @Nullable final NonNullResultCallback<Boolean> callback) {
        context.getOperationsQueue().post(new Runnable() {
            @Override
            public void run() {
                deleteCalendarRemote(calendarId, callback);
            }
        });
    }

    /**
     * Local entries are removed only after the server confirms the delete. On failure the callback
     * gets false and the local calendar stays.
     */
    private void deleteCalendarRemote(int calendarId, @Nullable final NonNullResultCallback<Boolean> callback) {
        DeleteRequestCallBack callBack = new DeleteRequestCallBack<>();
        getBridge().deleteUserCalendar(calendarId, callBack);
        if (!callBack.waitAndGetBooleanResult()) {
            NonNullResultCallback.result(callback, false);
            return;
        }
        removeLocalCalendar(calendarId, callback);
    }

    /**
     * Reports true only after the refresher has finished deleting the local calendar entries.
     */
    private void removeLocalCalendar(int calendarId, @Nullable final NonNullResultCallback<Boolean> callback) {
        context.getScheduleRefresher().deleteEntries(ScheduleEntry.ResourceTypes.USER_CALENDAR, calendarId, new Runnable() {
            @Override
            public void run() {
                NonNullResultCallback.result(callback, true);
            }
        });
    }

    /**
     * Runs the blocking remove, add and fetch sequence of syncCourse on the operations queue
     * instead of the caller's thread.
     */
    public void queueCourseSync(@NonNull final CourseQueryBuilder query) {
        context.getOperationsQueue().post(new Runnable() {
            @Override
            public void run() {
                syncCourse(query);
            }
        });
    }

    /**
     * Posts the calendar on the operations queue. Its callback fires after the local save, or with
     * null on failure.
     */
    public void queueCalendarPost(@NonNull final CalendarQuery query) {
        context.getOperationsQueue().post(new Runnable() {
            @Override
            public void run() {
                postUserCalendar2(query);
            }
        });
    }

    /**
     * Marks the calendar pending and signals progress to the store before the blocking update.
     * Both are cleared after updateUserCalendar returns, so isPending spans the whole request and
     * the local save call.
     */
    public void queueCalendarUpdate(@NonNull final CalendarFlagQuery query) {
        context.getOperationsQueue().post(new Runnable() {
            @Override
            public void run() {
                pendingTracker.add(query.calendarId);
                context.getStore().onProgress(query.calendarId, true);
                updateUserCalendar(query);
                pendingTracker.remove(query.calendarId);
                context.getStore().onProgress(query.calendarId, false);
            }
        });
    }

    public void queueEventPost(@NonNull final EventQuery query) {
        context.getOperationsQueue().post(new Runnable() {
            @Override
            public void run() {
                postEventWithCalendar(query);
            }
        });
    }

    /**
     * Queues an update of an existing event using the query's fields.
     */
    public void queueEventUpdate(@NonNull final PlainEventQuery query) {
        context.getOperationsQueue().post(new Runnable() {
            @Override
            public void run() {
                putUserEvent2(query);
            }
        });
    }

    public void queueEventLoad(
            @Nullable final Event event, final boolean localOnly,
            @Nullable final ResultCallback<UserEvent> callback
    ) {
        // A null event is ignored at once, and its callback is never invoked.
        if (event == null) return;
        context.getOperationsQueue().post(new Runnable() {
            @Override
            public void run() {
                resolveUserEvent(event, localOnly, callback);
            }
        });
    }

    /**
     * True only while a queued update for this calendar id is running inside queueCalendarUpdate.
     */
    public boolean isPending(int calendarId) {
        return pendingTracker.contains(calendarId);
    }

    /**
     * Deletes remotely, then locally, without reporting the outcome.
     */
    public void deleteCalendar(int calendarId) {
        deleteCalendarAsync(calendarId, null);
    }

    public void deleteUserEventAsync(int eventId, @Nullable final NonNullResultCallback<Boolean> callback) {
        context.getOperationsQueue().post(new Runnable() {
            @Override
            public void run() {
                deleteUserEventRemote(eventId, callback);
            }
        });
    }

    /**
     * Same order as the calendar delete: server first, then the local USER_EVENT entry. The
     * callback gets false on a server failure and true once the local deletion completes.
     */
    private void deleteUserEventRemote(int eventId, @Nullable final NonNullResultCallback<Boolean> callback) {
        DeleteRequestCallBack callBack = new DeleteRequestCallBack<>();
        getBridge().deleteUserEvent(eventId, callBack);
        if (!callBack.waitAndGetBooleanResult()) {
            NonNullResultCallback.result(callback, false);
            return;
        }
        context.getScheduleRefresher().deleteEntries(
                ScheduleEntry.ResourceTypes.USER_EVENT, eventId,
                new Runnable() {
                    @Override
                    public void run() {
                        NonNullResultCallback.result(callback, true);
                    }
                }
        );
    }

    /**
     * Queues the remote and local delete of an event without a callback.
     */
    public void deleteUserEvent2(int eventId) {
        deleteUserEventAsync(eventId, null);
    }
}
