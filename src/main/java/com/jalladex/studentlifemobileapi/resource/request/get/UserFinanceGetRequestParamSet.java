/*
 * Declares the GET parameter set for user finances with no parameters of its own. The path hook
 * adds nothing, and the query-string hook is inherited unchanged from the base class.
 */
package com.jalladex.studentlifemobileapi.resource.request.get;

import com.jalladex.studentlifemobileapi.resource.UserFinance;
import com.jalladex.studentlifemobileapi.resource.request.param.AbstractHTTPRequestPathParam;

import java.util.List;

public class UserFinanceGetRequestParamSet extends AbstractGetRequestParamSet<UserFinance>{

	@Override
	protected void fillListWithRequestPathParams(List<AbstractHTTPRequestPathParam<?>> l_requestPathParams) {
	}
}
