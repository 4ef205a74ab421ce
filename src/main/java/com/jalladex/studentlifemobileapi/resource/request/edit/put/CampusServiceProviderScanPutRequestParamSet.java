/*
 * PUT param set for a service provider scan with two body params, an integer verification method
 * and its string data. It has no path or query-string params, since it keeps the parent's empty
 * hooks.
 */
package com.jalladex.studentlifemobileapi.resource.request.edit.put;

import androidx.annotation.NonNull;

import com.jalladex.studentlifemobileapi.resource.CampusServiceProviderScan;
import com.jalladex.studentlifemobileapi.resource.request.edit.param.AbstractHTTPRequestEditParam;
import com.jalladex.studentlifemobileapi.resource.request.edit.param.HTTPRequestEditIntegerParam;
import com.jalladex.studentlifemobileapi.resource.request.edit.param.HTTPRequestEditStringParam;

import java.util.List;

public class CampusServiceProviderScanPutRequestParamSet extends AbstractPutRequestParamSet<CampusServiceProviderScan> {
	public final HTTPRequestEditIntegerParam checkin_verification_method = new HTTPRequestEditIntegerParam("checkin_verification_method");
	public final HTTPRequestEditStringParam checkin_verification_data = new HTTPRequestEditStringParam("checkin_verification_data");

	@Override
	protected void fillListWithRequestEditParams(@NonNull List<AbstractHTTPRequestEditParam<?>> paramList) {
		// Both values are body params, listed in declaration order with the method before the
		// data.
		paramList.add(checkin_verification_method);
		paramList.add(checkin_verification_data);
	}
}
