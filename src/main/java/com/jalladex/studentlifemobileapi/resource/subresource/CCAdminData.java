/*
 * Parses a sub-resource from JSON holding an admin id and a badge flag. admin_id may be null per
 * its annotation, and show_badge is read with a default of false.
 */
package com.jalladex.studentlifemobileapi.resource.subresource;

import androidx.annotation.Nullable;

import com.jalladex.studentlifemobileapi.resource.AbstractResource;
import com.jalladex.utils.CommonUtils;

import org.json.JSONObject;

public class CCAdminData extends AbstractResource.AbstractSubResource {

	@Nullable public final Integer		admin_id;
	          public final boolean	show_badge;
	
	public CCAdminData (JSONObject json) {
		super(json);
		this.admin_id = CommonUtils.getIntOrNull(json, "admin_id");
		this.show_badge = CommonUtils.getBooleanOrDefault(json, "show_badge", false);
	}
}
