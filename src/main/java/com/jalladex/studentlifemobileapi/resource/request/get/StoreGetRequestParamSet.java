/*
 * Holds the GET parameters for stores: a store id and start/end range in the path, plus seven
 * query parameters. These cover category, school, a search string, latitude and longitude, a user
 * id and post_as. School id is the only private parameter, so the constructor is the only shown
 * place that sets it, and the same argument sets the inherited nsRequest flag. The fill methods
 * hand all of these to the base class in declaration order.
 */
package com.jalladex.studentlifemobileapi.resource.request.get;

import com.jalladex.studentlifemobileapi.resource.Store;
import com.jalladex.studentlifemobileapi.resource.request.param.AbstractHTTPRequestPathParam;
import com.jalladex.studentlifemobileapi.resource.request.param.AbstractHTTPRequestQueryStringParam;
import com.jalladex.studentlifemobileapi.resource.request.param.HTTPRequestPathIntegerParam;
import com.jalladex.studentlifemobileapi.resource.request.param.HTTPRequestPathIntegerRangeParam;
import com.jalladex.studentlifemobileapi.resource.request.param.HTTPRequestQueryStringDoubleParam;
import com.jalladex.studentlifemobileapi.resource.request.param.HTTPRequestQueryStringIntegerParam;
import com.jalladex.studentlifemobileapi.resource.request.param.HTTPRequestQueryStringStringParam;

import java.util.List;

public class StoreGetRequestParamSet extends AbstractGetRequestParamSet<Store> {
	
	public final HTTPRequestPathIntegerParam store_id = new HTTPRequestPathIntegerParam();
	public final HTTPRequestPathIntegerRangeParam start_end = new HTTPRequestPathIntegerRangeParam();
	
	public final HTTPRequestQueryStringIntegerParam category_id =  new HTTPRequestQueryStringIntegerParam("category_id");
	private final HTTPRequestQueryStringIntegerParam school_id =  new HTTPRequestQueryStringIntegerParam("school_id");
	public final HTTPRequestQueryStringStringParam search_str =  new HTTPRequestQueryStringStringParam("search_str");
	
	/**
	 * Latitude and longitude are double-valued, unlike the integer and string parameters around
	 * them.
	 */
	public final HTTPRequestQueryStringDoubleParam latitude = new HTTPRequestQueryStringDoubleParam("latitude");
	public final HTTPRequestQueryStringDoubleParam longitude = new HTTPRequestQueryStringDoubleParam("longitude");
	
	public final HTTPRequestQueryStringIntegerParam user_id =  new HTTPRequestQueryStringIntegerParam("user_id");
	public final HTTPRequestQueryStringIntegerParam post_as =  new HTTPRequestQueryStringIntegerParam("post_as");
	
	/**
	 * Passing null gives a set with no school id value and nsRequest false. Passing a value such
	 * as 5 stores it and sets nsRequest true.
	 */
	public StoreGetRequestParamSet(final Integer cp_schoolId){
		school_id.setValue(cp_schoolId);
		nsRequest = cp_schoolId != null; 
	}

	@Override
	protected void fillListWithRequestPathParams(List<AbstractHTTPRequestPathParam<?>> l_requestPathParams) {
		l_requestPathParams.add(store_id);
		l_requestPathParams.add(start_end);
	}

	@Override
	protected void fillListWithRequestQueryStringParams(
			List<AbstractHTTPRequestQueryStringParam<?>> l_requestQueryStringParams) {
		// school_id is listed even when it holds null, so whatever the base class does with unset
		// parameters applies to it as well.
		l_requestQueryStringParams.add(category_id);
		l_requestQueryStringParams.add(school_id);
		l_requestQueryStringParams.add(search_str);
		l_requestQueryStringParams.add(latitude);
		l_requestQueryStringParams.add(longitude);
		l_requestQueryStringParams.add(user_id);
		l_requestQueryStringParams.add(post_as);
	}
}
