/*
 * Holds the parameters of a PUT request that edits the user's relation to one SocialGroup by int
 * id. Its integer edit params are join and leave flags, a notification setting and membership
 * visibility. The constructor only forwards the id, and fillListWithRequestEditParams appends the
 * four params to the list the base class supplies.
 */
package com.jalladex.studentlifemobileapi.resource.request.edit.put;

import androidx.annotation.NonNull;

import com.jalladex.studentlifemobileapi.resource.SocialGroup;
import com.jalladex.studentlifemobileapi.resource.request.edit.param.AbstractHTTPRequestEditParam;
import com.jalladex.studentlifemobileapi.resource.request.edit.param.HTTPRequestEditIntegerParam;

import java.util.List;

public class SocialGroupPutRequestParamSet extends AbstractPutByIntIdRequestParamSet<SocialGroup> {

    public final @NonNull HTTPRequestEditIntegerParam join = new HTTPRequestEditIntegerParam("join");
    public final @NonNull HTTPRequestEditIntegerParam leave = new HTTPRequestEditIntegerParam("leave");
    public final @NonNull HTTPRequestEditIntegerParam receive_notification = new HTTPRequestEditIntegerParam("receive_notification");
    public final @NonNull HTTPRequestEditIntegerParam is_membership_visible = new HTTPRequestEditIntegerParam("is_membership_visible");

    public SocialGroupPutRequestParamSet(final int socialGroupId) {
        super(socialGroupId);
    }

    @Override
    protected void fillListWithRequestEditParams(final @NonNull List<AbstractHTTPRequestEditParam<?>> list) {
        // join and leave are separate params, and both are always added to the list.
        list.add(join);
        list.add(leave);
        list.add(receive_notification);
        list.add(is_membership_visible);
    }

}
