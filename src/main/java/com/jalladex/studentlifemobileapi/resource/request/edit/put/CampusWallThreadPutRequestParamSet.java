/*
 * PUT param set for a campus wall thread, addressed by an integer id in the path. Its body params
 * are an integer like value, the message text and a list of message image URLs.
 */
package com.jalladex.studentlifemobileapi.resource.request.edit.put;

import androidx.annotation.NonNull;

import com.jalladex.studentlifemobileapi.resource.CampusWallThread;
import com.jalladex.studentlifemobileapi.resource.request.edit.param.AbstractHTTPRequestEditParam;
import com.jalladex.studentlifemobileapi.resource.request.edit.param.HTTPRequestEditArrayParam;
import com.jalladex.studentlifemobileapi.resource.request.edit.param.HTTPRequestEditIntegerParam;
import com.jalladex.studentlifemobileapi.resource.request.edit.param.HTTPRequestEditStringParam;

import java.util.List;

public class CampusWallThreadPutRequestParamSet extends AbstractPutByIntIdRequestParamSet<CampusWallThread> {
	public final HTTPRequestEditIntegerParam like = new HTTPRequestEditIntegerParam("like");
	public final HTTPRequestEditStringParam message = new HTTPRequestEditStringParam("message");
	public final HTTPRequestEditArrayParam message_image_url_list = new HTTPRequestEditArrayParam("message_image_url_list");

	/**
	 * Forwards the thread id to the parent, which stores it in the id path param.
	 */
	public CampusWallThreadPutRequestParamSet(int id) {
		super(id);
	}

	@Override
	protected void fillListWithRequestEditParams(@NonNull List<AbstractHTTPRequestEditParam<?>> paramList) {
		paramList.add(like);
		paramList.add(message);
		paramList.add(message_image_url_list);
	}
}
