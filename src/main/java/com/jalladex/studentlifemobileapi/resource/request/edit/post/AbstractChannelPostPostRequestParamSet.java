/*
 * Shared POST parameters for channel posts: subclasses inherit the public fields below, set their
 * values, and the fill method adds them to the body list after whatever the parent adds.
 */
package com.jalladex.studentlifemobileapi.resource.request.edit.post;

import androidx.annotation.NonNull;

import com.jalladex.studentlifemobileapi.resource.AbstractChannelPost;
import com.jalladex.studentlifemobileapi.resource.request.edit.param.AbstractHTTPRequestEditParam;
import com.jalladex.studentlifemobileapi.resource.request.edit.param.HTTPRequestEditArrayParam;
import com.jalladex.studentlifemobileapi.resource.request.edit.param.HTTPRequestEditIntegerParam;
import com.jalladex.studentlifemobileapi.resource.request.edit.param.HTTPRequestEditStringParam;

import java.util.List;

abstract class AbstractChannelPostPostRequestParamSet<T extends AbstractChannelPost> extends AbstractPostRequestParamSet<T> {
	
	/**
	 * Each field's constructor argument is the name the parameter is sent under.
	 */
	public final HTTPRequestEditIntegerParam channel_id          = new HTTPRequestEditIntegerParam("channel_id");
	public final HTTPRequestEditIntegerParam parent_post_id      = new HTTPRequestEditIntegerParam("parent_post_id");
	public final HTTPRequestEditStringParam  message             = new HTTPRequestEditStringParam("message");
	/**
	 * Takes a PrimitiveObjectsArray, sent as a JSON array rather than a scalar.
	 */
	public final HTTPRequestEditArrayParam   image_list             = new HTTPRequestEditArrayParam("image_list");
	public final HTTPRequestEditIntegerParam as_member_id 		= new HTTPRequestEditIntegerParam("as_member_id");
	public final HTTPRequestEditIntegerParam as_member_type 	= new HTTPRequestEditIntegerParam("as_member_type");
	
	public AbstractChannelPostPostRequestParamSet() {}
	
	@Override
	protected void fillListWithRequestEditParams(final @NonNull List<AbstractHTTPRequestEditParam<?>> list) {
		// Parent entries come first and these six follow in declaration order; subclasses that
		// call super before adding their own keep that order.
		super.fillListWithRequestEditParams(list);

		list.add(channel_id);
		list.add(parent_post_id);
		list.add(message);
		list.add(image_list);
		list.add(as_member_id);
		list.add(as_member_type);

	}
}
