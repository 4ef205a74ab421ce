/*
 * Specialises the shared channel-post parameter set for ChannelComment results without adding
 * anything.
 */
package com.jalladex.studentlifemobileapi.resource.request.get;

import com.jalladex.studentlifemobileapi.resource.ChannelComment;

public class ChannelCommentGetRequestParamSet extends AbstractChannelPostGetRequestParamSet<ChannelComment> {

}
