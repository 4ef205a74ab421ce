/*
 * POST parameter set that sends an integration data id, an account username and an account
 * password, and takes at construction a flag passed to setIntegrationDevEnv.
 */
package com.jalladex.studentlifemobileapi.resource.request.edit.post;

import androidx.annotation.NonNull;

import com.jalladex.studentlifemobileapi.resource.AcademicAccount;
import com.jalladex.studentlifemobileapi.resource.request.edit.param.AbstractHTTPRequestEditParam;
import com.jalladex.studentlifemobileapi.resource.request.edit.param.HTTPRequestEditIntegerParam;
import com.jalladex.studentlifemobileapi.resource.request.edit.param.HTTPRequestEditStringParam;
import com.jalladex.studentlifemobileapi.resource.request.param.AbstractHTTPRequestPathParam;

import java.util.List;

public class AcademicAccountPostRequestParamSet extends AbstractPostRequestParamSet<AcademicAccount> {

	public final HTTPRequestEditIntegerParam integration_data_id;
	public final HTTPRequestEditStringParam account_username;
	public final HTTPRequestEditStringParam account_password;
	
	public AcademicAccountPostRequestParamSet(final boolean integrationDevEnv) {
		super();
		// Runs before the final param fields below are assigned, so setIntegrationDevEnv must not
		// rely on them.
		setIntegrationDevEnv(integrationDevEnv);
		integration_data_id = new HTTPRequestEditIntegerParam("integration_data_id");
		account_username = new HTTPRequestEditStringParam("account_username");
		account_password = new HTTPRequestEditStringParam("account_password");
	}

	@Override
	protected void fillListWithRequestEditParams(final @NonNull List<AbstractHTTPRequestEditParam<?>> list) {
		// Does not call super; the parent's version adds nothing, so the list holds exactly these
		// three in this order.
		list.add(integration_data_id);
		list.add(account_username);
		list.add(account_password);
	}
	
	@Override
	protected void fillListWithRequestPathParams(final List<AbstractHTTPRequestPathParam<?>> list) {}
}
