/*
 * POST parameter set for a campus wall comment: callers set the five public params, and the fill
 * method lists them for the body built by AbstractPostRequestParamSet.
 */
package com.jalladex.studentlifemobileapi.resource.request.edit.post;

import androidx.annotation.NonNull;

import com.jalladex.studentlifemobileapi.resource.CampusWallComment;
import com.jalladex.studentlifemobileapi.resource.request.edit.param.AbstractHTTPRequestEditParam;
import com.jalladex.studentlifemobileapi.resource.request.edit.param.HTTPRequestEditArrayParam;
import com.jalladex.studentlifemobileapi.resource.request.edit.param.HTTPRequestEditIntegerParam;
import com.jalladex.studentlifemobileapi.resource.request.edit.param.HTTPRequestEditStringParam;
import com.jalladex.studentlifemobileapi.resource.request.param.AbstractHTTPRequestPathParam;

import java.util.List;

public class CampusWallCommentPostRequestParamSet extends AbstractPostRequestParamSet<CampusWallComment> {
	public final HTTPRequestEditStringParam       comment                     = new HTTPRequestEditStringParam("comment");
	public final HTTPRequestEditIntegerParam      thread_id                   = new HTTPRequestEditIntegerParam("thread_id");
	/**
	 * Declared as an integer param, so a flag like this one is sent as a number, not a JSON
	 * boolean.
	 */
	public final HTTPRequestEditIntegerParam      is_anonymous                = new HTTPRequestEditIntegerParam("is_anonymous");
	public final HTTPRequestEditIntegerParam      post_type                   = new HTTPRequestEditIntegerParam("post_type");
	/**
	 * Holds a PrimitiveObjectsArray, sent as a nested JSON array through
	 * HTTPRequestEditArrayParam.
	 */
	public final HTTPRequestEditArrayParam        comment_image_url_list      = new HTTPRequestEditArrayParam("comment_image_url_list");
	
	@Override
	protected void fillListWithRequestEditParams(final @NonNull List<AbstractHTTPRequestEditParam<?>> list) {
		list.add(comment);
		list.add(thread_id);
		list.add(is_anonymous);
		list.add(post_type);
		list.add(comment_image_url_list);
	}
	
	/**
	 * Left empty, so this request carries no path params.
	 */
	@Override
	protected void fillListWithRequestPathParams(final List<AbstractHTTPRequestPathParam<?>> list) {}
}
