/*
 * Holds the parameters for Search GET requests: an integer range in the path and four query-string
 * parameters, of which the school id is private and fixed at construction. As in the exam-time
 * set, the constructor derives the inherited nsRequest flag from that school id. The search
 * string, object types and searchable-types flag are public for callers to set.
 */
package com.jalladex.studentlifemobileapi.resource.request.get;

import com.jalladex.studentlifemobileapi.resource.Search;
import com.jalladex.studentlifemobileapi.resource.request.param.AbstractHTTPRequestPathParam;
import com.jalladex.studentlifemobileapi.resource.request.param.AbstractHTTPRequestQueryStringParam;
import com.jalladex.studentlifemobileapi.resource.request.param.HTTPRequestPathIntegerRangeParam;
import com.jalladex.studentlifemobileapi.resource.request.param.HTTPRequestQueryStringIntegerParam;
import com.jalladex.studentlifemobileapi.resource.request.param.HTTPRequestQueryStringStringParam;

import java.util.List;

public class SearchGetRequestParamSet  extends AbstractGetRequestParamSet<Search> {

	public final HTTPRequestPathIntegerRangeParam   start_end = new HTTPRequestPathIntegerRangeParam();
	
	/**
	 * Private and set only in the constructor.
	 */
	private final HTTPRequestQueryStringIntegerParam school_id    = new HTTPRequestQueryStringIntegerParam("school_id");
	public final HTTPRequestQueryStringIntegerParam  get_searchable_obj_types;
	public final HTTPRequestQueryStringStringParam	 search_str;
	public final HTTPRequestQueryStringStringParam	 obj_types;
	
	public SearchGetRequestParamSet(Integer schoolId) {
		super();
		this.school_id.setValue(schoolId);
		this.get_searchable_obj_types = new HTTPRequestQueryStringIntegerParam("get_searchable_obj_types");
		this.search_str = new HTTPRequestQueryStringStringParam("search_str");
		this.obj_types = new HTTPRequestQueryStringStringParam("obj_types");
		
		// True only for a non-null school id; for example, new SearchGetRequestParamSet(null)
		// yields false.
		this.nsRequest = schoolId != null;
	}

	@Override
	protected void fillListWithRequestPathParams(List<AbstractHTTPRequestPathParam<?>> all) {
		all.add(start_end);
	}
	
	/**
	 * Adds the fixed school id first, then the three caller-set parameters.
	 */
	@Override
	protected void fillListWithRequestQueryStringParams(
			List<AbstractHTTPRequestQueryStringParam<?>> target) {
		target.add(school_id);
		target.add(get_searchable_obj_types);
		target.add(search_str);
		target.add(obj_types);
	}
}
