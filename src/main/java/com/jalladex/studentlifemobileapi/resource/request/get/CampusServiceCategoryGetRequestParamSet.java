/*
 * Builds the GET query for campus service categories from one optional school_id param.
 */
package com.jalladex.studentlifemobileapi.resource.request.get;

import androidx.annotation.Nullable;

import com.jalladex.studentlifemobileapi.resource.CampusServiceCategory;
import com.jalladex.studentlifemobileapi.resource.request.param.AbstractHTTPRequestQueryStringParam;
import com.jalladex.studentlifemobileapi.resource.request.param.HTTPRequestQueryStringIntegerParam;

import java.util.List;

public class CampusServiceCategoryGetRequestParamSet extends AbstractGetRequestParamSet<CampusServiceCategory> {

	private final HTTPRequestQueryStringIntegerParam school_id = new HTTPRequestQueryStringIntegerParam("school_id");

	public CampusServiceCategoryGetRequestParamSet(@Nullable final Integer schoolId) {
		this.school_id.setValue(schoolId);
		// nsRequest is true only when a school id is given. With null, school_id still gets the
		// null value and nsRequest is false.
		this.nsRequest = schoolId != null;
	}

	@Override
	protected void fillListWithRequestQueryStringParams(final List<AbstractHTTPRequestQueryStringParam<?>> out) {
		out.add(school_id);
	}
}
