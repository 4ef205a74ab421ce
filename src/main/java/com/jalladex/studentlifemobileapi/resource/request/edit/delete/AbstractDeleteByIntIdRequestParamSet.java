/*
 * Base for delete requests that name the target by one integer: the constructor stores it and
 * fillListWithRequestPathParams adds it as the sole path parameter.
 */
package com.jalladex.studentlifemobileapi.resource.request.edit.delete;

import com.jalladex.studentlifemobileapi.resource.AbstractResource;
import com.jalladex.studentlifemobileapi.resource.request.param.AbstractHTTPRequestPathParam;
import com.jalladex.studentlifemobileapi.resource.request.param.HTTPRequestPathIntegerParam;

import java.util.List;

public abstract class AbstractDeleteByIntIdRequestParamSet<T extends AbstractResource> extends AbstractDeleteRequestParamSet<T> {
  
  public final HTTPRequestPathIntegerParam id = new HTTPRequestPathIntegerParam();
  
  public AbstractDeleteByIntIdRequestParamSet(int id) {
    this.id.setValue(id);
  }
  
  @Override
  protected void fillListWithRequestPathParams(List<AbstractHTTPRequestPathParam<?>> pathParamsList) {
    pathParamsList.add(id);
  }
}
