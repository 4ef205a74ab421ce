/*
 * Posts a sub-comment in a social group. Callers set three public params (the account id, the id
 * of the comment being answered and the comment text) before sending, and the base class receives
 * them through fillListWithRequestEditParams.
 */
package com.jalladex.studentlifemobileapi.resource.request.edit.post;

import androidx.annotation.NonNull;

import com.jalladex.studentlifemobileapi.resource.SocialGroupSubComment;
import com.jalladex.studentlifemobileapi.resource.request.edit.param.AbstractHTTPRequestEditParam;
import com.jalladex.studentlifemobileapi.resource.request.edit.param.HTTPRequestEditIntegerParam;
import com.jalladex.studentlifemobileapi.resource.request.edit.param.HTTPRequestEditStringParam;

import java.util.List;

public class SocialGroupSubCommentPostRequestParamSet extends AbstractPostRequestParamSet<SocialGroupSubComment> {

    public final HTTPRequestEditIntegerParam academic_account_id = new HTTPRequestEditIntegerParam("academic_account_id");
    public final HTTPRequestEditIntegerParam comment_id = new HTTPRequestEditIntegerParam("comment_id");
    public final HTTPRequestEditStringParam comment = new HTTPRequestEditStringParam("comment");

    /**
     * Each param declared above must be added here; a field left out of this list is never handed
     * to the base class.
     */
    @Override
    protected void fillListWithRequestEditParams(@NonNull List<AbstractHTTPRequestEditParam<?>> list) {
        list.add(academic_account_id);
        list.add(comment_id);
        list.add(comment);
    }
}
