/*
 * Collects the many optional filters for GET requests on user resources: a user id and range in
 * the path, plus location, school, friend, group, calendar, schedule, event, name, points and
 * liked-content filters in the query string. Callers set the public holders they need. The two
 * overrides then list every holder, set or not, in declaration order. The constructor passes the
 * integration-environment flag to the inherited setter.
 */
package com.jalladex.studentlifemobileapi.resource.request.get;

import com.jalladex.studentlifemobileapi.resource.AbstractResource;
import com.jalladex.studentlifemobileapi.resource.request.param.AbstractHTTPRequestPathParam;
import com.jalladex.studentlifemobileapi.resource.request.param.AbstractHTTPRequestQueryStringParam;
import com.jalladex.studentlifemobileapi.resource.request.param.HTTPRequestPathIntegerParam;
import com.jalladex.studentlifemobileapi.resource.request.param.HTTPRequestPathIntegerRangeParam;
import com.jalladex.studentlifemobileapi.resource.request.param.HTTPRequestQueryStringDoubleParam;
import com.jalladex.studentlifemobileapi.resource.request.param.HTTPRequestQueryStringIntegerParam;
import com.jalladex.studentlifemobileapi.resource.request.param.HTTPRequestQueryStringStringParam;

import java.util.List;

public abstract class AbstractUserGetRequestParamSet<T extends AbstractResource> extends AbstractGetRequestParamSet<T> {

    public static final int LIKED_OBJECT_CONTENT_TYPE_CWT = 1;
    public static final int LIKED_OBJECT_CONTENT_TYPE_CWTC = 2;
    public static final int LIKED_OBJECT_CONTENT_TYPE_SGWT = 3;
    public static final int LIKED_OBJECT_CONTENT_TYPE_SGWTC = 4;

    //Path
    public final HTTPRequestPathIntegerParam user_id   = new HTTPRequestPathIntegerParam();
    /**
     * Path range parameter; it is independent of the start and end query parameters declared
     * further down.
     */
    public final HTTPRequestPathIntegerRangeParam start_end = new HTTPRequestPathIntegerRangeParam();


    //Query String
    public final HTTPRequestQueryStringDoubleParam  latitude               = new HTTPRequestQueryStringDoubleParam("latitude");
    /**
     * Latitude and longitude are double-valued query holders, unlike the integer flags that
     * follow.
     */
    public final HTTPRequestQueryStringDoubleParam  longitude              = new HTTPRequestQueryStringDoubleParam("longitude");

    public final HTTPRequestQueryStringIntegerParam school_id              = new HTTPRequestQueryStringIntegerParam("school_id");

    /**
     * friends_only and with_friends are integer holders, so any on/off meaning is carried as a
     * number chosen by the caller.
     */
    public final HTTPRequestQueryStringIntegerParam friends_only           = new HTTPRequestQueryStringIntegerParam("friends_only");
    public final HTTPRequestQueryStringIntegerParam with_friends           = new HTTPRequestQueryStringIntegerParam("with_friends");
    /**
     * Query-string start and end, sent as "start" and "end", coexist with the start_end path
     * range; setting one does not affect the other.
     */
    public final HTTPRequestQueryStringIntegerParam start                  = new HTTPRequestQueryStringIntegerParam("start");
    public final HTTPRequestQueryStringIntegerParam end                    = new HTTPRequestQueryStringIntegerParam("end");
    public final HTTPRequestQueryStringIntegerParam group_id               = new HTTPRequestQueryStringIntegerParam("group_id");
    public final HTTPRequestQueryStringIntegerParam calendar_id            = new HTTPRequestQueryStringIntegerParam("calendar_id");

    public final HTTPRequestQueryStringIntegerParam with_day_schedule      = new HTTPRequestQueryStringIntegerParam("with_day_schedule");
    public final HTTPRequestQueryStringIntegerParam schedule_day_of_week   = new HTTPRequestQueryStringIntegerParam("schedule_day_of_week");
    public final HTTPRequestQueryStringIntegerParam with_user_events       = new HTTPRequestQueryStringIntegerParam("with_user_events");

    /**
     * Separate bounds for user events, sent under their own keys, so they can differ from start
     * and end.
     */
    public final HTTPRequestQueryStringIntegerParam user_event_start       = new HTTPRequestQueryStringIntegerParam("user_event_start");
    public final HTTPRequestQueryStringIntegerParam user_event_end         = new HTTPRequestQueryStringIntegerParam("user_event_end");

    public final HTTPRequestQueryStringStringParam  name                   = new HTTPRequestQueryStringStringParam("name");

    /**
     * The three points holders are independent integer filters; the class applies no rule linking
     * them.
     */
    public final HTTPRequestQueryStringIntegerParam campus_wall_points    = new HTTPRequestQueryStringIntegerParam("campus_wall_points");
    public final HTTPRequestQueryStringIntegerParam thread_points_only     = new HTTPRequestQueryStringIntegerParam("thread_points_only");
    public final HTTPRequestQueryStringIntegerParam comment_points_only    = new HTTPRequestQueryStringIntegerParam("comment_points_only");


    /**
     * Type and id of a liked item; the type is a plain integer that the caller supplies.
     */
    public final HTTPRequestQueryStringIntegerParam liked_content_obj_type = new HTTPRequestQueryStringIntegerParam("liked_content_obj_type");
    public final HTTPRequestQueryStringIntegerParam liked_content_obj_id   = new HTTPRequestQueryStringIntegerParam("liked_content_obj_id");

    /**
     * Forwards the flag to the inherited setter; there is no no-argument constructor, so every
     * subclass must choose a value.
     */
    public AbstractUserGetRequestParamSet(final boolean integrationDevEnv) {
        setIntegrationDevEnv(integrationDevEnv);
    }

    @Override
    protected void fillListWithRequestPathParams(final List<AbstractHTTPRequestPathParam<?>> out) {
        out.add(user_id);
        out.add(start_end);
    }

    @Override
    protected void fillListWithRequestQueryStringParams(final List<AbstractHTTPRequestQueryStringParam<?>> out) {
        // Each holder is listed whether or not its value was set. The add order follows the field
        // groups above and fixes the order in which the inherited code sees them.
        out.add(latitude);
        out.add(longitude);

        out.add(school_id);

        out.add(friends_only);
        out.add(with_friends);
        out.add(start);
        out.add(end);
        out.add(group_id);
        out.add(calendar_id);

        out.add(with_day_schedule);
        out.add(schedule_day_of_week);
        out.add(with_user_events);

        out.add(user_event_start);
        out.add(user_event_end);

        out.add(name);

        out.add(campus_wall_points);
        out.add(thread_points_only);
        out.add(comment_points_only);

        out.add(liked_content_obj_type);
        out.add(liked_content_obj_id);
    }
}
