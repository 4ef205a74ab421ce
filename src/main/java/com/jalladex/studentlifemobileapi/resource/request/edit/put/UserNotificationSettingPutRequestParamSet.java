/*
 * Builds a PUT for a UserNotificationSetting identified by a path id, whose body is a single
 * sub_items array built from a list of entries the caller fills. Callers add
 * NotificationSettingParamEntry objects to sub_items after construction. The array param is
 * created fresh on each call to fillListWithRequestEditParams, so it reflects the list as it
 * stands at that moment.
 */
package com.jalladex.studentlifemobileapi.resource.request.edit.put;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jalladex.studentlifemobileapi.resource.AbstractResource;
import com.jalladex.studentlifemobileapi.resource.UserNotificationSetting;
import com.jalladex.studentlifemobileapi.resource.request.edit.param.AbstractHTTPRequestEditParam;
import com.jalladex.studentlifemobileapi.resource.request.edit.param.HTTPRequestEditArrayParam;
import com.jalladex.studentlifemobileapi.resource.request.edit.param.value.PrimitiveObjectsArray;
import com.jalladex.studentlifemobileapi.resource.request.param.AbstractHTTPRequestPathParam;
import com.jalladex.studentlifemobileapi.resource.request.param.HTTPRequestPathIntegerParam;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class UserNotificationSettingPutRequestParamSet extends AbstractPutRequestParamSet<UserNotificationSetting> {

	private final HTTPRequestPathIntegerParam id;
	/**
	 * Mutable list owned by this set and empty at first; an empty list still yields a sub_items
	 * param whose array has no elements.
	 */
	@NonNull
	public final List<NotificationSettingParamEntry> sub_items;
	
	public UserNotificationSettingPutRequestParamSet(final int id) {
		super();
		
		this.id = new HTTPRequestPathIntegerParam();
		
		this.id.setValue(id);
		
		sub_items = new ArrayList<>();
	}
	
	@Override
	protected void fillListWithRequestEditParams(@NonNull List<AbstractHTTPRequestEditParam<?>> list) {
		// A new array param is made on every call, so repeated calls do not stack up entries from
		// earlier calls.
		final HTTPRequestEditArrayParam sub_items_param = new HTTPRequestEditArrayParam("sub_items");
		
		final PrimitiveObjectsArray subItemsPrimArray_param = new PrimitiveObjectsArray();
		
		// Each entry becomes JSON through toJSONObject, which the entry class inherits rather than
		// declares, and is appended in list order.
		for (final NotificationSettingParamEntry entry : sub_items) {
			final JSONObject jsonObject = entry.toJSONObject();
			
			subItemsPrimArray_param.addJSONObject(jsonObject);
		}
		
		sub_items_param.setValue(subItemsPrimArray_param);
		
		list.add(sub_items_param);
	}

	@Override
	protected void fillListWithRequestPathParams(final List<AbstractHTTPRequestPathParam<?>> list) {
		// Whatever path params the parent contributes are added ahead of the id.
		super.fillListWithRequestPathParams(list);
		
		list.add(id);
	}
	
	/**
	 * One node of a settings tree: nested entries sit in its own sub_items, and both is_enabled
	 * and sub_items may be null.
	 */
	public static final class NotificationSettingParamEntry extends AbstractResource {
		
		public final int id;
		@Nullable
		public final Boolean is_enabled;
		
		@Nullable
		public final List<NotificationSettingParamEntry> sub_items;
		
		public NotificationSettingParamEntry(final int id, @Nullable final Boolean is_enabled, @Nullable final List<NotificationSettingParamEntry> sub_items) {
			super();
			
			this.id = id;
			this.is_enabled = is_enabled;
			this.sub_items = sub_items;
		}
	}
}
