/*
 * Holds the parameters of a PUT request that edits one SocialGroupComment by int id: a like flag,
 * new comment text, a list of comment image URLs and a share flag. The fields are created at
 * declaration, and the constructor only forwards the id to the base class.
 * fillListWithRequestEditParams hands all four params to the list the base class supplies.
 */
package com.jalladex.studentlifemobileapi.resource.request.edit.put;

import androidx.annotation.NonNull;

import com.jalladex.studentlifemobileapi.resource.SocialGroupComment;
import com.jalladex.studentlifemobileapi.resource.request.edit.param.AbstractHTTPRequestEditParam;
import com.jalladex.studentlifemobileapi.resource.request.edit.param.HTTPRequestEditArrayParam;
import com.jalladex.studentlifemobileapi.resource.request.edit.param.HTTPRequestEditIntegerParam;
import com.jalladex.studentlifemobileapi.resource.request.edit.param.HTTPRequestEditStringParam;

import java.util.List;

public class SocialGroupCommentPutRequestParamSet extends AbstractPutByIntIdRequestParamSet<SocialGroupComment> {

    public final @NonNull HTTPRequestEditIntegerParam like = new HTTPRequestEditIntegerParam("like");
    public final @NonNull HTTPRequestEditStringParam comment = new HTTPRequestEditStringParam("comment");
    /**
     * An array param, unlike the single-value like, comment and fb_share params.
     */
    public final @NonNull HTTPRequestEditArrayParam comment_image_url_list = new HTTPRequestEditArrayParam("comment_image_url_list");
    public final @NonNull HTTPRequestEditIntegerParam fb_share = new HTTPRequestEditIntegerParam("fb_share");

    public SocialGroupCommentPutRequestParamSet(final int socialGroupCommentId) {
        super(socialGroupCommentId);
    }

    @Override
    protected void fillListWithRequestEditParams(final @NonNull List<AbstractHTTPRequestEditParam<?>> list) {
        // Appends all four edit params in declaration order.
        list.add(like);
        list.add(comment);
        list.add(comment_image_url_list);
        list.add(fb_share);
    }

}
