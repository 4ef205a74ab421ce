/*
 * Deletes a campus wall thread named by an integer id sent as the path parameter.
 */
package com.jalladex.studentlifemobileapi.resource.request.edit.delete;

import com.jalladex.studentlifemobileapi.resource.CampusWallThread;

public class CampusWallThreadDeleteRequestParamSet extends AbstractDeleteByIntIdRequestParamSet<CampusWallThread> {
  
  public CampusWallThreadDeleteRequestParamSet(int name) {
    super(name);
  }
}
