/*
 * Base for POST requests: the body printer it creates asks this set, through
 * fillListWithRequestEditParams, which edit parameters to write, while the path and query-string
 * lists are left empty and success is expected as HTTP 201.
 */
package com.jalladex.studentlifemobileapi.resource.request.edit.post;

import androidx.annotation.NonNull;

import com.jalladex.studentlifemobileapi.resource.AbstractResource;
import com.jalladex.studentlifemobileapi.resource.request.edit.AbstractEditRequestParamSet;
import com.jalladex.studentlifemobileapi.resource.request.edit.param.AbstractHTTPRequestEditParam;
import com.jalladex.studentlifemobileapi.resource.request.param.AbstractHTTPRequestPathParam;
import com.jalladex.studentlifemobileapi.resource.request.param.AbstractHTTPRequestQueryStringParam;

import java.util.List;

public abstract class AbstractPostRequestParamSet<T extends AbstractResource> extends AbstractEditRequestParamSet<T> {

    @NonNull
    @Override
    protected AbstractEditRequestParamSet.AbstractBodyContentPrinter<T, AbstractEditRequestParamSet<T>> createBodyContentPrinter() {
        // The anonymous printer forwards to the outer instance, so a subclass only overrides
        // fillListWithRequestEditParams here and the printer picks up its params each time it
        // asks.
        return new AbstractEditRequestParamSet.SimpleBodyContentPrinter<T, AbstractEditRequestParamSet<T>>() {
            @Override
            protected void fillListWithRequestEditParams(final @NonNull List<AbstractHTTPRequestEditParam<?>> list) {
                AbstractPostRequestParamSet.this.fillListWithRequestEditParams(list);
            }
        };
    }

    /**
     * Empty by default; subclasses add their params here, and overrides that call super keep any
     * ancestor params first.
     */
    protected void fillListWithRequestEditParams(final @NonNull List<AbstractHTTPRequestEditParam<?>> list) {
    }

    @Override
    protected void fillListWithRequestPathParams(final List<AbstractHTTPRequestPathParam<?>> list) {
    }

    @Override
    protected void fillListWithRequestQueryStringParams(final List<AbstractHTTPRequestQueryStringParam<?>> list) {
    }

    @Override
    public int getExpectedHttpResponseCodeForSuccess() {
        return 201;
    }
    
    @Override
    public String toString() {
    	return "| POST request\n" + super.toString();
    }
}
