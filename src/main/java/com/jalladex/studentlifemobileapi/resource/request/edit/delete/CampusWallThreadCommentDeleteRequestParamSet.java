/*
 * Deletes a campus wall comment named by an integer id sent as the only path parameter.
 */
package com.jalladex.studentlifemobileapi.resource.request.edit.delete;

import com.jalladex.studentlifemobileapi.resource.CampusWallComment;

public class CampusWallThreadCommentDeleteRequestParamSet extends AbstractDeleteByIntIdRequestParamSet<CampusWallComment> {
  
  public CampusWallThreadCommentDeleteRequestParamSet(int name) {
    super(name);
  }
}
