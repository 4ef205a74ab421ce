/*
 * Holds school-related data in memory and mirrors each piece into the model's preferences, so the
 * constructor can restore the last known state: the client, school, integrations, personas, campus
 * services, post categories and app configuration. Each setter compares the new value with the
 * cached one and, only on a change, writes the pref and calls a model.dispatcher method. For
 * school, personas and app configuration, a stored app version code that differs from the current
 * one also counts as a change. Six feature flags are derived from the app configuration by
 * refreshFeatureFlags and persisted as separate booleans. The health-and-wellness getters instead
 * read the configuration on every call.
 */
package com.jalladex.cache;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jalladex.AppFlags;
import com.jalladex.SchoolStateUpdater;
import com.jalladex.controller.service.REService;
import com.jalladex.studentlifemobileapi.resource.AbstractResource;
import com.jalladex.studentlifemobileapi.resource.AppConfiguration;
import com.jalladex.studentlifemobileapi.resource.CampusLink;
import com.jalladex.studentlifemobileapi.resource.CampusService;
import com.jalladex.studentlifemobileapi.resource.Client;
import com.jalladex.studentlifemobileapi.resource.IntegrationData;
import com.jalladex.studentlifemobileapi.resource.School;
import com.jalladex.studentlifemobileapi.resource.SchoolPersona;
import com.jalladex.studentlifemobileapi.resource.SocialPostCategory;
import com.jalladex.studentlifemobileapi.resource.factory.ResourceFactory;
import com.jalladex.studentlifemobileapi.resource.subresource.HealthAndWellnessConfig;
import com.jalladex.utils.CommonUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class SchoolInfoCache extends BaseState {
	
	/**
	 * Restored from the "client" pref in the constructor; stays null when that pref is empty or
	 * parsing throws.
	 */
	@Nullable
	private Client client = null;
	@Nullable
	private School school = null;
	@Nullable
	private List<IntegrationData> integrations = null;
	@Nullable
	private List<SchoolPersona> personas = null;
	@Nullable
	private List<CampusService> campusServices = null;
	/**
	 * Never reassigned, only refilled; every access after construction holds this list's own
	 * monitor, not lock.
	 */
	@NonNull
	private final List<SocialPostCategory> postCategories = new ArrayList<>();
	@Nullable
	private AppConfiguration appConfiguration = null;
	
	// those are computed from appConfiguration
	private boolean campusWallEnabled;
	private boolean groupWallEnabled;
	private boolean channelWallEnabled;
	private boolean eventsEnabled;
	private boolean eventAttendanceEnabled;
	private boolean chatEnabled;
	
	/**
	 * App version codes recorded at the last write of school, personas and configuration; 0 when
	 * never written. If one differs from AppFlags.getAppVersionCode, that value is rewritten even
	 * when unchanged, e.g. stored 41 against current 42.
	 */
	private int schoolAppVersion;
	private int personasAppVersion;
	private int appConfigAppVersion;
	
	/**
	 * Only refreshFeatureFlags synchronizes on this; the other fields are read and written without
	 * locking.
	 */
	private final Object lock = new Object();

	/**
	 * Any parse failure is printed and swallowed, leaving that field null (or the category list
	 * empty), so a corrupt pref never stops construction. Feature flags come from their own
	 * boolean prefs here instead of being recomputed from appConfiguration.
	 */
	public SchoolInfoCache(REService service, AppModel model) {
		super(service, model);
		
		String clientJSON = this.model.readStringPref("client", null);
		if (!CommonUtils.isEmpty(clientJSON)) {
			try {this.client = new Client(clientJSON);} catch (Throwable __) {__.printStackTrace();}
		}
		
		String schoolJSON = this.model.readStringPref("school_info_school", null);
		if (!CommonUtils.isEmpty(schoolJSON)) {
			try {this.school = new School(schoolJSON);} catch (Throwable __) {__.printStackTrace();}
		}
		// Runs once client and school are both restored, since it takes both; either may still be
		// null here.
		SchoolStateUpdater.updateSchoolState(this.service, client, school, this.service.getSettings().hasSandboxClient());
		
		this.schoolAppVersion = this.model.readIntPref("school_info_school_app_version", 0);
		this.personasAppVersion = this.model.readIntPref("school_personas_app_version", 0);
		
		String integrationsJSON = this.model.readStringPref("school_integrations_list", null);
		if (!CommonUtils.isEmpty(integrationsJSON)) {
			try {this.integrations = ResourceFactory.createResourcesListFromJSON(IntegrationData.class, integrationsJSON);} catch (Throwable __) {__.printStackTrace();}
		}
		
		String personasJSON = this.model.readStringPref("school_personas_list", null);
		if (!CommonUtils.isEmpty(personasJSON)) {
			try {this.personas = ResourceFactory.createResourcesListFromJSON(SchoolPersona.class, personasJSON);} catch (Throwable __) {__.printStackTrace();}
		}
		
		String serviceInfoJSON = this.model.readStringPref("school_info_security_services", null);
		if (!CommonUtils.isEmpty(serviceInfoJSON)) {
			try {this.campusServices = ResourceFactory.createResourcesListFromJSON(CampusService.class, serviceInfoJSON);} catch (Throwable __) {__.printStackTrace();}
		}
		
		String postCategoriesJSON = this.model.readStringPref("campus_feed_post_categories", null);
		if (!CommonUtils.isEmpty(postCategoriesJSON)) {
			try {
				// Added into the final list rather than assigned, because the field cannot be
				// replaced.
				postCategories.addAll(ResourceFactory.createResourcesListFromJSON(SocialPostCategory.class, postCategoriesJSON));
			} catch (Throwable __) {__.printStackTrace();}
		}
		
		String configurationJSON = this.model.readStringPref("app_configuration", null);
		if (!CommonUtils.isEmpty(configurationJSON)) {
			try {this.appConfiguration = new AppConfiguration(configurationJSON);} catch (Throwable __) {__.printStackTrace();}
		}
		this.appConfigAppVersion = this.model.readIntPref("app_configuration_app_version", 0);
		
		// Each flag defaults to false when its pref was never written.
		this.campusWallEnabled 		= this.model.readBooleanPref("school_info_campus_wall_enabled", 			false);
		this.groupWallEnabled 		= this.model.readBooleanPref("school_info_group_wall_enabled", 			false);
		this.channelWallEnabled 	= this.model.readBooleanPref("school_info_channel_wall_enabled", 		false);
		this.eventsEnabled 			= this.model.readBooleanPref("school_info_events_enabled", 				false);
		this.eventAttendanceEnabled = this.model.readBooleanPref("school_info_event_attendance_enabled", 	false);
		this.chatEnabled 			= this.model.readBooleanPref("school_info_chat_enabled", 				false);
	}
	
	private void setCampusWallEnabled(boolean newValue) {
		this.campusWallEnabled = persistFlagIfChanged(campusWallEnabled, newValue,"school_info_campus_wall_enabled");
	}
	
	/**
	 * Returns the value the caller should store, which always equals newValue; the pref is written
	 * only when it differs. Old true, new true means no write and true is returned. Old false, new
	 * true writes true and returns true.
	 */
	private boolean persistFlagIfChanged(boolean oldValue, boolean newValue, String flagName) {
		if (oldValue == newValue) {
			return oldValue;
		} else {
			model.writeBooleanPref(flagName, newValue);
			return newValue;
		}
	}
	
	private void setGroupWallEnabled(boolean newValue) {
		this.groupWallEnabled = persistFlagIfChanged(groupWallEnabled, newValue,"school_info_group_wall_enabled");
	}
	
	private void setChannelWallEnabled(boolean newValue) {
		this.channelWallEnabled = persistFlagIfChanged(channelWallEnabled, newValue,"school_info_channel_wall_enabled");
	}
	
	private void setEventsEnabled(boolean newValue) {
		this.eventsEnabled =  persistFlagIfChanged(eventsEnabled, newValue,"school_info_events_enabled");
	}
	
	private void setEventAttendanceEnabled(boolean newValue) {
		this.eventAttendanceEnabled = persistFlagIfChanged(eventAttendanceEnabled, newValue,"school_info_event_attendance_enabled");
	}
	
	private void setChatEnabled(boolean newValue) {
		this.chatEnabled = persistFlagIfChanged(chatEnabled, newValue,"school_info_chat_enabled");
	}
	/**
	 * Returns null both when no configuration exists and when health and wellness is present but
	 * not enabled, so callers need only a null check.
	 */
	@Nullable
	private HealthAndWellnessConfig getHealthAndWellnessConfig() {
		// Copied to a local so the null check and the later read see the same object even if
		// setAppConfiguration replaces the field meanwhile.
		AppConfiguration appConfiguration = this.appConfiguration;
		if (appConfiguration == null) {
			return null;
		}
		HealthAndWellnessConfig config = appConfiguration.feature_info.health_and_wellness;
		if (config == null) {
			return null;
		}
		return config.is_enabled ? config : null;
	}

	/**
	 * Returns early when appConfiguration is null, leaving the current flags and their prefs
	 * untouched.
	 */
	private void refreshFeatureFlags() { // also persists in Prefs
		boolean featureFlagsHaveChanged = false;
		synchronized (lock) {
			if (appConfiguration == null) {
				return;
			}
			boolean newCampusWallEnabled 		= appConfiguration.feature_info.campus_wall_enabled;
			boolean newGroupWallEnabled 		= appConfiguration.feature_info.group_wall_enabled;
			boolean newChannelWallEnabled		= appConfiguration.feature_info.community_enabled;
			// Needs both the feature switch and at least one event: enabled with num_campus_events
			// of 0 gives false.
			boolean newEventsEnabled			= appConfiguration.feature_info.campus_events_enabled && appConfiguration.service_status.num_campus_events > 0;
			boolean newEventAttendanceEnabled 	= appConfiguration.feature_info.attendance_verification_enabled;
			// Chat follows only whether an xmpp_host is configured.
			boolean newChatEnabled				= !CommonUtils.isEmpty(appConfiguration.xmpp_host);

			// Computed before the setters run, since they overwrite the fields this compares
			// against.
			featureFlagsHaveChanged = campusWallEnabled != newCampusWallEnabled ||
					 groupWallEnabled != newGroupWallEnabled ||
					 channelWallEnabled != newChannelWallEnabled ||
					 eventsEnabled != newEventsEnabled ||
					 eventAttendanceEnabled != newEventAttendanceEnabled ||
					 chatEnabled != newChatEnabled;

			setCampusWallEnabled(newCampusWallEnabled);
			setGroupWallEnabled(newGroupWallEnabled);
			setChannelWallEnabled(newChannelWallEnabled);
			setEventsEnabled(newEventsEnabled);
			setEventAttendanceEnabled(newEventAttendanceEnabled);
			setChatEnabled(newChatEnabled);
			// The dispatcher hears onResume only when at least one of the six flags actually
			// changed.
			if (featureFlagsHaveChanged) {
				model.dispatcher.onResume();
			}
		}
	}
	
	@Nullable
	public Client getClient() {
		return client;
	}
	
	/**
	 * Linear scan returning the first persona with a matching id; null when the list is absent or
	 * nothing matches.
	 */
	@Nullable
	public SchoolPersona getPersonaById(int personaId) {
		if (personas == null) {
			return null;
		}
		
		for (SchoolPersona persona : personas) {
			if (persona.id == personaId) {
				return persona;
			}
		}
		return null;
	}
	
	/**
	 * Persists the configuration and its version, then recomputes the flags from the new field,
	 * then calls onRefresh. The flags must come after the assignment because refreshFeatureFlags
	 * reads this.appConfiguration.
	 */
	public void setAppConfiguration(@Nullable AppConfiguration appConfiguration) {
		int currentAppVersion = AppFlags.getAppVersionCode(service);
		
		// Skips when the reference is identical (including null to null), or when equal and stored
		// under the current app version. A null cached value with a non-null argument always
		// proceeds.
		if (this.appConfiguration == appConfiguration || (this.appConfiguration != null && this.appConfiguration.equals(appConfiguration) && this.appConfigAppVersion == currentAppVersion)) {
			return;
		}
		this.appConfiguration = appConfiguration;
		try {model.writeStringPref("app_configuration", this.appConfiguration == null ? null : this.appConfiguration.toJSONString());} catch (Throwable ex) {ex.printStackTrace();}
		
		this.appConfigAppVersion = currentAppVersion;
		try {model.writeIntPref("app_configuration_app_version", this.appConfigAppVersion);} catch (Throwable ex) {ex.printStackTrace();}
		
		refreshFeatureFlags();
		
		model.dispatcher.onRefresh();
		
		return;
	}
	
	/**
	 * The shortcut return needs both references identical; otherwise client and integrations are
	 * checked separately, each with its own pref write and dispatch. A null cached client or list
	 * counts as changed, so it is rewritten even if the new value is also null.
	 */
	public void setClientAndIntegrations(@Nullable Client client, @Nullable List<IntegrationData> integrations) {
		if (this.client == client && this.integrations == integrations) {
			return;
		}
		
		if (this.client == null || !this.client.equals(client)) {
			this.client = client;
			// Uses the new client with the currently cached school.
			SchoolStateUpdater.updateSchoolState(service, this.client, school, service.getSettings().hasSandboxClient());
			try {
				// A cleared client is stored as an empty string, which the constructor's isEmpty
				// check treats as absent.
				String clientStr = this.client == null ? "" : AbstractResource.toJSONObject(this.client).toString();
				model.writeStringPref("client", clientStr);
			} catch (Throwable ex) {ex.printStackTrace();}
			
			model.dispatcher.onStarted();
		}
		
		if (this.integrations == null || !this.integrations.equals(integrations)) {
			this.integrations = integrations;
			try {
				String integrationStr = this.integrations == null ? "" : AbstractResource.resourceListToJSONArray(this.integrations).toString();
				model.writeStringPref("school_integrations_list", integrationStr);
			} catch (Throwable ex) {ex.printStackTrace();}
			
			model.dispatcher.onLoadingFinished();
		}
	}
	
	/**
	 * Same two-part structure as setClientAndIntegrations, but a version-code mismatch also forces
	 * the school or personas branch.
	 */
	public void setSchoolAndPersonas(@Nullable School school, @Nullable List<SchoolPersona> personas) {
		if (this.school == school && this.personas == personas) {
			return;
		}
		
		int currentAppVersion = AppFlags.getAppVersionCode(service);
		
		if (this.school == null || !this.school.equals(school) || this.schoolAppVersion != currentAppVersion) {
			this.school = school;
			SchoolStateUpdater.updateSchoolState(service, this.client, this.school, service.getSettings().hasSandboxClient());
			try {
				// Unlike the client, a null school is written as a null pref value.
				String schoolStr = this.school == null ? null : this.school.toJSONString();
				model.writeStringPref("school_info_school", schoolStr);
			} catch (Throwable ex) {ex.printStackTrace();}
			
			this.schoolAppVersion = currentAppVersion;
			try {model.writeIntPref("school_info_school_app_version", this.schoolAppVersion);} catch (Throwable ex) {ex.printStackTrace();}
			
			// onCleared is dispatched before the flags are recomputed, so it may run before the
			// flag-change onResume.
			model.dispatcher.onCleared();
			refreshFeatureFlags();
		}
		
		if (this.personas == null || !this.personas.equals(personas) || this.personasAppVersion != currentAppVersion) {
			this.personas = personas;
			try {
				String personasStr = this.personas == null ? "" : AbstractResource.resourceListToJSONArray(this.personas).toString();
				model.writeStringPref("school_personas_list", personasStr);
			} catch (Throwable ex) {ex.printStackTrace();}
			
			this.personasAppVersion = currentAppVersion;
			try {model.writeIntPref("school_personas_app_version", this.personasAppVersion);} catch (Throwable ex) {ex.printStackTrace();}
			
			model.dispatcher.onStopped();
		}
	}
	
	/**
	 * Change detection is delegated to CommonUtils.equalsInOrder; when it reports equality nothing
	 * is written or dispatched.
	 */
	public void setCampusServices(@Nullable List<CampusService> campusServices) {
		if (CommonUtils.equalsInOrder(this.campusServices, campusServices)) {
			return;
		}
		
		this.campusServices = campusServices;
		try {model.writeStringPref("school_info_security_services", this.campusServices == null ? null : AbstractResource.resourceListToJSONArray(this.campusServices).toString());} catch (Throwable ex) {ex.printStackTrace();}
		
		// Two dispatcher calls in this order, both after the pref write.
		model.dispatcher.onBlur();
		model.dispatcher.onDataChanged();
	}
	
	@Nullable
	public School getSchool() {
		return school;
	}
	
	/**
	 * Holds the list's monitor for the whole scan so setPostCategories cannot clear it
	 * mid-iteration.
	 */
	@Nullable
	public SocialPostCategory getPostCategoryById(int categoryId) {
		synchronized (postCategories) {
			for (SocialPostCategory category : postCategories) {
				if (category.id == categoryId) {
					return category;
				}
			}
			return null;
		}
	}
	
	/**
	 * Copies the elements into the held list, so later edits to the caller's list do not reach the
	 * cache. There is no equality check: every call rewrites the pref (an empty JSON array for
	 * null) and dispatches onCollapse while still holding the monitor.
	 */
	public void setPostCategories(@Nullable List<SocialPostCategory> postCategories) {
		synchronized (this.postCategories) {
			this.postCategories.clear();
			if (postCategories != null) {
				this.postCategories.addAll(postCategories);
			}
			try {model.writeStringPref("campus_feed_post_categories", AbstractResource.resourceListToJSONArray(this.postCategories).toString());} catch (Throwable ex) {ex.printStackTrace();}
			
			model.dispatcher.onCollapse();
		}
	}
	
	/**
	 * Returns the held list itself, unlike getPostCategories, which returns a copy.
	 */
	@Nullable
	public List<IntegrationData> getIntegrations() {
		return integrations;
	}
	
	@Nullable
	public List<SchoolPersona> getPersonas() {
		return personas;
	}
	
	@Nullable
	public List<CampusService> getCampusServices() {
		return campusServices;
	}
	
	@NonNull
	public List<SocialPostCategory> getPostCategories() {
		// Copying under the monitor lets callers iterate without holding the lock.
		synchronized (postCategories) {
			return new ArrayList<>(postCategories);
		}
	}
	
	@Nullable
	public AppConfiguration getAppConfiguration() {
		return appConfiguration;
	}
	
	/**
	 * Round-trips the configuration through JSON, drops the "personalized_guide" key and passes
	 * the rebuilt object to setAppConfiguration, so persistence, flag refresh and dispatch follow
	 * the usual path. Any failure is printed and swallowed.
	 */
	public void removePersonalizedGuide() {
		AppConfiguration appConfiguration = this.appConfiguration;
		if (appConfiguration == null) {
			return;
		}
		try {
			JSONObject currentAppConfigurationJSON = appConfiguration.toJSONObject();
			
			currentAppConfigurationJSON.remove("personalized_guide");
			setAppConfiguration(new AppConfiguration(currentAppConfigurationJSON));
		} catch (Throwable ex) {ex.printStackTrace();}
	}
	
	public boolean isCampusWallEnabled() {
		return campusWallEnabled;
	}
	
	public boolean isGroupWallEnabled() {
		return groupWallEnabled;
	}
	
	public boolean isChannelWallEnabled() {
		return channelWallEnabled;
	}
	
	public boolean isEventsEnabled() {
		return eventsEnabled;
	}
	
	public boolean isEventAttendanceEnabled() {
		return eventAttendanceEnabled;
	}
	
	public boolean isChatEnabled() {
		return chatEnabled;
	}
	
	/** The user's own feed posts are hidden when no campus wall category takes posts. */
	public boolean isMyFeedPostsHidden() {
		// Iterates a copy; an empty category list yields true.
		for (SocialPostCategory category : getPostCategories()) {
			if (category.is_postable) {
				return false;
			}
		}
		return true;
	}
	
	/** Search leaves out users when no community feature (campus wall, groups, channels) is enabled. */
	public boolean isSearchLimited() {
		return !campusWallEnabled && !groupWallEnabled && !channelWallEnabled;
	}

	/**
	 * Each health-and-wellness getter fetches the config anew. When the feature is disabled, all
	 * the boolean getters return false and the object getters return null, whatever their
	 * sub-flags say.
	 */
	public final boolean isHealthAndWellnessEnabled() { return getHealthAndWellnessConfig() != null; }
	@Nullable
	public final Integer getCtServiceId() { HealthAndWellnessConfig config = getHealthAndWellnessConfig(); return config == null ? null : config.ct_service_id; }
	public final boolean isCtHealthPassEnabled() { HealthAndWellnessConfig config = getHealthAndWellnessConfig(); return config != null && config.ct_health_pass_enabled; }
	public final boolean isCtHealthHistoryEnabled() { HealthAndWellnessConfig config = getHealthAndWellnessConfig(); return config != null && config.ct_health_history_enabled; }
	public final boolean isCtContactLogEnabled() { HealthAndWellnessConfig config = getHealthAndWellnessConfig(); return config != null && config.ct_contact_log_enabled; }
	public final boolean isCtOnboardingEnabled() { HealthAndWellnessConfig config = getHealthAndWellnessConfig(); return config != null && config.ct_onboarding_enabled; }
	@Nullable
	public final CampusLink getCtTestingCenterLink() { HealthAndWellnessConfig config = getHealthAndWellnessConfig(); return config == null ? null : config.ct_testing_center_link; }
	
	/**
	 * Goes through the normal setters, so each clear persists its pref and may dispatch. The flags
	 * are reset explicitly because setAppConfiguration(null) reaches refreshFeatureFlags, which
	 * returns early on a null configuration and would keep the old values.
	 */
	public void clearAll() {
		setClientAndIntegrations(null, null);
		setSchoolAndPersonas(null, null);
		setAppConfiguration(null);
		setCampusServices(null);
		setPostCategories(null);
		setCampusWallEnabled(false);
		setGroupWallEnabled(false);
		setChannelWallEnabled(false);
		setEventsEnabled(false);
		setEventAttendanceEnabled(false);
		setChatEnabled(false);
	}
}
