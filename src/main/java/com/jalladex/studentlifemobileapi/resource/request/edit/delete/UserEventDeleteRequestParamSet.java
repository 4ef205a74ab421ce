/*
 * Deletes a user event named by an integer id sent as the only path parameter.
 */
package com.jalladex.studentlifemobileapi.resource.request.edit.delete;

import com.jalladex.studentlifemobileapi.resource.UserEvent;

public class UserEventDeleteRequestParamSet extends AbstractDeleteByIntIdRequestParamSet<UserEvent> {
  
  public UserEventDeleteRequestParamSet(int eventId) {
    super(eventId);
  }
}
