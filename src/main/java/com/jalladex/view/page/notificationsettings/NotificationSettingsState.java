/*
 * Holds the checked, visible and collapsed state for one settings page and sends toggles to the
 * API. setTopLevelSettings stores the page's sections, and then rebuildKeys gives each section and
 * sub-item a string key built from the ancestor id prefix, marking it checked unless is_enabled is
 * false. Rows of the first section are keyed without their section id and recorded as root ids, so
 * a later row sharing one of those ids follows that row's checked state. toggle flips one key only
 * after the server accepts the change, and collapsed ids persist across rebuilds.
 */
package com.jalladex.view.page.notificationsettings;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.UiThread;

import com.jalladex.androidutils.view.actions.ActionCallback;
import com.jalladex.controller.MainController;
import com.jalladex.controller.service.events.AnalyticsAction;
import com.jalladex.studentlifemobileapi.resource.PlainTextResource;
import com.jalladex.studentlifemobileapi.resource.UserNotificationSetting;
import com.jalladex.studentlifemobileapi.resource.request.edit.put.UserNotificationSettingPutRequestParamSet.NotificationSettingParamEntry;
import com.jalladex.studentlifemobileapi.resource.request.edit.put.callback.PutRequestCallBack;
import com.jalladex.utils.NonNullResultCallback;
import com.jalladex.utils.tuple.NonNullPair;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

class NotificationSettingsState {
	
	/**
	 * Ancestor path handed in by the page; it is used for the key prefix and for nesting the put
	 * parameters.
	 */
	@NonNull
	private final List<UserNotificationSetting> settings;
	
	/**
	 * Ancestor ids, each followed by a slash: ids 3 and 4 give "3/4/", and the prefix is empty at
	 * the root.
	 */
	@NonNull
	private final String keyPrefix;
	/**
	 * Ids of the first section and its sub-items, or just -1 when there are no sections.
	 */
	@NonNull
	private final Set<Integer> rootIds;
	
	@NonNull
	private final Set<String> checkedKeys;
	
	/**
	 * Keyed by section id only, so collapse state survives rebuildKeys and reloads.
	 */
	@NonNull
	private final Set<Integer> collapsedIds;
	
	
	@NonNull
	private final Map<UserNotificationSetting,String> keysBySetting;
	
	@NonNull
	private final List<UserNotificationSetting> topLevelSettings;
	
	
	NotificationSettingsState(@NonNull List<UserNotificationSetting> settings) {
		this.rootIds     = new HashSet<>();
		this.checkedKeys = new HashSet<>();
		
		this.collapsedIds		  = new HashSet<>();
		this.keysBySetting        = new HashMap<>();
		this.topLevelSettings     = new ArrayList<>();
		this.settings = settings;
		this.keyPrefix = buildKeyPrefix(settings);
	}
	
	// Nests one parameter entry per ancestor below the root setting, ending with the toggled setting
	@NonNull
	private static NonNullPair<Integer,List<NotificationSettingParamEntry>> buildPutParams(@NonNull List<UserNotificationSetting> parentSettings,
			@NonNull UserNotificationSetting topLevelSetting, @NonNull UserNotificationSetting subSetting, boolean check) {
		// The request is addressed to the outermost ancestor, or to the section itself at the
		// root.
		int topLevelId = parentSettings.isEmpty() ? topLevelSetting.id : parentSettings.get(0).id;
		List<NotificationSettingParamEntry> rootParamSets = new ArrayList<>();
		
		List<UserNotificationSetting> allSettings = new ArrayList<>(parentSettings);
		allSettings.add(topLevelSetting);
		
		List<NotificationSettingParamEntry> paramSets = rootParamSets;
		// Index 0 is skipped because it is the addressed id, and each later setting wraps the
		// rest. For example, ancestors [3, 4], section 5 and toggled setting 9 with check true
		// give id 3 and the entries 4 → 5 → (9, true).
		for (int i=1; i<allSettings.size(); i++) {
			UserNotificationSetting setting = allSettings.get(i);
			
			List<NotificationSettingParamEntry> newParamSets = new ArrayList<>();
			paramSets.add(new NotificationSettingParamEntry(setting.id, null, newParamSets));
			paramSets = newParamSets;
		}
		// Only the innermost entry carries a value; at the root the list holds just this entry.
		paramSets.add(new NotificationSettingParamEntry(subSetting.id, check, null));
		
		return new NonNullPair<>(topLevelId, rootParamSets);
	}
	
	private void setCheckedState(@NonNull UserNotificationSetting setting, boolean isChecked) {
		final String key = keysBySetting.get(setting);
		// Settings not seen by the last rebuildKeys are ignored.
		if (key == null) return;
		
		if (isChecked) checkedKeys.add(key);
		else           checkedKeys.remove(key);
	}
	
	private static String buildKeyPrefix(@NonNull List<UserNotificationSetting> parentSettings) {
		StringBuilder sb = new StringBuilder();
		for (UserNotificationSetting setting : parentSettings) {
			sb.append(setting.id);
			sb.append("/");
		}
		return sb.toString();
	}
	
	private int firstTopLevelId() {
		if (!topLevelSettings.isEmpty())
			return topLevelSettings.get(0).id;
		
		// -1 stands for "no sections".
		return -1;
	}
	
	@NonNull
	List<UserNotificationSetting> getTopLevelSettings() {
		return topLevelSettings;
	}
	
	void toggle(@NonNull MainController controller,
				@NonNull final UserNotificationSetting topLevelSetting, @NonNull final UserNotificationSetting subSetting, @NonNull ActionCallback actionCallback, @Nullable final NonNullResultCallback<Boolean> callback) {
		// The new value is the opposite of the current key state, not of the server's is_enabled.
		final boolean newIsChecked = !isChecked(subSetting);
		
		NonNullPair<Integer,List<NotificationSettingParamEntry>> putParams = buildPutParams(settings, topLevelSetting, subSetting, newIsChecked);
		
		controller.getApiManager().putUserNotificationSettings(putParams.getFirst(),
				putParams.getSecond(), new PutRequestCallBack<PlainTextResource>() {
			
			@Override
			protected void requestResult(@Nullable PlainTextResource resource) {
				// Local state changes only on a non-null response, which the page treats as
				// success.
				if (resource != null)
					setCheckedState(subSetting, newIsChecked);
				
				NonNullResultCallback.result(callback, resource != null);
			}
		});
		
		// Analytics records the intended value at once, before the request returns.
		actionCallback.perform(newIsChecked ? AnalyticsAction.NOTIFICATION_SETTING_TOGGLE_ON      : AnalyticsAction.NOTIFICATION_SETTING_TOGGLE_OFF,
							   null, subSetting.id);
	}
	
	void setCollapsed(@NonNull UserNotificationSetting topLevelSetting, boolean isCollapsed, @NonNull ActionCallback actionCallback) {
		final int topLevelId = topLevelSetting.id;
		if (isCollapsed)
			collapsedIds.add(topLevelId);
		else
			collapsedIds.remove(topLevelId);
		
		actionCallback.perform(isCollapsed ? AnalyticsAction.LIST_ROW_COLLAPSE : AnalyticsAction.LIST_ROW_EXPAND,
							   null, topLevelId);
	}
	
	
	/**
	 * Copies the list; keys stay stale until rebuildKeys runs.
	 */
	void setTopLevelSettings(@NonNull List<UserNotificationSetting> settings) {
		topLevelSettings.clear();
		topLevelSettings.addAll(settings);
	}
	
	boolean isChecked(@NonNull UserNotificationSetting setting) {
		final String key = keysBySetting.get(setting);
		// Unknown settings read as unchecked.
		if (key == null) return false;
		
		return checkedKeys.contains(key);
	}
	
	boolean isVisible(@NonNull UserNotificationSetting topLevelSetting, @NonNull UserNotificationSetting subSetting) {
		// A row under an unchecked section is hidden.
		if (!isChecked(topLevelSetting)) return false;
		
		if (rootIds.contains(topLevelSetting.id))
			return true;
		
		// In a later section, a row whose id is also a root id follows that root row's checked
		// state, which is keyed by the prefix plus the id.
		if (rootIds.contains(subSetting.id))
			return checkedKeys.contains(keyPrefix+subSetting.id);
		
		return true;
	}
	
	// Keys are the parent path prefix plus the setting id; all settings start checked, then disabled ones are removed
	@UiThread
	void rebuildKeys() {
		// Starts from empty so keys from a previous list do not linger.
		rootIds    .clear();
		checkedKeys.clear();
		keysBySetting.clear();
		
		rootIds.add(firstTopLevelId());
		for (UserNotificationSetting topLevelSetting : topLevelSettings) {
			String topLevelKey = keyPrefix+topLevelSetting.id;
			
			if (rootIds.contains(topLevelSetting.id))
				rootIds.add(topLevelSetting.id);
			
			checkedKeys.add(topLevelKey);
			keysBySetting.put(topLevelSetting, topLevelKey);
			
			
			for (UserNotificationSetting subSetting : topLevelSetting.sub_items) {
				// Rows of the first section use the prefix alone, while other rows use their
				// section key followed directly by their id. For example, prefix "3/4/" with first
				// section 5 and its row 9 gives keys "3/4/5" and "3/4/9", and rootIds becomes {5,
				// 9}.
				String subKey = (rootIds.contains(topLevelSetting.id) ?
						keyPrefix : topLevelKey)+subSetting.id;
				
				if (rootIds.contains(topLevelSetting.id))
					rootIds.add(subSetting.id);
				
				checkedKeys.add(subKey);
				keysBySetting.put(subSetting, subKey);
			}
		}
		
		// Removal runs as a separate pass after every key exists; only an explicit false unchecks,
		// so a null is_enabled stays on.
		for (UserNotificationSetting topLevelSetting : topLevelSettings) {
			String topLevelKey = keyPrefix+topLevelSetting.id;
			
			if (Boolean.FALSE.equals(topLevelSetting.is_enabled))
				checkedKeys.remove(topLevelKey);
			
			for (UserNotificationSetting subSetting : topLevelSetting.sub_items) {
				if (Boolean.FALSE.equals(subSetting.is_enabled)) {
					String subKey = (rootIds.contains(topLevelSetting.id) ?
							keyPrefix : topLevelKey)+subSetting.id;
					
					checkedKeys.remove(subKey);
				}
			}
		}
	}
	
	boolean isNotFirstTopLevel(@NonNull UserNotificationSetting setting) {
		return firstTopLevelId() != setting.id;
	}
	boolean isCollapsed(@NonNull UserNotificationSetting setting) {
		return collapsedIds.contains(setting.id);
	}
	
}
