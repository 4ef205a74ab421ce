/*
 * Builds a PUT for UserOnboarding with two boolean body fields that callers set through the public
 * params. It declares no path params of its own, so the inherited fillListWithRequestPathParams
 * applies.
 */
package com.jalladex.studentlifemobileapi.resource.request.edit.put;

import androidx.annotation.NonNull;

import com.jalladex.studentlifemobileapi.resource.UserOnboarding;
import com.jalladex.studentlifemobileapi.resource.request.edit.param.AbstractHTTPRequestEditParam;
import com.jalladex.studentlifemobileapi.resource.request.edit.param.HTTPRequestEditBooleanParam;

import java.util.List;

public class UserOnboardingPutRequestParamSet extends AbstractPutRequestParamSet<UserOnboarding> {

	public final HTTPRequestEditBooleanParam has_completed_profile_picture;
	public final HTTPRequestEditBooleanParam has_completed_favorites;
	
	public UserOnboardingPutRequestParamSet() {
		super();
		
		has_completed_profile_picture = new HTTPRequestEditBooleanParam("has_completed_profile_picture");
		has_completed_favorites = new HTTPRequestEditBooleanParam("has_completed_favorites");
	}
	
	@Override
	protected void fillListWithRequestEditParams(@NonNull List<AbstractHTTPRequestEditParam<?>> list) {
		// Both flags are added on every call, profile picture first, whether or not the caller set
		// them.
		list.add(has_completed_profile_picture);
		list.add(has_completed_favorites);

	}
}
