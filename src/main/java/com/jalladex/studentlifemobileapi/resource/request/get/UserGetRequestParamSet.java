/*
 * Binds the shared user GET parameter set to User, passes the request flag through, and adds a
 * check for a not-member error response.
 */
package com.jalladex.studentlifemobileapi.resource.request.get;

import com.jalladex.studentlifemobileapi.resource.User;

public class UserGetRequestParamSet extends AbstractUserGetRequestParamSet<User>{

	public UserGetRequestParamSet(boolean cp_nsRequest) {
		super(cp_nsRequest);
	}
	
	/**
	 * A 403 with the message "not member" gives true. A 403 with a null message, or a 404, gives
	 * false, because equals is called on the literal.
	 */
	public static boolean isNotMemberErrorResponse(final int cp_responseCode, final String cp_errorResponseMessage){
		return cp_responseCode == 403 && "not member".equals(cp_errorResponseMessage);
	}
}
