/*
 * Selects user calendars by two optional flags that both start null, meaning off. A calendar
 * passes only when it satisfies every flag set to TRUE. The setters return the filter so flags can
 * be chained before calling the inherited findFirst or filterAll.
 */
package com.jalladex.controller.service.reschedule.filter;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jalladex.studentlifemobileapi.resource.UserCalendar;

public class CalendarFilter extends ResourceFilter<UserCalendar> {

    @Nullable
    private Boolean coursesOnly = null;
    @Nullable
    private Boolean personalOnly = null;

    private boolean matchesCourses(@NonNull final UserCalendar calendar){
        if(coursesOnly == null || Boolean.FALSE.equals(coursesOnly)){
            return true;
        }

        return UserCalendar.isCoursesCalendar(calendar.type);
    }

    private boolean matchesPersonal(@NonNull final UserCalendar calendar){
        // Null or FALSE disables this check, and TRUE keeps only calendars whose type equals 3.
        return personalOnly == null || Boolean.FALSE.equals(personalOnly) || calendar.type == 3;
    }

    public CalendarFilter setCoursesOnly(Boolean courses) {
        this.coursesOnly = courses;
        return this;
    }

    public CalendarFilter setPersonalOnly(@Nullable Boolean personal) {
        this.personalOnly = personal;
        return this;
    }

    @Override
    protected boolean matches(@NonNull UserCalendar item) {
        return matchesCourses(item) && matchesPersonal(item);
    }
}
