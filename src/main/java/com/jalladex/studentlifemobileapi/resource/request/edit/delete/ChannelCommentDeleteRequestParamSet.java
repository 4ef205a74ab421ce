/*
 * Deletes a channel comment named by an integer id sent as the only path parameter.
 */
package com.jalladex.studentlifemobileapi.resource.request.edit.delete;

import com.jalladex.studentlifemobileapi.resource.ChannelComment;

public class ChannelCommentDeleteRequestParamSet extends AbstractDeleteByIntIdRequestParamSet<ChannelComment> {
  
  public ChannelCommentDeleteRequestParamSet(int id) {
    super(id);
  }
}
