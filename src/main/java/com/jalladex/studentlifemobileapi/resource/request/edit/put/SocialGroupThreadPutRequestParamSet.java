/*
 * Holds the parameters of a PUT request that edits one SocialGroupThread by int id: an integer
 * like flag, a message string and an array of message image URLs. The constructor passes the id to
 * the base class, and fillListWithRequestEditParams appends the three params in declaration order.
 */
package com.jalladex.studentlifemobileapi.resource.request.edit.put;

import androidx.annotation.NonNull;

import com.jalladex.studentlifemobileapi.resource.SocialGroupThread;
import com.jalladex.studentlifemobileapi.resource.request.edit.param.AbstractHTTPRequestEditParam;
import com.jalladex.studentlifemobileapi.resource.request.edit.param.HTTPRequestEditArrayParam;
import com.jalladex.studentlifemobileapi.resource.request.edit.param.HTTPRequestEditIntegerParam;
import com.jalladex.studentlifemobileapi.resource.request.edit.param.HTTPRequestEditStringParam;

import java.util.List;

public class SocialGroupThreadPutRequestParamSet extends AbstractPutByIntIdRequestParamSet<SocialGroupThread> {
    public final @NonNull HTTPRequestEditIntegerParam like = new HTTPRequestEditIntegerParam("like");
    public final @NonNull HTTPRequestEditStringParam message = new HTTPRequestEditStringParam("message");
    public final @NonNull HTTPRequestEditArrayParam message_image_url_list = new HTTPRequestEditArrayParam("message_image_url_list");

    /**
     * threadId is forwarded unchanged to the base constructor. Being a primitive int, it can never
     * be null.
     */
    public SocialGroupThreadPutRequestParamSet(int threadId) {
        super(threadId);
    }

    @Override
    protected void fillListWithRequestEditParams(@NonNull List<AbstractHTTPRequestEditParam<?>> list) {
        list.add(like);
        list.add(message);
        list.add(message_image_url_list);
    }
}
