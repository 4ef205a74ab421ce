/*
 * Collects the path and query-string parameters for a GET request that returns CampusService
 * resources. A caller creates it with an optional school id and sets values on the public
 * parameter fields. The two fill methods then add those parameters, in a fixed order, to the lists
 * they are handed. The school id becomes the school_id query value and also decides the inherited
 * nsRequest flag.
 */
package com.jalladex.studentlifemobileapi.resource.request.get;

import androidx.annotation.Nullable;

import com.jalladex.studentlifemobileapi.resource.CampusService;
import com.jalladex.studentlifemobileapi.resource.request.param.AbstractHTTPRequestPathParam;
import com.jalladex.studentlifemobileapi.resource.request.param.AbstractHTTPRequestQueryStringParam;
import com.jalladex.studentlifemobileapi.resource.request.param.HTTPRequestPathIntegerParam;
import com.jalladex.studentlifemobileapi.resource.request.param.HTTPRequestPathIntegerRangeParam;
import com.jalladex.studentlifemobileapi.resource.request.param.HTTPRequestQueryStringIntegerParam;
import com.jalladex.studentlifemobileapi.resource.request.param.HTTPRequestQueryStringStringParam;

import java.util.List;

public class CampusServiceGetRequestParamSet extends AbstractGetRequestParamSet<CampusService> {

    /*
     * API Params
     */
    public final HTTPRequestPathIntegerParam campus_service_id = new HTTPRequestPathIntegerParam();
    public final HTTPRequestPathIntegerRangeParam start_end = new HTTPRequestPathIntegerRangeParam();

    public final HTTPRequestQueryStringIntegerParam school_id = new HTTPRequestQueryStringIntegerParam("school_id");
    /**
     * These blank finals get their parameter objects in the constructor, so each must be assigned
     * exactly once there. The school_id above already exists before the constructor body runs.
     */
    public final HTTPRequestQueryStringIntegerParam store_id;
    public final HTTPRequestQueryStringIntegerParam category_only;

    public final HTTPRequestQueryStringStringParam name;
    public final HTTPRequestQueryStringStringParam category_ids;
    public final HTTPRequestQueryStringStringParam x_category_ids;

    public final HTTPRequestQueryStringIntegerParam is_featured;
    public final HTTPRequestQueryStringStringParam campus_service_ids;

    public CampusServiceGetRequestParamSet(@Nullable final Integer schoolId) {

        super();

        // The field initializer has already created school_id by this point, so this call always
        // reaches a live object.
        this.school_id.setValue(schoolId);

        this.store_id = new HTTPRequestQueryStringIntegerParam("store_id");
        this.category_only = new HTTPRequestQueryStringIntegerParam("category_only");
        this.name = new HTTPRequestQueryStringStringParam("name");
        this.category_ids = new HTTPRequestQueryStringStringParam("category_ids");
        this.x_category_ids = new HTTPRequestQueryStringStringParam("x_category_ids");
        this.is_featured = new HTTPRequestQueryStringIntegerParam("is_featured");
        this.campus_service_ids = new HTTPRequestQueryStringStringParam("campus_service_ids");

        // Example: a schoolId of 12 gives nsRequest true and school_id 12, while null gives false.
        this.nsRequest = schoolId != null;
    }

    @Override
    protected void fillListWithRequestPathParams(final List<AbstractHTTPRequestPathParam<?>> params) {

        params.add(campus_service_id);
        params.add(start_end);
    }

    /**
     * Adds all eight query-string parameters without calling the base version, so anything the
     * base version would add is left out.
     */
    @Override
    protected void fillListWithRequestQueryStringParams(final List<AbstractHTTPRequestQueryStringParam<?>> params) {

        params.add(school_id);
        params.add(store_id);
        params.add(category_only);
        params.add(name);
        params.add(category_ids);
        params.add(x_category_ids);
        params.add(is_featured);
        params.add(campus_service_ids);
    }
}
