/*
 * Channel post PUT param set that takes every path and body param from the shared channel-post
 * base.
 */
package com.jalladex.studentlifemobileapi.resource.request.edit.put;

import com.jalladex.studentlifemobileapi.resource.ChannelPost;

public class ChannelPostPutRequestParamSet extends AbstractChannelPostPutRequestParamSet<ChannelPost> {
	public ChannelPostPutRequestParamSet(int id) {
		super(id);
	}
}
