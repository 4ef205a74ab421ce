/*
 * Path parameter holding a pair of integers, written as first;second, e.g. 3 and 7 give "3;7",
 * without URL encoding.
 */
package com.jalladex.studentlifemobileapi.resource.request.param;

import com.jalladex.utils.tuple.NonNullPair;

public class HTTPRequestPathIntegerRangeParam extends AbstractHTTPRequestPathParam<NonNullPair<Integer, Integer>> {
	@Override
	protected String valueToString(NonNullPair<Integer, Integer> value) {
		return String.valueOf(value.getFirst()) + ";" +  String.valueOf(value.getSecond());
	}
}
