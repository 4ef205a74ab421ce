/*
 * Deletes a user. Only the query-string params reason and cascade are sent; there are no path
 * params and no body fields. Both are public and set by the caller after construction.
 */
package com.jalladex.studentlifemobileapi.resource.request.edit.delete;

import com.jalladex.studentlifemobileapi.resource.User;
import com.jalladex.studentlifemobileapi.resource.request.param.AbstractHTTPRequestQueryStringParam;
import com.jalladex.studentlifemobileapi.resource.request.param.HTTPRequestQueryStringIntegerParam;
import com.jalladex.studentlifemobileapi.resource.request.param.HTTPRequestQueryStringStringParam;

import java.util.List;

public class UserDeleteRequestParamSet  extends AbstractDeleteRequestParamSet<User> {
  
  public final HTTPRequestQueryStringStringParam reason = new HTTPRequestQueryStringStringParam("reason");
  public final HTTPRequestQueryStringIntegerParam cascade = new HTTPRequestQueryStringIntegerParam("cascade");
  
  @Override
  protected void fillListWithRequestQueryStringParams(List<AbstractHTTPRequestQueryStringParam<?>> queryStringParamsList) {
    // Calling super keeps any base query params ahead of reason and cascade; the base currently
    // adds none.
    super.fillListWithRequestQueryStringParams(queryStringParamsList);
    queryStringParamsList.add(reason);
    queryStringParamsList.add(cascade);
  }
}
