/*
 * PUT param set for a channel membership request, addressed by an integer id in the path; its only
 * body param is an integer status.
 */
package com.jalladex.studentlifemobileapi.resource.request.edit.put;

import androidx.annotation.NonNull;

import com.jalladex.studentlifemobileapi.resource.ChannelMembershipRequest;
import com.jalladex.studentlifemobileapi.resource.request.edit.param.AbstractHTTPRequestEditParam;
import com.jalladex.studentlifemobileapi.resource.request.edit.param.HTTPRequestEditIntegerParam;

import java.util.List;

public class ChannelMembershipRequestPutRequestParamSet extends AbstractPutByIntIdRequestParamSet<ChannelMembershipRequest> {
	@NonNull
	public final HTTPRequestEditIntegerParam status = new HTTPRequestEditIntegerParam("status");

	public ChannelMembershipRequestPutRequestParamSet(int id) {
		super(id);
	}

	@Override
	protected void fillListWithRequestEditParams(@NonNull List<AbstractHTTPRequestEditParam<?>> paramList) {
		// Calls the parent first so any params it lists stay ahead of status; the parent shown
		// adds none.
		super.fillListWithRequestEditParams(paramList);
		paramList.add(status);
	}
}
