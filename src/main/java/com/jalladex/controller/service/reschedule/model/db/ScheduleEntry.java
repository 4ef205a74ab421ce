/*
 * One row of the schedule table: the owner's user id, a numeric resource type, the resource id,
 * and the resource as JSON. The public constructor takes the type and id from a calendar, course
 * or event resource. The package-private constructor rebuilds an entry from stored columns, and
 * toResourceClass maps a stored type code back to the class the JSON is parsed into.
 */
package com.jalladex.controller.service.reschedule.model.db;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jalladex.studentlifemobileapi.resource.AbstractResource;
import com.jalladex.studentlifemobileapi.resource.SchoolCourse;
import com.jalladex.studentlifemobileapi.resource.UserCalendar;
import com.jalladex.studentlifemobileapi.resource.UserEvent;

/**
 * One schedule resource of a user, stored as JSON in the schedule database.
 */
public final class ScheduleEntry {

    /**
     * These codes are written to the database, so changing one would make existing rows be read as
     * a different type.
     */
    public enum ResourceTypes {
        USER_CALENDAR(1, UserCalendar.class),
        SCHOOL_COURSE(2, SchoolCourse.class),
        USER_EVENT(3, UserEvent.class);

        public final int code;
        @NonNull
        private final Class<? extends AbstractResource> resourceClass;

        ResourceTypes(int code, @NonNull Class<? extends AbstractResource> resourceClass) {
            this.code = code;
            this.resourceClass = resourceClass;
        }

        /**
         * Searches the values in order; an unknown code returns null. Example: 2 gives
         * SchoolCourse.class, and 7 gives null.
         */
        @Nullable
        public static Class<? extends AbstractResource> toResourceClass(int code) {
            for (ResourceTypes type : values()) {
                if (type.code == code) {
                    return type.resourceClass;
                }
            }

            return null;
        }
    }

    public final int userId;
    public final int resourceType;
    public final int resourceId;
    @NonNull
    public final String json;

    public ScheduleEntry(int userId, @NonNull AbstractResource resource) {
        this.userId = userId;

        // The resource has to be a UserCalendar, SchoolCourse or UserEvent. Anything else reaches
        // the UserEvent cast and throws ClassCastException.
        if (resource instanceof UserCalendar) {
            this.resourceType = ResourceTypes.USER_CALENDAR.code;
            this.resourceId = ((UserCalendar) resource).id;
        } else if (resource instanceof SchoolCourse) {
            this.resourceType = ResourceTypes.SCHOOL_COURSE.code;
            this.resourceId = ((SchoolCourse) resource).id;
        } else {
            this.resourceType = ResourceTypes.USER_EVENT.code;
            this.resourceId = ((UserEvent) resource).id;
        }

        this.json = resource.toJSONString();
    }

    /**
     * Package-private; ScheduleDao uses it to build entries from query results.
     */
    ScheduleEntry(int userId, int resourceType, int resourceId, @NonNull String json) {
        this.userId = userId;
        this.resourceType = resourceType;
        this.resourceId = resourceId;
        this.json = json;
    }
}
