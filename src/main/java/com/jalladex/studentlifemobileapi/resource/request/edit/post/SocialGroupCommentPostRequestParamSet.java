/*
 * Collects the fields for creating a SocialGroupComment as six public edit parameters. The
 * constructor creates all six empty, and the caller sets them before sending. They are integer
 * parameters, the comment string, and the array parameter comment_image_url_list. The fill method
 * adds all six in declaration order, and no path parameters are contributed.
 */
package com.jalladex.studentlifemobileapi.resource.request.edit.post;

import androidx.annotation.NonNull;

import com.jalladex.studentlifemobileapi.resource.SocialGroupComment;
import com.jalladex.studentlifemobileapi.resource.request.edit.param.AbstractHTTPRequestEditParam;
import com.jalladex.studentlifemobileapi.resource.request.edit.param.HTTPRequestEditArrayParam;
import com.jalladex.studentlifemobileapi.resource.request.edit.param.HTTPRequestEditIntegerParam;
import com.jalladex.studentlifemobileapi.resource.request.edit.param.HTTPRequestEditStringParam;
import com.jalladex.studentlifemobileapi.resource.request.param.AbstractHTTPRequestPathParam;

import java.util.List;

public class SocialGroupCommentPostRequestParamSet extends AbstractPostRequestParamSet<SocialGroupComment> {

    public final HTTPRequestEditIntegerParam academic_account_id;
    public final HTTPRequestEditStringParam comment;
    public final HTTPRequestEditIntegerParam thread_id;
    public final HTTPRequestEditIntegerParam is_anonymous;
    public final HTTPRequestEditIntegerParam post_type;
    /**
     * An array parameter, so its value is an array object rather than a single string.
     */
    public final HTTPRequestEditArrayParam comment_image_url_list;

    public SocialGroupCommentPostRequestParamSet() {
        //for creation
        academic_account_id = new HTTPRequestEditIntegerParam("academic_account_id");
        comment = new HTTPRequestEditStringParam("comment");
        thread_id = new HTTPRequestEditIntegerParam("thread_id");
        is_anonymous = new HTTPRequestEditIntegerParam("is_anonymous");
        post_type = new HTTPRequestEditIntegerParam("post_type");
        comment_image_url_list = new HTTPRequestEditArrayParam("comment_image_url_list");
    }

    @Override
    protected void fillListWithRequestEditParams(@NonNull List<AbstractHTTPRequestEditParam<?>> list) {
        // All six are listed whether or not the caller set them, in the same order as the
        // declarations.
        list.add(academic_account_id);
        list.add(comment);
        list.add(thread_id);
        list.add(is_anonymous);
        list.add(post_type);
        list.add(comment_image_url_list);
    }

    @Override
    protected void fillListWithRequestPathParams(List<AbstractHTTPRequestPathParam<?>> list) {
    }

}
