/*
 * Parameter set for SchoolTerm GET requests that declares no fields of its own and adds no path
 * parameters.
 */
package com.jalladex.studentlifemobileapi.resource.request.get;

import com.jalladex.studentlifemobileapi.resource.SchoolTerm;
import com.jalladex.studentlifemobileapi.resource.request.param.AbstractHTTPRequestPathParam;

import java.util.List;

public class SchoolTermGetRequestParamSet extends AbstractGetRequestParamSet<SchoolTerm> {

	public SchoolTermGetRequestParamSet() {
		super();
	}
	
	/**
	 * Empty body, so the path list handed in is left unchanged.
	 */
	@Override
	protected void fillListWithRequestPathParams(List<AbstractHTTPRequestPathParam<?>> all) {
		
	}

}
