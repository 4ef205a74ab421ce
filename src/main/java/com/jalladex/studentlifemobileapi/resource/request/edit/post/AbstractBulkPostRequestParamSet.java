/*
 * Base for POST requests whose body gathers several other POST parameter sets: sets added through
 * addParamSet go to a bulk body printer, and the usual per-set edit param list is closed off.
 */
package com.jalladex.studentlifemobileapi.resource.request.edit.post;

import androidx.annotation.NonNull;

import com.jalladex.studentlifemobileapi.resource.AbstractResource;
import com.jalladex.studentlifemobileapi.resource.request.edit.AbstractEditRequestParamSet;
import com.jalladex.studentlifemobileapi.resource.request.edit.param.AbstractHTTPRequestEditParam;

import java.util.List;

public abstract class AbstractBulkPostRequestParamSet<T extends AbstractResource> extends AbstractPostRequestParamSet<T> {
	
	/**
	 * Relies on bodyContentPrinter being the BulkBodyContentPrinter made by
	 * createBodyContentPrinter; the cast throws if another printer is in place.
	 */
	protected void addParamSet(final AbstractPostRequestParamSet<T> paramSet) {
		((BulkBodyContentPrinter<T, AbstractEditRequestParamSet<T>>)bodyContentPrinter).addParamSet(paramSet);
	}
	
	@NonNull
	@Override
	protected AbstractBodyContentPrinter<T, AbstractEditRequestParamSet<T>> createBodyContentPrinter() {
		return new BulkBodyContentPrinter<T, AbstractEditRequestParamSet<T>> ();
	}
	
	/** Do not override -> params come from the param sets added with addParamSet */
	@Deprecated
	@Override
	final protected void fillListWithRequestEditParams(final @NonNull List<AbstractHTTPRequestEditParam<?>> list) {
	}
	
	/**
	 * Expects 201 for success, the same code the parent POST set returns.
	 */
	@Override
	public int getExpectedHttpResponseCodeForSuccess() {
		return 201;
	}
	
	@Override
	public String toString() {
		return "| BULK POST request\n" + super.toString();
	}
}
