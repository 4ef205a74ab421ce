/*
 * PUT param set for an academic account: the account id fills the path param, and the school group
 * id, username and password form the body. The one-argument constructor builds the set with a null
 * id and then sets the inherited nsRequest flag.
 */
package com.jalladex.studentlifemobileapi.resource.request.edit.put;

import androidx.annotation.NonNull;

import com.jalladex.studentlifemobileapi.resource.AcademicAccount;
import com.jalladex.studentlifemobileapi.resource.request.edit.param.AbstractHTTPRequestEditParam;
import com.jalladex.studentlifemobileapi.resource.request.edit.param.HTTPRequestEditIntegerParam;
import com.jalladex.studentlifemobileapi.resource.request.edit.param.HTTPRequestEditStringParam;
import com.jalladex.studentlifemobileapi.resource.request.param.AbstractHTTPRequestPathParam;
import com.jalladex.studentlifemobileapi.resource.request.param.HTTPRequestPathIntegerParam;

import java.util.List;

public class AcademicAccountPutRequestParamSet extends AbstractPutRequestParamSet<AcademicAccount> {
	/**
	 * Private, unlike the body params, so the id can only be given through the constructor.
	 */
	private final HTTPRequestPathIntegerParam academic_account_id;
	public final HTTPRequestEditIntegerParam school_group_id;
	public final HTTPRequestEditStringParam account_username, account_password;

	public AcademicAccountPutRequestParamSet(boolean integrationDevEnv) {
		this(integrationDevEnv, null);
		// Must come after the delegating call, since Java requires this(...) to be the
		// constructor's first statement.
		this.nsRequest = true;
	}

	public AcademicAccountPutRequestParamSet(boolean integrationDevEnv, @NonNull Integer academic_account_id) {
		// Applies the development-environment flag through the inherited setter before any params
		// are created.
		setIntegrationDevEnv(integrationDevEnv);
		this.academic_account_id = new HTTPRequestPathIntegerParam();
		school_group_id = new HTTPRequestEditIntegerParam("school_group_id");
		this.academic_account_id.setValue(academic_account_id);
		account_username = new HTTPRequestEditStringParam("account_username");
		account_password = new HTTPRequestEditStringParam("account_password");
	}


	@Override
	protected void fillListWithRequestEditParams(@NonNull List<AbstractHTTPRequestEditParam<?>> paramList) {
		// Only the body params are listed here; the account id is added separately as the path
		// param below.
		paramList.add(school_group_id);
		paramList.add(account_username);
		paramList.add(account_password);
	}

	@Override
	protected void fillListWithRequestPathParams(List<AbstractHTTPRequestPathParam<?>> paramList) {
		paramList.add(academic_account_id);
	}
}
