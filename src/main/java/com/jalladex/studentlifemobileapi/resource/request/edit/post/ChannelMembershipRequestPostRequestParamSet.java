/*
 * Builds the parameters for posting a ChannelMembershipRequest. The channel id given at
 * construction is sent as an edit parameter named channel_id, which is added after whatever the
 * base class contributes.
 */
package com.jalladex.studentlifemobileapi.resource.request.edit.post;

import androidx.annotation.NonNull;

import com.jalladex.studentlifemobileapi.resource.ChannelMembershipRequest;
import com.jalladex.studentlifemobileapi.resource.request.edit.param.AbstractHTTPRequestEditParam;
import com.jalladex.studentlifemobileapi.resource.request.edit.param.HTTPRequestEditIntegerParam;

import java.util.List;

public class ChannelMembershipRequestPostRequestParamSet extends AbstractPostRequestParamSet<ChannelMembershipRequest> {

    /**
     * Set once in the constructor and never exposed, so each instance targets exactly one channel.
     */
    private final HTTPRequestEditIntegerParam channel_id;

    public ChannelMembershipRequestPostRequestParamSet(int channelId) {
        this.channel_id = new HTTPRequestEditIntegerParam("channel_id");
        this.channel_id.setValue(channelId);
    }

    @Override
    protected void fillListWithRequestEditParams(@NonNull List<AbstractHTTPRequestEditParam<?>> list) {
        // Calling super first keeps the inherited edit parameters ahead of channel_id in the list.
        super.fillListWithRequestEditParams(list);

        list.add(this.channel_id);
    }

}
