/*
 * Deletes a social group thread named by an integer id sent as the only path parameter.
 */
package com.jalladex.studentlifemobileapi.resource.request.edit.delete;

import com.jalladex.studentlifemobileapi.resource.SocialGroupThread;

public class SocialGroupThreadDeleteRequestParamSet extends AbstractDeleteByIntIdRequestParamSet<SocialGroupThread> {
  
  public SocialGroupThreadDeleteRequestParamSet(int name) {
    super(name);
  }
}
