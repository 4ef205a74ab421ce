package com.jalladex.studentlifemobileapi.resource.request.get;

import com.jalladex.studentlifemobileapi.resource.ChannelPost;

/**
 * All params come from AbstractChannelPostGetRequestParamSet; only the result type is ChannelPost.
 */
public class ChannelPostGetRequestParamSet extends AbstractChannelPostGetRequestParamSet<ChannelPost> {

}
