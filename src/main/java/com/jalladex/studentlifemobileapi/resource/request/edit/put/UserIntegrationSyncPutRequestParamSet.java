/*
 * Builds the parameter set for a PUT on a User that carries one academic account id and three
 * password-related string fields. The account id is fixed when the object is built. Callers fill
 * the three public string params before the parent collects them through
 * fillListWithRequestEditParams. No path parameters are added.
 */
package com.jalladex.studentlifemobileapi.resource.request.edit.put;

import androidx.annotation.NonNull;

import com.jalladex.studentlifemobileapi.resource.User;
import com.jalladex.studentlifemobileapi.resource.request.edit.param.AbstractHTTPRequestEditParam;
import com.jalladex.studentlifemobileapi.resource.request.edit.param.HTTPRequestEditIntegerParam;
import com.jalladex.studentlifemobileapi.resource.request.edit.param.HTTPRequestEditStringParam;
import com.jalladex.studentlifemobileapi.resource.request.param.AbstractHTTPRequestPathParam;

import java.util.List;

public class UserIntegrationSyncPutRequestParamSet extends AbstractPutRequestParamSet<User> {

	/**
	 * Private and set only in the constructor, so callers cannot retarget the request at another
	 * academic account after construction.
	 */
	private final HTTPRequestEditIntegerParam academic_account_id;
	public final HTTPRequestEditStringParam password_ciphertext;
	public final HTTPRequestEditStringParam account_password;
	public final HTTPRequestEditStringParam temp_password;
	
	public UserIntegrationSyncPutRequestParamSet(final boolean isIntegrationDevEnv, final int academicAccountId) {
		super();
		
		setIntegrationDevEnv(isIntegrationDevEnv);
		
		// The account id is sent as a body param named academic_account_id, not as a path segment.
		academic_account_id = new HTTPRequestEditIntegerParam("academic_account_id");
		
		academic_account_id.setValue(academicAccountId);
		
		password_ciphertext = new HTTPRequestEditStringParam("password_ciphertext");
		
		account_password = new HTTPRequestEditStringParam("account_password");
		temp_password = new HTTPRequestEditStringParam("temp_password");
	}

	@Override
	protected void fillListWithRequestEditParams(@NonNull List<AbstractHTTPRequestEditParam<?>> list) {
		list.add(academic_account_id);
		list.add(password_ciphertext);
		list.add(account_password);
		list.add(temp_password);
	}

	/**
	 * Left empty on purpose: the account is identified by the body param above, so the request
	 * path carries no ids.
	 */
	@Override
	protected void fillListWithRequestPathParams(List<AbstractHTTPRequestPathParam<?>> list) {}
}
