/*
 * Reads a postal address from JSON: a type code, up to three address lines, and city, province,
 * country and postal code, each null when absent.
 */
package com.jalladex.studentlifemobileapi.resource.subresource;

import androidx.annotation.Nullable;

import com.jalladex.studentlifemobileapi.resource.AbstractResource;
import com.jalladex.utils.CommonUtils;

import org.json.JSONObject;

public class UserPersonalAddress extends AbstractResource.AbstractSubResource {

	/** 1 = primary address, 0 = secondary address */
	public final int address_type;
	@Nullable public final String address_1;
	@Nullable public final String address_2;
	@Nullable public final String address_3;
	@Nullable public final String city;
	@Nullable public final String province;
	@Nullable public final String country;
	@Nullable public final String postal_code;

	/**
	 * Declares no JSONException, because every read either has a default or yields null.
	 */
	public UserPersonalAddress(JSONObject json) {
		super(json);
		// A missing address_type gives -1, which is neither of the two documented codes.
		address_type = CommonUtils.getIntOrDefault(json, "address_type", -1);
		address_1 = CommonUtils.getStringOrNull(json, "address_1");
		address_2 = CommonUtils.getStringOrNull(json, "address_2");
		address_3 = CommonUtils.getStringOrNull(json, "address_3");
		city = CommonUtils.getStringOrNull(json, "city");
		province = CommonUtils.getStringOrNull(json, "province");
		country = CommonUtils.getStringOrNull(json, "country");
		postal_code = CommonUtils.getStringOrNull(json, "postal_code");
	}
}
