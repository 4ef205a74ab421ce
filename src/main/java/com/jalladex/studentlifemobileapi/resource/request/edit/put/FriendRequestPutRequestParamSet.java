/*
 * Holds the parameters of a PUT request that answers one friend request. The request id travels as
 * an integer path param, and the single edit param answer carries the response value, which the
 * caller sets after construction. fillListWithRequestEditParams and fillListWithRequestPathParams
 * each append their one param to the list the base class supplies.
 */
package com.jalladex.studentlifemobileapi.resource.request.edit.put;

import androidx.annotation.NonNull;

import com.jalladex.studentlifemobileapi.resource.FriendRequest;
import com.jalladex.studentlifemobileapi.resource.request.edit.param.AbstractHTTPRequestEditParam;
import com.jalladex.studentlifemobileapi.resource.request.edit.param.HTTPRequestEditIntegerParam;
import com.jalladex.studentlifemobileapi.resource.request.param.AbstractHTTPRequestPathParam;
import com.jalladex.studentlifemobileapi.resource.request.param.HTTPRequestPathIntegerParam;

import java.util.List;

public class FriendRequestPutRequestParamSet extends AbstractPutRequestParamSet<FriendRequest> {
    public final @NonNull HTTPRequestPathIntegerParam requestId = new HTTPRequestPathIntegerParam();
    public final @NonNull HTTPRequestEditIntegerParam answer;

    /**
     * Takes a primitive int, so unlike the Event and UserEvent sets, the id is always present
     * here.
     */
    public FriendRequestPutRequestParamSet(final int friendRequestId) {
        requestId.setValue(friendRequestId);
        answer = new HTTPRequestEditIntegerParam("answer");
    }

    @Override
    protected void fillListWithRequestEditParams(final @NonNull List<AbstractHTTPRequestEditParam<?>> list) {
        list.add(answer);
    }

    @Override
    protected void fillListWithRequestPathParams(final List<AbstractHTTPRequestPathParam<?>> list) {
        list.add(requestId);
    }
}
