/*
 * Stores the academic account as a JSON string in a string preference. persist writes the
 * account's JSON, or an empty string for null, and load parses it back. An empty or absent string,
 * or a JSON parse error, yields the default value.
 */
package com.jalladex.controller.service.a;

import android.content.Context;

import androidx.annotation.NonNull;

import com.jalladex.androidutils.UiUtils;
import com.jalladex.androidutils.preference.Preference;
import com.jalladex.studentlifemobileapi.resource.AcademicAccount;
import com.jalladex.studentlifemobileapi.resource.factory.ResourceFactory;
import com.jalladex.utils.CommonUtils;

import org.json.JSONException;

class AccountPreference extends Preference {

	AccountPreference(Context context, String preferenesName, String preferenceName, AcademicAccount defaultValue) {
		super(context, preferenesName, preferenceName, defaultValue);
	}
	
	protected AcademicAccount parseAccount(@NonNull Context context, @NonNull String preferencesName, @NonNull String preferenceName, AcademicAccount defaultValue) {
		String accountJson = UiUtils.getStringPref(context, preferencesName, preferenceName, (String) null);
		if(!CommonUtils.isEmpty(accountJson)){
			try {
				return ResourceFactory.createResourceFromJSON(AcademicAccount.class, accountJson);
			} catch (JSONException e) {
				e.printStackTrace();
				// A parse failure is logged and treated like a missing value.
				return defaultValue;
			}
		} 
		else return defaultValue;
			
		
	}
	
	@Override
	protected void persist(@NonNull Context context, @NonNull String preferencesName, @NonNull String preferenceName, Object value) {
		saveAccount(context, preferencesName, preferenceName, (AcademicAccount) value);
		
	}
	
	@Override
	protected Object load(@NonNull Context context, @NonNull String preferencesName, @NonNull String preferenceName, Object defaultValue) {
		return parseAccount(context, preferencesName, preferenceName, (AcademicAccount) defaultValue);
	}
	
	protected void saveAccount(@NonNull Context context, @NonNull String preferencesName, @NonNull String preferenceName, AcademicAccount value)
	{
		// Writing "" for null makes parseAccount return defaultValue, e.g. null for the
		// integration's account setting.
		UiUtils.putStringPref(context, preferencesName, preferenceName, value != null ? value.toJSONString() : "");
		
	}
}
