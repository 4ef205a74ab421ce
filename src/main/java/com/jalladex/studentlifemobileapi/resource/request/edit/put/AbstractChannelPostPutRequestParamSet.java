/*
 * Shared PUT param set for channel posts and comments. The integer id goes in the path, and the
 * acting member's type and id, the message text and an image list go in the body.
 */
package com.jalladex.studentlifemobileapi.resource.request.edit.put;

import androidx.annotation.NonNull;

import com.jalladex.studentlifemobileapi.resource.AbstractChannelPost;
import com.jalladex.studentlifemobileapi.resource.request.edit.param.AbstractHTTPRequestEditParam;
import com.jalladex.studentlifemobileapi.resource.request.edit.param.HTTPRequestEditArrayParam;
import com.jalladex.studentlifemobileapi.resource.request.edit.param.HTTPRequestEditIntegerParam;
import com.jalladex.studentlifemobileapi.resource.request.edit.param.HTTPRequestEditStringParam;

import java.util.List;

abstract class AbstractChannelPostPutRequestParamSet<T extends AbstractChannelPost> extends AbstractPutByIntIdRequestParamSet<T> {
	public final HTTPRequestEditIntegerParam as_member_type = new HTTPRequestEditIntegerParam("as_member_type");
	public final HTTPRequestEditIntegerParam as_member_id = new HTTPRequestEditIntegerParam("as_member_id");
	public final HTTPRequestEditStringParam message = new HTTPRequestEditStringParam("message");
	public final HTTPRequestEditArrayParam image_list = new HTTPRequestEditArrayParam("image_list");

	/**
	 * Package-private, so only param sets in this package can build one; the id goes into the
	 * parent's path param.
	 */
	AbstractChannelPostPutRequestParamSet(final int id) {
		super(id);
	}

	@Override
	protected void fillListWithRequestEditParams(@NonNull final List<AbstractHTTPRequestEditParam<?>> paramList) {
		paramList.add(as_member_type);
		paramList.add(as_member_id);
		paramList.add(message);
		paramList.add(image_list);
	}
}
