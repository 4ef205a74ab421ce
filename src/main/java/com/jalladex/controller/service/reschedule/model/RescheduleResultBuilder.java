/*
 * Turns stored schedule rows into typed calendar, event and course objects, then builds a
 * RescheduleResult with its index. Callers set rows and an optional SavedState through the chained
 * setters, then call build. Build clears and refills every collection from the rows, adds device
 * calendar events when the state allows, and hands the builder to AgendaBuilder and
 * RescheduleResult. Those two classes read the package-private fields, so rebuild must run before
 * either sees them.
 */
package com.jalladex.controller.service.reschedule.model;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jalladex.AppFlags;
import com.jalladex.androidutils.calendar.CalendarEvent;
import com.jalladex.androidutils.calendar.CalendarManager;
import com.jalladex.controller.PermissionController;
import com.jalladex.controller.service.reschedule.model.db.ScheduleEntry;
import com.jalladex.controller.service.reschedule.model.schedule.CalendarDay;
import com.jalladex.studentlifemobileapi.resource.AbstractResource;
import com.jalladex.studentlifemobileapi.resource.SchoolCourse;
import com.jalladex.studentlifemobileapi.resource.UserCalendar;
import com.jalladex.studentlifemobileapi.resource.UserEvent;
import com.jalladex.studentlifemobileapi.resource.factory.ResourceFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Resource builder used to convert raw database data into a manageable state.
 */
public final class RescheduleResultBuilder {

    /**
     * Decoded again on each build; setRows replaces the reference rather than copying the list.
     */
    @NonNull
    private List<ScheduleEntry> rows;

    @Nullable
    SavedState state;
    final int scheduleId;

    @NonNull
    final CalendarDay anchor;

    // Currently loaded resources
    @NonNull
    final List<UserCalendar> calendars;
    @NonNull
    final List<UserEvent> events;
    @NonNull
    final List<SchoolCourse> courses;
    /**
     * Filled by loadSynced only when a SavedState is set and the permission check passes;
     * otherwise it stays empty after rebuild.
     */
    @NonNull
    final List<CalendarEvent> syncedItems;

    // Mappings used when adding new resources
    @NonNull
    final Map<Integer, UserCalendar> calendarsById;
    @NonNull
    final Map<Integer, UserEvent> eventsById;
    @NonNull
    final Map<Integer, SchoolCourse> coursesById;

    public RescheduleResultBuilder(int scheduleId, @NonNull CalendarDay anchor) {
        this.rows = new ArrayList<>();

        this.calendars = new ArrayList<>();
        this.events = new ArrayList<>();
        this.syncedItems = new ArrayList<>();
        this.courses = new ArrayList<>();

        this.calendarsById = new HashMap<>();
        this.eventsById = new HashMap<>();
        this.coursesById = new HashMap<>();

        this.scheduleId = scheduleId;
        this.anchor = anchor;
    }

    /**
     * Adds a resource to the builder
     *
     * @param resource resource instance
     */
    private void addResource(AbstractResource resource) {
        // A null resource, from a row that failed to decode, matches no branch and is dropped, as
        // is any other resource type. Each kept resource goes into both its list and its id map.
        if (resource instanceof UserCalendar) {
            UserCalendar concrete = (UserCalendar) resource;

            calendars.add(concrete);
            calendarsById.put(concrete.id, concrete);
        } else if (resource instanceof UserEvent) {
            UserEvent concrete = (UserEvent) resource;

            events.add(concrete);
            eventsById.put(concrete.id, concrete);
        } else if (resource instanceof SchoolCourse) {
            SchoolCourse concrete = (SchoolCourse) resource;

            courses.add(concrete);
            coursesById.put(concrete.id, concrete);
        }
    }

    /**
     * Rebuilds the state with new entries
     */
    private void rebuild() {
        // Clearing first keeps repeated builds from accumulating entries from earlier rows.
        calendars.clear();
        events.clear();
        syncedItems.clear();
        courses.clear();

        calendarsById.clear();
        eventsById.clear();
        coursesById.clear();

        for (ScheduleEntry row : rows) {
            Class<? extends AbstractResource> resourceType = ScheduleEntry.ResourceTypes.toResourceClass(row.resourceType);
            // Rows whose type code maps to no resource class are skipped.
            if (resourceType == null) {
                continue;
            }

            AbstractResource resource = null;
            try {
                resource = ResourceFactory.createResourceFromJSON(resourceType, row.json);
            } catch (Throwable ignored) {
                ignored.printStackTrace();
            }

            addResource(resource);
        }

        loadSynced();
    }

    /**
     * Loads device calendar events around the current time when a saved state is set
     * and the permission check passes.
     */
    private void loadSynced() {
        if (state == null) {
            return;
        }

        Context context = state.context;
        // Without this permission no device events are loaded, and the build continues with the
        // database rows alone.
        if (!PermissionController.hasPermission(context, 4)) {
            return;
        }

        // 364 days in milliseconds
        long lookbackDuration = 31449600000L;
        long lookaheadDuration = 31449600000L;

        long currentTime = System.currentTimeMillis();
        // Both bounds move with the clock on each build, so the window covers 728 days centred on
        // now.
        long lookbackTime = currentTime - lookbackDuration;
        long lookaheadTime = currentTime + lookaheadDuration;

        try {
            // The query uses the key prefix, excludes events owned by this app's package, and
            // passes the saved date set as calendar ids and the saved names as excluded keys. If
            // the query throws, nothing is added and syncedItems stays empty from rebuild.
            syncedItems.addAll(CalendarManager.queryEvents(context,
                    new CalendarManager.EventFilter(lookbackTime, lookaheadTime).setKeyPrefix("SYSTEM-")
                            .setExcludedOwner(AppFlags.getAppPackage(context))
                            .setCalendarIds(state.dates).setExcludedKeys(state.names)));
        } catch (Throwable ignored) {
            ignored.printStackTrace();
        }
    }

    /**
     * Rebuilds the state with new entries and builds the schedule index.
     *
     * @return Resource state instance
     */
    public RescheduleResult build() {
        // rebuild must come first because AgendaBuilder and RescheduleResult read this builder's
        // fields directly and would otherwise see stale or empty collections.
        rebuild();

        RescheduleIndex index = new AgendaBuilder(this).build();
        return new RescheduleResult(this, index);
    }

    /**
     * State used to load device calendar events.
     *
     * @param state cached data
     * @return builder instance
     */
    public RescheduleResultBuilder setState(@Nullable SavedState state) {
        this.state = state;
        return this;
    }

    public RescheduleResultBuilder setRows(@NonNull List<ScheduleEntry> rows) {
        this.rows = rows;
        return this;
    }

    /**
     * Holds the values used to load device calendar events
     */
    public static final class SavedState {
        /**
         * The context serves the permission check and the device query. The two sets are passed to
         * the event filter and also shared, uncopied, with each RescheduleResult built from this
         * state.
         */
        @NonNull
        private final Context context;

        @NonNull
        final Set<Long> dates;
        @NonNull
        final Set<String> names;

        public SavedState(@NonNull Context context, @NonNull Set<Long> dates, @NonNull Set<String> names) {
            this.context = context;
            this.dates = dates;
            this.names = names;
        }
    }
}
