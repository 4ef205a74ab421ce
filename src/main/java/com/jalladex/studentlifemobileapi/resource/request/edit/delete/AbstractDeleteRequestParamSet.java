/*
 * Base for DELETE requests. By default the path, query-string and body param lists are all empty,
 * and a 204 response counts as success. The body still goes through a SimpleBodyContentPrinter, so
 * with no body params it is the empty JSON object "{}".
 */
package com.jalladex.studentlifemobileapi.resource.request.edit.delete;

import androidx.annotation.NonNull;

import com.jalladex.studentlifemobileapi.resource.AbstractResource;
import com.jalladex.studentlifemobileapi.resource.request.edit.AbstractEditRequestParamSet;
import com.jalladex.studentlifemobileapi.resource.request.edit.param.AbstractHTTPRequestEditParam;
import com.jalladex.studentlifemobileapi.resource.request.param.AbstractHTTPRequestPathParam;
import com.jalladex.studentlifemobileapi.resource.request.param.AbstractHTTPRequestQueryStringParam;

import java.util.List;

public abstract class AbstractDeleteRequestParamSet<T extends AbstractResource> extends AbstractEditRequestParamSet<T> {
  
  @Override
  @NonNull protected AbstractBodyContentPrinter<T, AbstractEditRequestParamSet<T>> createBodyContentPrinter() {
    // The anonymous printer forwards to the outer method only when the body is printed, so
    // subclass overrides and fields are used even though the printer is created during
    // construction.
    return new SimpleBodyContentPrinter<T, AbstractEditRequestParamSet<T>>() {
      @Override
      protected void fillListWithRequestEditParams(@NonNull List<AbstractHTTPRequestEditParam<?>> paramsList) {
        AbstractDeleteRequestParamSet.this.fillListWithRequestEditParams(paramsList);
      }
    };
  }
  
  protected void fillListWithRequestEditParams(@NonNull List<AbstractHTTPRequestEditParam<?>> putParamsList) {
    
  }
  
  @Override
  protected void fillListWithRequestPathParams(List<AbstractHTTPRequestPathParam<?>> pathParamsList) { }
  
  @Override
  protected void fillListWithRequestQueryStringParams(List<AbstractHTTPRequestQueryStringParam<?>> queryStringParamsList) {
    
  }
  
  @Override
  public int getExpectedHttpResponseCodeForSuccess() {
    // 204 is the HTTP No Content status, meaning success with no response body.
    return 204;
  }
  
  @Override
  public String toString() {
    return "| DELETE request\n" + super.toString();
  }
}
