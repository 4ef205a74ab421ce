/*
 * Holds the GET parameters for store announcements: an id and a start/end range in the path, and a
 * school id in the query string. The school id is supplied at construction. The same argument also
 * decides the inherited nsRequest flag, so the two start out consistent with each other.
 */
package com.jalladex.studentlifemobileapi.resource.request.get;

import com.jalladex.studentlifemobileapi.resource.StoreAnnouncement;
import com.jalladex.studentlifemobileapi.resource.request.param.AbstractHTTPRequestPathParam;
import com.jalladex.studentlifemobileapi.resource.request.param.AbstractHTTPRequestQueryStringParam;
import com.jalladex.studentlifemobileapi.resource.request.param.HTTPRequestPathIntegerParam;
import com.jalladex.studentlifemobileapi.resource.request.param.HTTPRequestPathIntegerRangeParam;
import com.jalladex.studentlifemobileapi.resource.request.param.HTTPRequestQueryStringIntegerParam;

import java.util.List;

public class StoreAnnouncementGetRequestParamSet extends AbstractGetRequestParamSet<StoreAnnouncement> {
	
	public final HTTPRequestPathIntegerParam announcement_id = new HTTPRequestPathIntegerParam();
	public final HTTPRequestPathIntegerRangeParam start_end = new HTTPRequestPathIntegerRangeParam();
	
	public final HTTPRequestQueryStringIntegerParam school_id =  new HTTPRequestQueryStringIntegerParam("school_id");
	
	/**
	 * A null school id leaves school_id holding null and nsRequest false. Any non-null value, for
	 * example 12, is stored in school_id and sets nsRequest to true.
	 */
	public StoreAnnouncementGetRequestParamSet(final Integer cp_schoolId){
		school_id.setValue(cp_schoolId);
		nsRequest = cp_schoolId != null; 
	}

	@Override
	protected void fillListWithRequestPathParams(List<AbstractHTTPRequestPathParam<?>> l_requestPathParams) {
		l_requestPathParams.add(announcement_id);
		l_requestPathParams.add(start_end);
	}

	@Override
	protected void fillListWithRequestQueryStringParams(
			List<AbstractHTTPRequestQueryStringParam<?>> l_requestQueryStringParams) {
		l_requestQueryStringParams.add(school_id);
	}
}
