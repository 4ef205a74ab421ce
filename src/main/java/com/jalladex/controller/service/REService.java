/*
 * Long-running Android service that owns the app's shared components: API bridge, app model,
 * session handler, settings, notifications, analytics, academic integrations and rescheduling.
 * onCreate builds them in a fixed order, then initializes and activates them, and they reach each
 * other through package-visible fields and the getters. onStartCommand routes push-message and
 * notification-click intents either into the current MainActivity or into system notifications and
 * a fresh activity launch. Bound in-process clients get this instance through LocalBinder.
 */
package com.jalladex.controller.service;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jalladex.AppFlags;
import com.jalladex.androidutils.UiUtils;
import com.jalladex.androidutils.app.controller.AbstractMainActivity;
import com.jalladex.androidutils.app.controller.AbstractMainService;
import com.jalladex.cache.AppModel;
import com.jalladex.controller.mainactivity.MainActivity;
import com.jalladex.controller.service.api.BatchedSLMAPIBridge;
import com.jalladex.controller.service.api.ReviewerRequestFilter;
import com.jalladex.controller.service.notification.NotificationData;
import com.jalladex.controller.service.reminder.ReminderManager;
import com.jalladex.controller.service.reschedule.RescheduleComponents;
import com.jalladex.controller.service.reschedule.RescheduleManager;
import com.jalladex.studentlifemobileapi.SLMAPIBridge;
import com.jalladex.studentlifemobileapi.SLMAPIBridgeProperties;
import com.jalladex.studentlifemobileapi.SLMAPICallBack;
import com.jalladex.studentlifemobileapi.resource.Client;
import com.jalladex.studentlifemobileapi.resource.User;
import com.jalladex.studentlifemobileapi.resource.UserNotification;
import com.jalladex.studentlifemobileapi.resource.subresource.SchoolGroup;
import com.jalladex.utils.concurrent.SerialWorker;

@SuppressLint("Registered")
public class REService extends AbstractMainService {

    private FCMRegistrar syncManager;
    private DirectionsController dataSyncManager;
    private AcademicAccountManager academicAccountManager;

    private NotificationController pushNotificationManager;
    private AnalyticsService eventBroadcaster;

    /**
     * Package-visible so that components in this package, such as AcademicAccountManager, can read
     * bridge, appState, queue, errorHandler and settings directly.
     */
    SLMAPIBridge bridge;
    AppModel appState;
    private ReviewerRequestFilter apiManager;

    /**
     * Set through setMainActivity and null while no activity is attached; handleIntent checks it
     * before each delivery.
     */
    private MainActivity mainActivity;

    SerialWorker queue;

    UserSessionManager errorHandler;
    private RescheduleManager rescheduleManager;
    SettingsStore settings;

    @Override
    protected void attachBaseContext(final Context base) {
        // Wraps the base context with the enforced locale before the service uses it, so resources
        // resolved by this service follow that locale.
        super.attachBaseContext(UiUtils.applyLocale(base, AppFlags.getEnforcedLocale(base)));
    }

    @Override
    public IBinder onBind(final Intent intent) {
        // A new binder is created for each bind; it only hands in-process callers a direct
        // reference to this service.
        return new LocalBinder();
    }

    public class LocalBinder extends Binder {
        public REService getService() {
            return REService.this;
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();

        pushNotificationManager = new NotificationController(this);
        syncManager = new FCMRegistrar(this);
        // The properties and the callback below use settings, errorHandler, academicAccountManager
        // and rescheduleManager, which are only assigned further down in onCreate, so the bridge
        // must not call back before onCreate finishes.
        bridge = new BatchedSLMAPIBridge(this, new SLMAPIBridgeProperties(AppFlags.getApiKey(this), AppFlags.getAppVersionCode(this), AppFlags.getApiUrl(this)) {

            @Override
            public boolean isIntegrationDevEnv() {
                return settings.isDevMode();
            }

            // the config's, as the developer console may switch it while the app runs
            @Override
            protected String getAPIKey() {
                // Re-read from AppFlags on each call rather than captured once.
                return AppFlags.getApiKey(REService.this);
            }

            @Override
            protected String getServiceURL() {
                return AppFlags.getApiUrl(REService.this);
            }
        }, new SLMAPICallBack() {

            @Override
            public void connectionErrorOccurred(final int errorCode, final Object data) {
                errorHandler.registerCallback(errorCode, data);
            }

            @Override
            public void connectionStateChanged(final byte loginState, final User user, final boolean isVerified) {
                //clear old data, then the new user
                final Runnable reset = new Runnable() {

                    @Override
                    public void run() {
                        // Only a verified change tears down the session components, reloads the
                        // model and cancels every notification type; the new user is then stored
                        // for login state 2 with a non-null user, whether or not the change was
                        // verified.
                        if (isVerified) {
                        errorHandler.deactivate();
                        academicAccountManager.deactivate();
                        rescheduleManager.deactivate();

                        appState.reloadAll();
                        NotificationHelper.cancelAllTypes(REService.this);
                        }
                        // 2: logged in
                        if (loginState == 2 && user != null) {
                            errorHandler.setCurrentUser(user);
                        }
                    }
                };
                // The reset is handed to errorHandler along with the new state instead of running
                // here, so when it runs depends on UserSessionManager.
                errorHandler.setLoginState(loginState, reset);
            }

            @Override
            public void userVerifyErrorOccurred() {
                errorHandler.notifyDataRefreshed();
            }

            @Override
            public void userRestrictedErrorOccurred() {
                errorHandler.notifyCacheCleared();
            }

            @Override
            public void networkErrorOccurred() {
                errorHandler.notifyAccountRefreshed();
            }
        });
        apiManager = new ReviewerRequestFilter(this, bridge);

        // Serial queue shared with components through the package-visible field.
        queue = new SerialWorker("REService - queue");

        errorHandler = new UserSessionManager(this);
        eventBroadcaster = new AnalyticsService(this);
        settings = new SettingsStore(this);
        dataSyncManager = new DirectionsController(this);
        academicAccountManager = new AcademicAccountManager(this);
        rescheduleManager = new RescheduleManager(this);

        // All components are constructed first, then initialized, then activated; keep that order
        // when adding one.
        errorHandler.initialize();
        eventBroadcaster.initialize();
        pushNotificationManager.initialize();
        syncManager.initialize();
        settings.load();
        ReminderManager.getInstance(this).setContext(this);
        dataSyncManager.initialize();
        rescheduleManager.initialize();

        // appState is created only after the initialize calls, so those must not use it, while the
        // activate calls below do, for example AcademicAccountManager registers a listener on it.
        appState = new AppModel(this);

        pushNotificationManager.activate();
        syncManager.activate();
        eventBroadcaster.activate();
        academicAccountManager.activate();
    }

    @Override
    public void onDestroy() {
        // Stops rescheduling before the base class tears down the service.
        rescheduleManager.stop();
        super.onDestroy();
    }

    @Override
    public int onStartCommand(final Intent intent, int flags, int startId) {
        //Process intent extras
        super.onStartCommand(intent, flags, startId);
        // Any failure in handleIntent is printed and swallowed; START_NOT_STICKY is returned
        // either way, so the system does not restart the service after killing it.
        try {
            handleIntent(intent);
            return START_NOT_STICKY;
        }
        catch (final Throwable t) {
            t.printStackTrace();
        }

        return START_NOT_STICKY;
    }

    @Override
    public AbstractMainActivity getMainActivity() {
        return getCurrentMainActivity();
    }

    /**
     * Swaps the activity under the service's monitor; when a new non-null activity replaces an
     * older one, the old one is finished. With an activity attached, the downloader resumes and
     * analytics records a termination.
     */
    public void setMainActivity(final MainActivity mainActivity) {
        Activity oldActivity;
        synchronized (this) {
            oldActivity = this.mainActivity;
            this.mainActivity = mainActivity;
        }
        if (mainActivity != null && oldActivity != null) {
            oldActivity.finish();
        }
        if (this.mainActivity != null) {
            rescheduleManager.getDownloader().resume();
            eventBroadcaster.recordTermination();
        }
    }

    private void handleIntent(@Nullable final Intent intent) {
        // Intents are ignored when getCurrentUserId() returns -1, as well as when there is no
        // intent or no extras.
        if (intent == null || errorHandler.getCurrentUserId() == -1) {
            return;
        }

        final Bundle extras = intent.getExtras();

        if (extras == null) {
            return;
        }

        final NotificationData notificationData = new NotificationData(extras);

        // Push branch: an attached activity always gets the extras with code 0, flagged true when
        // it is in the background. A system notification is posted only when no activity is in the
        // foreground and message, custom data, the delivery check and the target id all pass.
        if ("com.google.android.c2dm.intent.RECEIVE".equals(intent.getAction())) {
            final String message = extras.getString("oll_intent_message");
            final String customData = extras.getString("oll_intent_extra_data");
            final String typeName = notificationData.getTypeName();
            final Integer targetId = notificationData.getTargetId();

            if (mainActivity != null) {
                mainActivity.extrasToController(0, extras, !mainActivity.isInForeground());
            }

            if (mainActivity == null || !mainActivity.isInForeground()) {
                if (message != null && customData != null && shouldDeliverNotification(extras) && targetId != null) {
                    NotificationHelper.showNotification(this, typeName, targetId, AppFlags.getAppName(this), message, customData);
                }
            }
        }
        else if ("com.jalladex.click_on_notification".equals(intent.getAction())) {
            // Click branch: cancels the tapped notification by tag and id, passes the extras with
            // code 1 to a foreground activity, and otherwise launches MainActivity as a launcher
            // entry carrying tag, id and custom data.
            final String tag = extras.getString("oll_notification_tag");
            final int id = extras.getInt("oll_notification_id");
            final String customData = extras.getString("oll_intent_extra_data");

            NotificationHelper.cancelNotifications(this, tag, id);

            if (mainActivity != null && mainActivity.isInForeground()) {
                mainActivity.extrasToController(1, extras, false);
            }
            else {
                final Intent activityIntent = new Intent(this, MainActivity.class);
                activityIntent.putExtra("oll_notification_tag", tag);
                activityIntent.putExtra("oll_notification_id", id);
                activityIntent.putExtra("oll_intent_extra_data", customData);

                activityIntent.setAction(Intent.ACTION_MAIN);
                activityIntent.addCategory(Intent.CATEGORY_LAUNCHER);
                // FLAG_ACTIVITY_NEW_TASK is required because startActivity is called from a
                // service context, not from an activity.
                activityIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                if (mainActivity == null) {
                    startActivity(activityIntent);
                }
                else {
                    startActivity(activityIntent);
                    // An existing background activity is relaunched and is also sent the extras
                    // directly, flagged as being in the background.
                    mainActivity.extrasToController(1, extras, !mainActivity.isInForeground());
                }
            }
        }
    }

    /**
     * Parses the bundle, and with a current user set it delivers every type; if parsing or a
     * lookup throws, the error is printed and true is returned, so delivery is the default.
     */
    public boolean shouldDeliverNotification(@NonNull final Bundle data) {

        try {
            final NotificationData notificationData = new NotificationData(data);

            // without a current user, only type 301 is delivered, and only when a school is set
            return errorHandler.getCurrentUser() != null
                    || errorHandler.getSchoolId() != null && notificationData.type == 301;

        }
        catch (final Throwable t) {
            t.printStackTrace();
            return true;
        }
    }

    public ReminderManager getAlarmEventDispatcher() {
        return ReminderManager.getInstance(this);
    }

    public UserSessionManager getErrorHandler() {
        return errorHandler;
    }

    public AnalyticsService getEventBroadcaster() {
        return eventBroadcaster;
    }

    public SettingsStore getSettings() {
        return settings;
    }

    public NotificationController getPushNotificationManager() {
        return pushNotificationManager;
    }

    public SLMAPIBridge getApiBridge() {
        return bridge;
    }

    public ReviewerRequestFilter getApiManager() {
        return apiManager;
    }

    public DirectionsController getDataSyncManager() {
        return dataSyncManager;
    }

    public AcademicAccountManager getAcademicAccountManager() {
        return academicAccountManager;
    }

    public RescheduleComponents getRescheduleManager() {
        return rescheduleManager;
    }

    /**
     * Returns the session's current user id, the same value that handleIntent tests against -1.
     */
    public int getEnvironmentType() {
        return errorHandler.getCurrentUserId();
    }

    public MainActivity getCurrentMainActivity() {
        return mainActivity;
    }

    public AppModel getAppState() {
        return appState;
    }

    /**
     * Sets both group ids to -1 and clears the notification, then resets reminders and settings;
     * only the push notification and FCM registration components are deactivated, and the others
     * keep running.
     */
    public void clearSession() {
        appState.groupModel.setPrimaryId(-1L);
        appState.groupModel.setSecondaryId(-1L);
        appState.groupModel.setNotification((UserNotification) null);
        ReminderManager.getInstance(this).reset();

        pushNotificationManager.deactivate();
        syncManager.deactivate();

        settings.reset();
    }

    public String getSyncToken() {
        // The token comes from FCMRegistrar's registration id.
        return syncManager.getRegistrationId();
    }

    @Nullable
    public Integer getSandboxSchoolGroupId() {
        // Returns the id of the first school group whose sandbox flag equals the settings'
        // hasSandboxClient; for example, with false it picks the first non-sandbox group. It
        // returns null when there is no client or no group matches.
        final Client client = getAppState().getSectionModel().getClient();

        if (client == null) {
            return null;
        }

        final boolean hasSandboxClient = getSettings().hasSandboxClient();

        for (final SchoolGroup group : client.school_groups) {
            if (group.is_sandbox == hasSandboxClient) {
                return group.id;
            }
        }

        return null;
    }
}
