/*
 * Prepares a FriendRequest post addressed either to one user or to a list of users, depending on
 * which constructor is used. Both constructors create every parameter. The single-recipient form
 * sets recipient_user_id and leaves the array unset; the list form fills recipient_user_id_list
 * and leaves the single id unset. message and the lang query parameter start empty for the caller.
 * All three edit parameters are added regardless of which constructor ran.
 */
package com.jalladex.studentlifemobileapi.resource.request.edit.post;

import androidx.annotation.NonNull;

import com.jalladex.studentlifemobileapi.resource.FriendRequest;
import com.jalladex.studentlifemobileapi.resource.request.edit.param.AbstractHTTPRequestEditParam;
import com.jalladex.studentlifemobileapi.resource.request.edit.param.HTTPRequestEditArrayParam;
import com.jalladex.studentlifemobileapi.resource.request.edit.param.HTTPRequestEditIntegerParam;
import com.jalladex.studentlifemobileapi.resource.request.edit.param.HTTPRequestEditStringParam;
import com.jalladex.studentlifemobileapi.resource.request.edit.param.value.PrimitiveObjectsArray;
import com.jalladex.studentlifemobileapi.resource.request.param.AbstractHTTPRequestPathParam;
import com.jalladex.studentlifemobileapi.resource.request.param.AbstractHTTPRequestQueryStringParam;
import com.jalladex.studentlifemobileapi.resource.request.param.HTTPRequestQueryStringStringParam;

import java.util.List;

public class FriendRequestPostRequestParamSet extends AbstractPostRequestParamSet<FriendRequest> {

    /**
     * Goes into the query-string list rather than among the edit parameters, and starts with no
     * value.
     */
    public final HTTPRequestQueryStringStringParam lang;

    public final HTTPRequestEditIntegerParam recipient_user_id;
    public final HTTPRequestEditArrayParam recipient_user_id_list;
    public final HTTPRequestEditStringParam message;

    /**
     * Single-recipient form: only recipient_user_id gets a value here.
     */
    public FriendRequestPostRequestParamSet(int recipientUserId) {
        lang = new HTTPRequestQueryStringStringParam("lang");

        recipient_user_id = new HTTPRequestEditIntegerParam("recipient_user_id");
        recipient_user_id.setValue(recipientUserId);

        recipient_user_id_list = new HTTPRequestEditArrayParam("recipient_user_id_list");

        message = new HTTPRequestEditStringParam("message");
    }

    /**
     * Copies each id into a PrimitiveObjectsArray in list order, so [12, 40] becomes an array of
     * 12 then 40. An empty list gives an empty array, and a null list throws in the loop.
     */
    public FriendRequestPostRequestParamSet(List<Integer> recipientUserIdList) {
        lang = new HTTPRequestQueryStringStringParam("lang");

        recipient_user_id = new HTTPRequestEditIntegerParam("recipient_user_id");

        recipient_user_id_list = new HTTPRequestEditArrayParam("recipient_user_id_list");
        PrimitiveObjectsArray array = new PrimitiveObjectsArray();
        for (Integer uid : recipientUserIdList) {
            array.addInteger(uid);
        }
        recipient_user_id_list.setValue(array);

        message = new HTTPRequestEditStringParam("message");
    }

    @Override
    protected void fillListWithRequestEditParams(@NonNull List<AbstractHTTPRequestEditParam<?>> list) {
        // Both recipient parameters are listed. Whichever one the chosen constructor did not fill
        // is added unset.
        list.add(recipient_user_id);
        list.add(recipient_user_id_list);
        list.add(message);
    }

    @Override
    protected void fillListWithRequestPathParams(List<AbstractHTTPRequestPathParam<?>> list) {
    }

    /**
     * Contributes lang and nothing else to the query string.
     */
    @Override
    protected void fillListWithRequestQueryStringParams(List<AbstractHTTPRequestQueryStringParam<?>> list) {
        list.add(lang);
    }

}
