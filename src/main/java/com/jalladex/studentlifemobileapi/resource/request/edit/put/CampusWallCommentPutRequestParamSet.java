/*
 * PUT param set for a campus wall comment, addressed by an integer id in the path. Its body params
 * are integer like and fb_share values, the comment text and a list of comment image URLs.
 */
package com.jalladex.studentlifemobileapi.resource.request.edit.put;

import androidx.annotation.NonNull;

import com.jalladex.studentlifemobileapi.resource.CampusWallComment;
import com.jalladex.studentlifemobileapi.resource.request.edit.param.AbstractHTTPRequestEditParam;
import com.jalladex.studentlifemobileapi.resource.request.edit.param.HTTPRequestEditArrayParam;
import com.jalladex.studentlifemobileapi.resource.request.edit.param.HTTPRequestEditIntegerParam;
import com.jalladex.studentlifemobileapi.resource.request.edit.param.HTTPRequestEditStringParam;

import java.util.List;

public class CampusWallCommentPutRequestParamSet extends AbstractPutByIntIdRequestParamSet<CampusWallComment> {
	public final HTTPRequestEditIntegerParam like = new HTTPRequestEditIntegerParam("like");
	public final HTTPRequestEditStringParam comment = new HTTPRequestEditStringParam("comment");
	/**
	 * An array param, unlike the scalar integer and string params beside it.
	 */
	public final HTTPRequestEditArrayParam comment_image_url_list = new HTTPRequestEditArrayParam("comment_image_url_list");
	public final HTTPRequestEditIntegerParam fb_share = new HTTPRequestEditIntegerParam("fb_share");

	/**
	 * The id becomes the path param through the parent constructor.
	 */
	public CampusWallCommentPutRequestParamSet(int id) {
		super(id);
	}

	@Override
	protected void fillListWithRequestEditParams(@NonNull List<AbstractHTTPRequestEditParam<?>> paramList) {
		paramList.add(like);
		paramList.add(comment);
		paramList.add(comment_image_url_list);
		paramList.add(fb_share);
	}
}
