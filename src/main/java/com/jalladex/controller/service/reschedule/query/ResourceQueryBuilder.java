package com.jalladex.controller.service.reschedule.query;

import androidx.annotation.ColorInt;
import androidx.annotation.Nullable;

import com.jalladex.androidutils.UiUtils;
import com.jalladex.studentlifemobileapi.resource.UserCalendar;

/**
 * Query builder for calendar resources
 */
@SuppressWarnings("unchecked")
public abstract class ResourceQueryBuilder<T extends ResourceQueryBuilder>  extends QueryBuilder<T, UserCalendar> {

    @Nullable
    private String name;

    @Nullable
    private Long start;
    @Nullable
    private Long end;

    @Nullable
    @ColorInt
    private Integer color = null;

    /**
     * Sets the name of the query result.
     *
     * @param name calendar name
     * @return query builder instance
     */
    public T setName(@Nullable String name){
        this.name = name;
        return (T)this;
    }

    @Nullable
    public String getName() {
        return name;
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
    public Long getStart() {
        // Stored in milliseconds and returned in seconds by integer division. A null value stays
        // null and -1 stays -1.
        return super.toSeconds(this.start);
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

    @Nullable
    public Long getEnd() {
        return super.toSeconds(this.end);
    }

    /**
     * Returns the color hex code.
     *
     * @return color hex-code
     */
    public String getColorHex(){
        // No color gives an empty string rather than null.
        if(color == null){
            return "";
        }

        return UiUtils.toHexString(color);
    }

    /**
     * Sets the color of the resource.
     *
     * @param value color
     * @return query builder instance
     */
    public T setColor(@Nullable Integer value) {
        // Expects a packed ARGB int, as @ColorInt marks. Null clears the color, so getColorHex
        // returns an empty string.
        this.color = value;
        return (T)this;
    }

}
