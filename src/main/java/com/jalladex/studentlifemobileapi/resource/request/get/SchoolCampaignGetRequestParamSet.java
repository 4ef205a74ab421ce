/*
 * Describes the read parameters for school campaigns: a campaign id and a range in the path, and a
 * school id filter in the query string. The only constructor requires the nsRequest flag, so
 * callers must choose it explicitly. There is no no-argument form as in the event and grade sets.
 */
package com.jalladex.studentlifemobileapi.resource.request.get;

import com.jalladex.studentlifemobileapi.resource.SchoolCampaign;
import com.jalladex.studentlifemobileapi.resource.request.param.AbstractHTTPRequestPathParam;
import com.jalladex.studentlifemobileapi.resource.request.param.AbstractHTTPRequestQueryStringParam;
import com.jalladex.studentlifemobileapi.resource.request.param.HTTPRequestPathIntegerParam;
import com.jalladex.studentlifemobileapi.resource.request.param.HTTPRequestPathIntegerRangeParam;
import com.jalladex.studentlifemobileapi.resource.request.param.HTTPRequestQueryStringIntegerParam;

import java.util.List;

public class SchoolCampaignGetRequestParamSet extends AbstractGetRequestParamSet<SchoolCampaign> {
    
    /**
     * All three fields are public, so callers set their values after construction.
     */
    public final HTTPRequestPathIntegerParam school_campaign_id = new HTTPRequestPathIntegerParam();
    public final HTTPRequestPathIntegerRangeParam start_end = new HTTPRequestPathIntegerRangeParam();
    public final HTTPRequestQueryStringIntegerParam school_id = new HTTPRequestQueryStringIntegerParam("school_id");
    
    /**
     * Stores the flag in the inherited nsRequest field and sets nothing else.
     */
    public SchoolCampaignGetRequestParamSet(boolean nsRequest){
        this.nsRequest = nsRequest;
    }
    
    /**
     * Adds school_campaign_id before start_end, without calling the superclass version.
     */
    @Override protected void fillListWithRequestPathParams(List<AbstractHTTPRequestPathParam<?>> params) {
        params.add(school_campaign_id);
        params.add(start_end);
    }
    /**
     * school_id is the only query-string parameter this set adds.
     */
    @Override protected void fillListWithRequestQueryStringParams(List<AbstractHTTPRequestQueryStringParam<?>> params) {
        params.add(school_id);
    }

}
