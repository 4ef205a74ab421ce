/*
 * Integer query-string parameter always named count, e.g. value 20 gives "&count=20". It also
 * carries an optional full URL fixed at construction, which the no-argument constructor leaves
 * null.
 */
package com.jalladex.studentlifemobileapi.resource.request.param;

import androidx.annotation.Nullable;

public class HTTPRequestQueryStringPaginationParam extends HTTPRequestQueryStringIntegerParam {

	@Nullable
	private final String fullHttpURLOverride;
	
	public HTTPRequestQueryStringPaginationParam() {
		this(null);
	}
	
	public HTTPRequestQueryStringPaginationParam(@Nullable String fullHttpURLOverride) {
		super("count");
		this.fullHttpURLOverride = fullHttpURLOverride;
	}
	
	@Nullable
	public String getFullHttpURLOverride() {
		return fullHttpURLOverride;
	}
}
