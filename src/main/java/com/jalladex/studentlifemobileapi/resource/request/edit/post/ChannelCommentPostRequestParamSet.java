/*
 * Posts a ChannelComment using only the parameters defined by the channel-post base class.
 */
package com.jalladex.studentlifemobileapi.resource.request.edit.post;

import com.jalladex.studentlifemobileapi.resource.ChannelComment;

public class ChannelCommentPostRequestParamSet extends AbstractChannelPostPostRequestParamSet<ChannelComment> {

}
