/*
 * Base for delete requests that name the target by one string: the constructor stores it and
 * fillListWithRequestPathParams adds it as the only path parameter.
 */
package com.jalladex.studentlifemobileapi.resource.request.edit.delete;

import com.jalladex.studentlifemobileapi.resource.AbstractResource;
import com.jalladex.studentlifemobileapi.resource.request.param.AbstractHTTPRequestPathParam;
import com.jalladex.studentlifemobileapi.resource.request.param.HTTPRequestPathStringParam;

import java.util.List;

public abstract class AbstractDeleteByStringIdRequestParamSet<T extends AbstractResource> extends AbstractDeleteRequestParamSet<T> {
  
  public final HTTPRequestPathStringParam id = new HTTPRequestPathStringParam();
  
  public AbstractDeleteByStringIdRequestParamSet(String id) {
    this.id.setValue(id);
  }
  
  @Override
  protected void fillListWithRequestPathParams(List<AbstractHTTPRequestPathParam<?>> pathParamsList) {
    pathParamsList.add(id);
  }
}
