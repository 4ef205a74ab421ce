/*
 * Base for every PUT request param set. It builds a simple body printer that takes its body params
 * from the subclass hook. It sends no query-string or path params unless a subclass overrides
 * those hooks, and it expects HTTP 200 on success.
 */
package com.jalladex.studentlifemobileapi.resource.request.edit.put;

import androidx.annotation.NonNull;

import com.jalladex.studentlifemobileapi.resource.AbstractResource;
import com.jalladex.studentlifemobileapi.resource.request.edit.AbstractEditRequestParamSet;
import com.jalladex.studentlifemobileapi.resource.request.edit.param.AbstractHTTPRequestEditParam;
import com.jalladex.studentlifemobileapi.resource.request.param.AbstractHTTPRequestPathParam;
import com.jalladex.studentlifemobileapi.resource.request.param.AbstractHTTPRequestQueryStringParam;

import java.net.HttpURLConnection;
import java.util.List;

public abstract class AbstractPutRequestParamSet<T extends AbstractResource> extends AbstractEditRequestParamSet<T> {

	@NonNull
	@Override
	protected AbstractBodyContentPrinter<T, AbstractEditRequestParamSet<T>> createBodyContentPrinter() {
		// The anonymous printer forwards to this instance's hook through the outer-this reference,
		// so the body reflects this param set's fields when the printer fills its list.
		return new SimpleBodyContentPrinter<T, AbstractEditRequestParamSet<T>>(){

			@Override
			protected void fillListWithRequestEditParams(@NonNull List<AbstractHTTPRequestEditParam<?>> paramList) {
				AbstractPutRequestParamSet.this.fillListWithRequestEditParams(paramList);
			}
		};
	}

	@Override
	protected void fillListWithRequestQueryStringParams(List<AbstractHTTPRequestQueryStringParam<?>> paramList) {}

	@Override
	protected void fillListWithRequestPathParams(List<AbstractHTTPRequestPathParam<?>> paramList) {}

	/**
	 * Each concrete subclass lists its body params here; the printer created above reaches them
	 * only through this call.
	 */
	protected abstract void fillListWithRequestEditParams(@NonNull List<AbstractHTTPRequestEditParam<?>> paramList);


	@Override
	public int getExpectedHttpResponseCodeForSuccess() {
		return HttpURLConnection.HTTP_OK;
	}


	@Override
	public String toString() {
		// The marker and the PUT header line come first, then whatever the parent class prints.
		String ret = "| "; 
		ret+="PUT request\n";

		ret+=super.toString();

		return ret;
	}
}
