package com.jalladex.controller.service.reschedule.query;

import androidx.annotation.Nullable;

import com.jalladex.studentlifemobileapi.resource.UserEvent;
import com.jalladex.studentlifemobileapi.resource.subresource.RecurringTimeInformation;

import java.util.List;

/**
 * Setters return this cast to T so chained calls keep the subclass type. That cast holds only when
 * a subclass passes itself as T.
 */
@SuppressWarnings("unchecked")
public abstract class EventQueryBuilder<T extends EventQueryBuilder> extends QueryBuilder<T, UserEvent>{

    @Nullable
    public String title;

    @Nullable
    public String location;
    @Nullable
    public String details;

    @Nullable
    public Boolean allDay;

    @Nullable
    public List<RecurringTimeInformation> recurrence;

    /**
     * Private, unlike the other fields, so reads go through getStart and getEnd, which return
     * seconds.
     */
    @Nullable
    private Long start;
    @Nullable
    private Long end;

    @Nullable
    private Integer duration;

    @Nullable
    public String group;

    @Nullable
    public Double latitude;
    @Nullable
    public Double longitude;

    /**
     * EventQuery treats a null priority and a priority of 0 the same.
     */
    @Nullable
    public Integer priority;
    @Nullable
    public Integer status;

    /**
     * Sets the title of the query result.
     *
     * @param title event title
     * @return query builder instance
     */
    public T setName(@Nullable String title){
        this.title = title;
        return (T)this;
    }

    @Nullable
    public Long getStart() {
        // Stored milliseconds come back as seconds, truncated. For example, 1,700,000,000,999 ms
        // reads as 1,700,000,000 s, and a stored -1 stays -1.
        return super.toSeconds(this.start);
    }

    /**
     * Sets the location of the query result.
     *
     * @param location event location
     * @return query builder instance
     */
    public T setLocation(@Nullable String location){
        this.location = location;
        return (T)this;
    }

    /**
     * Sets the details of the query result.
     *
     * @param details event details
     * @return query builder instance
     */
    public T setDetails(@Nullable String details){
        this.details = details;
        return (T)this;
    }

    /**
     * Sets the all-day flag of the query result.
     *
     * @param allDay event all-day flag
     * @return query builder instance
     */
    public T setAllDay(@Nullable Boolean allDay){
        this.allDay = allDay;
        return (T)this;
    }

    /**
     * Sets the recurrence of the query result.
     *
     * @param value recurrence for the query result
     * @return query builder instance
     */
    public T setRecurrence(@Nullable List<RecurringTimeInformation> value) {
        this.recurrence = value;
        return (T)this;
    }

    /**
     * Sets the start of the query result.
     * Note : setStart expects a timestamp in milliseconds
     *
     * @param value start position
     * @return query builder instance
     */
    public T setStart(@Nullable Long value) {
        this.start = value;
        return (T)this;
    }

    @Nullable
    public Long getEnd() {
        return super.toSeconds(this.end);
    }

    /**
     * Sets the end of the query result.
     * Note : setEnd expects a timestamp in milliseconds
     *
     * @param value end position
     * @return query builder instance
     */
    public T setEnd(@Nullable Long value) {
        this.end = value;
        return (T)this;
    }

    /**
     * Returns the duration in seconds; -1 when unset or -1.
     *
     * @return duration in seconds
     */
    public long getDuration(){
        if(duration == null || duration == -1){
            return -1L;
        }

        // Integer division truncates: 90,500 ms gives 90 s, and any value from 1 to 999 ms gives
        // 0.
        if(duration == 0){
            return 0;
        }

        return duration / 1000L;
    }

    /**
     * Sets the duration of the resource in milliseconds.
     *
     * @param value duration
     * @return query builder instance
     */
    public T setDuration(@Nullable Integer value) {
        // As an Integer of milliseconds, the largest value is 2,147,483,647 ms, about 24.8 days.
        this.duration = value;
        return (T)this;
    }

    /**
     * Sets the group / category of the schedule entry.
     *
     * @param value group
     * @return query builder instance
     */
    public T setGroup(@Nullable String value) {
        this.group = value;
        return (T)this;
    }

    /**
     * Sets the latitude of the schedule entry.
     *
     * @param value latitude
     * @return query builder instance
     */
    public T setLatitude(@Nullable Double value) {
        this.latitude = value;
        return (T)this;
    }

    /**
     * Sets the longitude of the schedule entry.
     *
     * @param value longitude
     * @return query builder instance
     */
    public T setLongitude(@Nullable Double value) {
        this.longitude = value;
        return (T)this;
    }

    /**
     * Sets the priority of the schedule entry.
     *
     * @param value priority
     * @return query builder instance
     */
    public T setPriority(@Nullable Integer value) {
        this.priority = value;
        return (T)this;
    }

    /**
     * Sets the status of the schedule entry.
     *
     * @param value status
     * @return query builder instance
     */
    public T setStatus(@Nullable Integer value) {
        this.status = value;
        return (T)this;
    }
}
