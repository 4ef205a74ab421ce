/*
 * Deletes a channel membership request named by an integer id sent as the only path parameter.
 */
package com.jalladex.studentlifemobileapi.resource.request.edit.delete;

import com.jalladex.studentlifemobileapi.resource.ChannelMembershipRequest;

public class ChannelMembershipRequestDeleteRequestParamSet extends AbstractDeleteByIntIdRequestParamSet<ChannelMembershipRequest> {
  
  public ChannelMembershipRequestDeleteRequestParamSet(int id) {
    super(id);
  }
}
