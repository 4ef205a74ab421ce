/*
 * Parameters for GET requests on campus points of interest: a building id and range in the path,
 * plus school, name, coordinate, tour, location-type and campus filters in the query. The
 * constructor stores the optional school id, builds the remaining query holders and sets nsRequest
 * to true only when a school id was given. The overrides list every holder in a fixed order, set
 * or not.
 */
package com.jalladex.studentlifemobileapi.resource.request.get;

import androidx.annotation.Nullable;

import com.jalladex.studentlifemobileapi.resource.CampusPOI;
import com.jalladex.studentlifemobileapi.resource.request.param.AbstractHTTPRequestPathParam;
import com.jalladex.studentlifemobileapi.resource.request.param.AbstractHTTPRequestQueryStringParam;
import com.jalladex.studentlifemobileapi.resource.request.param.HTTPRequestPathIntegerParam;
import com.jalladex.studentlifemobileapi.resource.request.param.HTTPRequestPathIntegerRangeParam;
import com.jalladex.studentlifemobileapi.resource.request.param.HTTPRequestQueryStringDoubleParam;
import com.jalladex.studentlifemobileapi.resource.request.param.HTTPRequestQueryStringIntegerParam;
import com.jalladex.studentlifemobileapi.resource.request.param.HTTPRequestQueryStringStringParam;

import java.util.List;

public class CampusPOIGetRequestParamSet extends AbstractGetRequestParamSet<CampusPOI> {

    //Path
    public final HTTPRequestPathIntegerParam         building_id   = new HTTPRequestPathIntegerParam();
    public final HTTPRequestPathIntegerRangeParam    start_end     = new HTTPRequestPathIntegerRangeParam();


    //Query String
    public final HTTPRequestQueryStringIntegerParam  school_id        = new HTTPRequestQueryStringIntegerParam("school_id");
    public final HTTPRequestQueryStringStringParam   name;
    public final HTTPRequestQueryStringDoubleParam   latitude;
    public final HTTPRequestQueryStringDoubleParam   longitude;
    public final HTTPRequestQueryStringIntegerParam  campus_tour_id;
    public final HTTPRequestQueryStringStringParam   location_type;
    public final HTTPRequestQueryStringIntegerParam  school_campus_id;


    /**
     * Creates the final query holders inside the constructor; each must be assigned exactly once
     * here, or the class will not compile.
     */
    public CampusPOIGetRequestParamSet(final @Nullable Integer school_id) {
        this.school_id.setValue(school_id);
        name = new HTTPRequestQueryStringStringParam("name");
        latitude = new HTTPRequestQueryStringDoubleParam("latitude");
        longitude = new HTTPRequestQueryStringDoubleParam("longitude");
        campus_tour_id = new HTTPRequestQueryStringIntegerParam("campus_tour_id");
        location_type = new HTTPRequestQueryStringStringParam("location_type");
        school_campus_id = new HTTPRequestQueryStringIntegerParam("school_campus_id");

        // Derived from the argument alone: passing 7 gives true, passing null gives false.
        this.nsRequest = school_id != null;
    }

    @Override
    protected void fillListWithRequestPathParams(final List<AbstractHTTPRequestPathParam<?>> out) {
        // Building id and range are both always listed, id first.
        out.add(building_id);
        out.add(start_end);
    }

    @Override
    protected void fillListWithRequestQueryStringParams(final List<AbstractHTTPRequestQueryStringParam<?>> out) {
        // All seven query holders are listed in declaration order, school_id first.
        out.add(school_id);
        out.add(name);
        out.add(latitude);
        out.add(longitude);
        out.add(campus_tour_id);
        out.add(location_type);
        out.add(school_campus_id);
    }
}
