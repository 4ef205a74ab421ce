/*
 * Deletes a session named by a string id sent as the only path parameter.
 */
package com.jalladex.studentlifemobileapi.resource.request.edit.delete;

import com.jalladex.studentlifemobileapi.resource.Session;

public class SessionDeleteRequestParamSet extends AbstractDeleteByStringIdRequestParamSet<Session> {
  
  public SessionDeleteRequestParamSet(String id) {
    super(id);
  }
}
