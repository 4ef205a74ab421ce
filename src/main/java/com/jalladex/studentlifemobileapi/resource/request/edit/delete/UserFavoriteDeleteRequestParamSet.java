/*
 * Deletes a user favorite named by an integer id sent as the only path parameter.
 */
package com.jalladex.studentlifemobileapi.resource.request.edit.delete;

import com.jalladex.studentlifemobileapi.resource.UserFavorite;

public class UserFavoriteDeleteRequestParamSet extends AbstractDeleteByIntIdRequestParamSet<UserFavorite> {
  
  public UserFavoriteDeleteRequestParamSet(int name) {
    super(name);
  }
}
