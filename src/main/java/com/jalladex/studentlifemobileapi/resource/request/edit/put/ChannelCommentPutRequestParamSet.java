/*
 * Channel comment PUT param set; all its params come from the shared channel-post base, keyed by
 * id.
 */
package com.jalladex.studentlifemobileapi.resource.request.edit.put;

import com.jalladex.studentlifemobileapi.resource.ChannelComment;

public class ChannelCommentPutRequestParamSet extends AbstractChannelPostPutRequestParamSet<ChannelComment> {
	public ChannelCommentPutRequestParamSet(int id) {
		super(id);
	}

}
