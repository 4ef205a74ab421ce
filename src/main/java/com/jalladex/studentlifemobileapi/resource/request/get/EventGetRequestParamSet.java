/*
 * Describes the parameters for reading events: two path parameters and seven query-string
 * parameters held as public final fields that callers fill in. The two overridden hooks hand these
 * fields to the base class in a fixed order. The constructor choice only decides the inherited
 * nsRequest flag.
 */
package com.jalladex.studentlifemobileapi.resource.request.get;

import com.jalladex.studentlifemobileapi.resource.Event;
import com.jalladex.studentlifemobileapi.resource.request.param.AbstractHTTPRequestPathParam;
import com.jalladex.studentlifemobileapi.resource.request.param.AbstractHTTPRequestQueryStringParam;
import com.jalladex.studentlifemobileapi.resource.request.param.HTTPRequestPathIntegerParam;
import com.jalladex.studentlifemobileapi.resource.request.param.HTTPRequestPathIntegerRangeParam;
import com.jalladex.studentlifemobileapi.resource.request.param.HTTPRequestQueryStringIntegerParam;
import com.jalladex.studentlifemobileapi.resource.request.param.HTTPRequestQueryStringStringParam;

import java.util.List;

public class EventGetRequestParamSet extends AbstractGetRequestParamSet<Event> {
	
	/**
	 * Path and range parameters are created without a key, unlike the query-string fields below,
	 * which each carry the key used in the query string.
	 */
	public final HTTPRequestPathIntegerParam 		event_id 		= new HTTPRequestPathIntegerParam();
	public final HTTPRequestPathIntegerRangeParam 	start_end 		= new HTTPRequestPathIntegerRangeParam();
	public final HTTPRequestQueryStringIntegerParam store_id 		= new HTTPRequestQueryStringIntegerParam("store_id");
	public final HTTPRequestQueryStringIntegerParam school_id		= new HTTPRequestQueryStringIntegerParam("school_id");
	public final HTTPRequestQueryStringStringParam  search_str		= new HTTPRequestQueryStringStringParam("search_str");
	public final HTTPRequestQueryStringIntegerParam attending_only	= new HTTPRequestQueryStringIntegerParam("attending_only");
	public final HTTPRequestQueryStringIntegerParam verified_attended_only = new HTTPRequestQueryStringIntegerParam("verified_attended_only");
	public final HTTPRequestQueryStringIntegerParam no_feedback_only 	   = new HTTPRequestQueryStringIntegerParam("no_feedback_only");
	public final HTTPRequestQueryStringIntegerParam featured_only 		   = new HTTPRequestQueryStringIntegerParam("featured_only");

	/**
	 * Delegates to the boolean constructor, so new EventGetRequestParamSet() behaves exactly like
	 * new EventGetRequestParamSet(false).
	 */
	public EventGetRequestParamSet(){
		this(false);
	}
	
	/**
	 * Stores the flag in the inherited nsRequest field; nothing else in this class reads it.
	 */
	public EventGetRequestParamSet(boolean nsRequest){
		this.nsRequest = nsRequest;
	}

	/**
	 * Appends event_id before start_end and does not call the superclass version, so any path
	 * parameters the base class adds are not included.
	 */
	@Override protected void fillListWithRequestPathParams(List<AbstractHTTPRequestPathParam<?>> params) { 
		params.add(event_id);
		params.add(start_end);
	}

	/**
	 * Appends all seven query-string fields in declaration order, whether or not each has been
	 * given a value.
	 */
	@Override protected void fillListWithRequestQueryStringParams(List<AbstractHTTPRequestQueryStringParam<?>> params) {
		params.add(store_id);
		params.add(school_id);
		params.add(search_str);
		params.add(attending_only);
		params.add(verified_attended_only);
		params.add(no_feedback_only);
		params.add(featured_only);
	}

}
