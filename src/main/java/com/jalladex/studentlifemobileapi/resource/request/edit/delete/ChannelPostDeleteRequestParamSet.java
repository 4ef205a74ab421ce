/*
 * Deletes a channel post named by an integer id sent as the path parameter.
 */
package com.jalladex.studentlifemobileapi.resource.request.edit.delete;

import com.jalladex.studentlifemobileapi.resource.ChannelPost;

public class ChannelPostDeleteRequestParamSet extends AbstractDeleteByIntIdRequestParamSet<ChannelPost> {
  
  public ChannelPostDeleteRequestParamSet(int id) {
    super(id);
  }
}
