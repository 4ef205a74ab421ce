/*
 * Base for bulk PUT requests whose body is built from several child PUT param sets rather than
 * from their own edit params. Child sets are handed to a bulk body printer, and this class's own
 * edit-param list stays empty.
 */
package com.jalladex.studentlifemobileapi.resource.request.edit.put;

import androidx.annotation.NonNull;

import com.jalladex.studentlifemobileapi.resource.AbstractResource;
import com.jalladex.studentlifemobileapi.resource.request.edit.AbstractEditRequestParamSet;
import com.jalladex.studentlifemobileapi.resource.request.edit.param.AbstractHTTPRequestEditParam;

import java.util.List;

public abstract class AbstractBulkPutRequestParamSet<T extends AbstractResource> extends AbstractPutRequestParamSet<T> {

	/**
	 * Relies on bodyContentPrinter being the BulkBodyContentPrinter made by the factory below; a
	 * different printer would make this cast throw.
	 */
	protected void addParamSet(final AbstractPutRequestParamSet<T> paramSet) {
		((BulkBodyContentPrinter)bodyContentPrinter).addParamSet(paramSet);
	}

	@NonNull
	@Override
	protected AbstractBodyContentPrinter<T, AbstractEditRequestParamSet<T>> createBodyContentPrinter() {
		return new BulkBodyContentPrinter<>();
	}

	@Override
	@Deprecated
	protected final void fillListWithRequestEditParams(@NonNull List<AbstractHTTPRequestEditParam<?>> paramList) {}//bulk requests take their params from the added param sets


	@Override
	public int getExpectedHttpResponseCodeForSuccess() {
		return 200;
	}


	@Override
	public String toString() {
		String ret = "| BULK ";
		ret+="PUT request\n";

		ret+=super.toString();

		return ret;
	}
}
