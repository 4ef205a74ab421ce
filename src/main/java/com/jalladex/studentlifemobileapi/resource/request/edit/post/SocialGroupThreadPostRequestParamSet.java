/*
 * Posts a new social group thread. Callers fill the public params before sending: the integer
 * group id, the message text and an array param holding the message's image URLs.
 * fillListWithRequestEditParams registers all three with the base class in the order declared.
 */
package com.jalladex.studentlifemobileapi.resource.request.edit.post;

import androidx.annotation.NonNull;

import com.jalladex.studentlifemobileapi.resource.SocialGroupThread;
import com.jalladex.studentlifemobileapi.resource.request.edit.param.AbstractHTTPRequestEditParam;
import com.jalladex.studentlifemobileapi.resource.request.edit.param.HTTPRequestEditArrayParam;
import com.jalladex.studentlifemobileapi.resource.request.edit.param.HTTPRequestEditIntegerParam;
import com.jalladex.studentlifemobileapi.resource.request.edit.param.HTTPRequestEditStringParam;

import java.util.List;

public class SocialGroupThreadPostRequestParamSet extends AbstractPostRequestParamSet<SocialGroupThread> {

    public final HTTPRequestEditIntegerParam group_id = new HTTPRequestEditIntegerParam("group_id");
    public final HTTPRequestEditStringParam message = new HTTPRequestEditStringParam("message");
    public final HTTPRequestEditArrayParam message_image_url_list = new HTTPRequestEditArrayParam("message_image_url_list");

    @Override
    protected void fillListWithRequestEditParams(@NonNull List<AbstractHTTPRequestEditParam<?>> list) {
        list.add(group_id);
        list.add(message);
        list.add(message_image_url_list);
    }
}
