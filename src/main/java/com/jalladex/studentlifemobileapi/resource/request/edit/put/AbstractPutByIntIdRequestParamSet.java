/*
 * PUT param set addressed by a single integer path param, which is set once in the constructor.
 * Subclasses add body params by overriding the edit-param hook, which adds none here.
 */
package com.jalladex.studentlifemobileapi.resource.request.edit.put;

import androidx.annotation.NonNull;

import com.jalladex.studentlifemobileapi.resource.AbstractResource;
import com.jalladex.studentlifemobileapi.resource.request.edit.param.AbstractHTTPRequestEditParam;
import com.jalladex.studentlifemobileapi.resource.request.param.AbstractHTTPRequestPathParam;
import com.jalladex.studentlifemobileapi.resource.request.param.HTTPRequestPathIntegerParam;

import java.util.List;

public class AbstractPutByIntIdRequestParamSet<T extends AbstractResource> extends AbstractPutRequestParamSet<T> {
	public final HTTPRequestPathIntegerParam id = new HTTPRequestPathIntegerParam();


	public AbstractPutByIntIdRequestParamSet(int id) {
		this.id.setValue(id);
	}


	@Override
	protected void fillListWithRequestEditParams(@NonNull List<AbstractHTTPRequestEditParam<?>> paramList) {

	}

	@Override
	protected void fillListWithRequestPathParams(List<AbstractHTTPRequestPathParam<?>> paramList) {
		paramList.add(id);
	}
}
