/*
 * Deletes a social group comment named by an integer id sent as the only path parameter.
 */
package com.jalladex.studentlifemobileapi.resource.request.edit.delete;

import com.jalladex.studentlifemobileapi.resource.SocialGroupComment;

public class SocialGroupCommentDeleteRequestParamSet extends AbstractDeleteByIntIdRequestParamSet<SocialGroupComment> {
  
  public SocialGroupCommentDeleteRequestParamSet(int id) {
    super(id);
  }
}
