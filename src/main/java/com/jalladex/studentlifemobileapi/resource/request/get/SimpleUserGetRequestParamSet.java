/*
 * Binds the inherited user parameter set to SimpleUser, passing the integration-environment choice
 * straight to the parent constructor.
 */
package com.jalladex.studentlifemobileapi.resource.request.get;

import com.jalladex.studentlifemobileapi.resource.SimpleUser;

public class SimpleUserGetRequestParamSet extends AbstractUserGetRequestParamSet<SimpleUser> {
	public SimpleUserGetRequestParamSet(boolean integrationDevEnv) {
		super(integrationDevEnv);
	}
}
