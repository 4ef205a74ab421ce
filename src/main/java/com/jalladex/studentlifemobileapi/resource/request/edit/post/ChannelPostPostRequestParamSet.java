/*
 * Posts a ChannelPost using only the parameters defined by the channel-post base class.
 */
package com.jalladex.studentlifemobileapi.resource.request.edit.post;

import com.jalladex.studentlifemobileapi.resource.ChannelPost;

public class ChannelPostPostRequestParamSet extends AbstractChannelPostPostRequestParamSet<ChannelPost> {

}
