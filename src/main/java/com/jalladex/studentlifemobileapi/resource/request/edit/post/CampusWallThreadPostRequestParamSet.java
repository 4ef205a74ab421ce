/*
 * POST parameter set for a campus wall thread: callers set the five public params, and the fill
 * method lists them in order for the body built by AbstractPostRequestParamSet.
 */
package com.jalladex.studentlifemobileapi.resource.request.edit.post;

import androidx.annotation.NonNull;

import com.jalladex.studentlifemobileapi.resource.CampusWallThread;
import com.jalladex.studentlifemobileapi.resource.request.edit.param.AbstractHTTPRequestEditParam;
import com.jalladex.studentlifemobileapi.resource.request.edit.param.HTTPRequestEditArrayParam;
import com.jalladex.studentlifemobileapi.resource.request.edit.param.HTTPRequestEditIntegerParam;
import com.jalladex.studentlifemobileapi.resource.request.edit.param.HTTPRequestEditStringParam;
import com.jalladex.studentlifemobileapi.resource.request.param.AbstractHTTPRequestPathParam;

import java.util.List;

public class CampusWallThreadPostRequestParamSet extends AbstractPostRequestParamSet<CampusWallThread> {
	
	/**
	 * Typed as the abstract base, so callers see only the shared param methods, yet it is still a
	 * string param underneath.
	 */
	public final AbstractHTTPRequestEditParam<String> message                = new HTTPRequestEditStringParam("message");
	public final HTTPRequestEditIntegerParam          is_anonymous           = new HTTPRequestEditIntegerParam("is_anonymous");
	public final HTTPRequestEditIntegerParam          post_type              = new HTTPRequestEditIntegerParam("post_type");
	public final HTTPRequestEditArrayParam            message_image_url_list = new HTTPRequestEditArrayParam("message_image_url_list");
	/**
	 * An integer param, so this flag is sent as a number rather than a JSON boolean.
	 */
	public final HTTPRequestEditIntegerParam          is_global              = new HTTPRequestEditIntegerParam("is_global");

	
	@Override
	protected void fillListWithRequestEditParams(final @NonNull List<AbstractHTTPRequestEditParam<?>> list) {
		list.add(message);
		list.add(is_anonymous);
		list.add(post_type);
		list.add(message_image_url_list);
		list.add(is_global);
	}
	
	@Override
	protected void fillListWithRequestPathParams(final List<AbstractHTTPRequestPathParam<?>> list) {}
}
