/*
 * Records analytics events as JSON rows in a local SQLite table, and a background worker uploads
 * them in batches to a web service under a server-issued device identifier. logEvent defers
 * recordEvent to service.queue, which inserts one row per event. initialize opens the database and
 * the quota preferences, then starts a worker that loads or creates the device identifier and
 * loops forever on waitAndUploadEvents. Each round waits up to 30 s, or until an
 * INACTIVE_TO_BACKGROUND event wakes it, then pushes changed device fields with a PUT and drains
 * batches of up to 500 rows. Off Wi-Fi, a daily quota of 16000 events applies. The
 * deviceIdentifier field and the "AnalyticsInfo" preferences are the state shared between
 * recording, syncing and uploading.
 */
package com.jalladex.controller.service;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.database.Cursor;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.NotificationManagerCompat;

import com.jalladex.AppFlags;
import com.jalladex.androidutils.UiUtils;
import com.jalladex.androidutils.accessibility.AccessibilityUtils;
import com.jalladex.androidutils.preference.BoxedIntegerPreference;
import com.jalladex.androidutils.preference.BoxedLongPreference;
import com.jalladex.controller.MainController;
import com.jalladex.controller.mainactivity.MainActivity;
import com.jalladex.controller.service.events.AnalyticsAction;
import com.jalladex.controller.service.events.AnalyticsContext;
import com.jalladex.controller.service.events.AnalyticsDatabaseHelper;
import com.jalladex.controller.service.events.AnalyticsEvent;
import com.jalladex.logging.AppLogger;
import com.jalladex.logging.AppLogger.LogCategory;
import com.jalladex.studentlifemobileapi.resource.AppEvent;
import com.jalladex.studentlifemobileapi.resource.Client;
import com.jalladex.studentlifemobileapi.resource.DeviceIdentifier;
import com.jalladex.studentlifemobileapi.resource.PlainTextResource;
import com.jalladex.studentlifemobileapi.resource.School;
import com.jalladex.studentlifemobileapi.resource.User;
import com.jalladex.studentlifemobileapi.resource.factory.ResourceFactory;
import com.jalladex.studentlifemobileapi.resource.request.edit.post.AppEventPostRequestParamSet.AppEventPostBatchedParams;
import com.jalladex.studentlifemobileapi.resource.request.edit.post.callback.PostRequestCallBack;
import com.jalladex.studentlifemobileapi.resource.request.edit.put.DeviceIdentifierPutRequestParamSet;
import com.jalladex.studentlifemobileapi.resource.request.edit.put.callback.PutRequestCallBack;
import com.jalladex.utils.CommonUtils;
import com.jalladex.utils.cache.resolve.value.model.IntSource;
import com.jalladex.utils.concurrent.SerialWorker;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.TreeSet;

import org.json.JSONException;

/**
 * A ServiceComponent of REService. Its constructor is package-private, and initialize must run
 * before any event is recorded because dbHelper and the quota preferences are only assigned there.
 */
public class AnalyticsService extends ServiceComponent {

    /**
     * Used only to format quota period dates in log lines from checkQuota, which runs on the
     * single worker thread. The default locale is captured once, at class load.
     */
    @SuppressLint("ConstantLocale")
    private static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("yyyy/MM/dd-hh:mm:ss", Locale.getDefault());

    /**
     * Assigned in initialize; recordEvent, uploadEvents and sendBatch all go through it for the
     * "app_event" table.
     */
    private AnalyticsDatabaseHelper dbHelper;

    /**
     * Monitor the worker waits on for up to 30 s in waitAndUploadEvents; notifyWaiters notifies on
     * it to cut the wait short.
     */
    private final Object lock = new Object();

    /**
     * Epoch millis at which the current quota period ends. Stored in preferences so the daily
     * period survives restarts.
     */
    private BoxedLongPreference     quotaPeriodStart;
    /**
     * Count of events sent off Wi-Fi in the current period. It is reset to 0 by checkQuota and
     * increased by uploadEvents.
     */
    private BoxedIntegerPreference  quota;

    /**
     * In-memory copy of the server identifier. It stays null until loadDeviceIdentifier finds one
     * or createDeviceIdentifier obtains one, and saveDeviceIdentifier replaces it after a
     * successful PUT.
     */
    @Nullable
    private DeviceIdentifier deviceIdentifier = null;

    /**
     * Absolute path of the "analytics" folder under the app's files directory; initialize places
     * the database file in it.
     */
    private final String    analyticsDir;

    AnalyticsService(@NonNull REService service) {
        super(service);

        analyticsDir = service.getFilesDir().getAbsolutePath() + File.separator + "analytics";
    }

    /**
     * Posts one batch and blocks until it completes, returning how many parsed events it counts as
     * sent. It returns 0 without touching the database when there are no batch params or no
     * identifier. Any HTTP code other than -1 deletes every id in batchEventsIds, including rows
     * that failed to parse. For example, 3 ids with 1 bad JSON row delete 3 rows and return 2.
     */
    private int sendBatch(@Nullable final AppEventPostBatchedParams batchParams, final List<AppEvent> batchEvents, final Set<Integer> batchEventsIds) {

        if (batchParams == null) return 0;

        final DeviceIdentifier deviceIdentifierObj = getDeviceIdentifier();
        if (deviceIdentifierObj == null) return 0;

        AppLogger.log(LogCategory.ANALYTICS_ADVANCED, "Sending events batch");

        // Single-element array so the anonymous callback can write the result. If no code arrives,
        // the value stays -1 and is treated as a network failure.
        final int[] eventsBatchPostResponseCode = new int[] { -1 };

        PostRequestCallBack<PlainTextResource> eventsBatchPostCallBack = new PostRequestCallBack<PlainTextResource>() {

            @Override
            public void requestResult(PlainTextResource result, int httpRequestCode, String errorMessage) {
                eventsBatchPostResponseCode[0] = httpRequestCode;
            }
        };

        service.getApiBridge().postAppEventBatch(deviceIdentifierObj.id, batchParams, batchEvents, eventsBatchPostCallBack);
        // Waits for the request to complete, so the code read below reflects this request.
        eventsBatchPostCallBack.waitForRequestCompletion();

        int eventsSent;

        if (eventsBatchPostResponseCode[0] == -1) { //Device has no connection.
            AppLogger.log(LogCategory.ANALYTICS_ADVANCED, "Sending events failed due to network error");
            eventsSent = 0;

        } else {
            // Both 201 and other server codes fall through to the same deletion; only the log line
            // differs.
            if (eventsBatchPostResponseCode[0] == 201) {
                AppLogger.log(LogCategory.ANALYTICS_ADVANCED, "Sending events succeeded, deleting those " + batchEventsIds.size() + " events from the local DB");
            } else {
                AppLogger.log(LogCategory.ANALYTICS_ADVANCED, "Sending events failed with unhandled server error (code " + eventsBatchPostResponseCode[0]
                        + "). Those events are considered as sent because " +
                        "another attempt to send them would fail the same way.");
            }

            // One delete per row, keyed by the integer _id taken from the cursor.
            for (int eventId : batchEventsIds) {
                dbHelper.getWritableDatabase().delete("app_event", "_id = " + eventId, null);
            }

            // Counts only parsed events, so uploadEvents' quota increment excludes unparsable
            // rows.
            eventsSent = batchEvents.size();
        }

        return eventsSent;
    }

    /**
     * Walks rows from the first one, collecting consecutive events whose params match the first
     * parsed event, and stops at the first mismatch. Rows whose JSON fails to parse only get their
     * id added, so sendBatch deletes them with the batch. For example, rows A(p), B(bad), C(p),
     * D(q), E(p) give ids {A,B,C} and events [A,C], while D and E wait for a later round. It
     * returns null when no row parsed.
     */
    @Nullable
    private AppEventPostBatchedParams readBatchParams(final Cursor cursor, final int cursorCount, final List<AppEvent> outputBatchEvents, final Set<Integer> outputBatchEventsIds) {
        if (cursorCount <= 0) return null;

        AppEventPostBatchedParams toReturn = null;
        // A fresh cursor sits before the first row, so it must be moved before getInt/getString
        // are called.
        cursor.moveToFirst();

        do {
            // Column order follows the projection in uploadEvents: index 0 is _id and index 1 is
            // app_event_json.
            final int tmpEventId = cursor.getInt(0);
            final String tmpEventJson = cursor.getString(1);

            final AppEvent tmpEvent;
            try {
                tmpEvent = new AppEvent(tmpEventJson);
            } catch (final JSONException e) {
                e.printStackTrace();

                outputBatchEventsIds.add(tmpEventId);
                // In a do-while, continue jumps to the moveToNext condition, so the bad row is
                // skipped rather than re-read.
                continue;
            }

            if (toReturn == null) {
                toReturn = new AppEventPostBatchedParams(tmpEvent);

            } else if (!toReturn.matches(tmpEvent)) {

                // The mismatching row's id is not added, so it stays in the table and becomes the
                // first row of the next batch.
                break;
            }

            outputBatchEventsIds.add(tmpEventId);
            outputBatchEvents.add(tmpEvent);

        } while (cursor.moveToNext());

        return toReturn;
    }

    /**
     * Keeps the field and the stored JSON in step, so a later loadDeviceIdentifier finds the same
     * identifier.
     */
    private void saveDeviceIdentifier(final @Nullable DeviceIdentifier deviceIdentifierParam) {
        deviceIdentifier = deviceIdentifierParam;
        storeDeviceIdentifier(deviceIdentifierParam);
    }

    /**
     * Blocks the worker until the server returns an identifier. Each attempt first waits for
     * network, posts, and waits for completion; after a failure it sleeps 30 s before retrying. No
     * upload happens until this succeeds.
     */
    private void createDeviceIdentifier(final String osVersionStr) {
        AppLogger.log(LogCategory.ANALYTICS_ADVANCED, "Local device identifier not found");

        // Manufacturer and model, cut to 60 characters by CommonUtils.truncate.
        final String deviceModel = CommonUtils.truncate(Build.MANUFACTURER + " " + Build.MODEL, 60);

        while (getDeviceIdentifier() == null) {

            waitForLocalAccount();

            AppLogger.log(LogCategory.ANALYTICS_ADVANCED, "Attempting to create a device identifier on the WS...");

            PostRequestCallBack<DeviceIdentifier> deviceIdentifierPostCallBack = new PostRequestCallBack<DeviceIdentifier>() {

                @Override
                protected void requestResult(DeviceIdentifier entity) {
                    onIdentifier(entity);
                }

                // Only a non-null entity is saved, so getDeviceIdentifier below is non-null
                // exactly when this attempt, or an earlier one, succeeded.
                protected void onIdentifier(@Nullable final DeviceIdentifier entity) {
                    if (entity != null) {
                        saveDeviceIdentifier(entity);
                    }
                }
            };

            service.bridge.postDeviceIdentifier(osVersionStr, deviceModel, deviceIdentifierPostCallBack);
            deviceIdentifierPostCallBack.waitForRequestCompletion();

            final DeviceIdentifier deviceIdentifierObj = getDeviceIdentifier();
            if (deviceIdentifierObj == null) {
                AppLogger.log(LogCategory.ANALYTICS_ADVANCED, "Device identifier could not be created");
                CommonUtils.sleep(30000);
            } else {
                AppLogger.log(LogCategory.ANALYTICS_ADVANCED, "Device identifier created successfully: " + deviceIdentifierObj.id);
            }
        }
    }

    /**
     * Builds an AppEvent from the current client, school and user and inserts its JSON as one row.
     * The timestamp is in whole seconds. The current context falls back to fromContext when
     * toContext is null, and a null extraInt is stored as 0.
     */
    private void recordEvent(final AnalyticsEvent event) {

        final long secondsSinceEpoch = System.currentTimeMillis() / 1000;

        final IntSource currentContext = event.toContext != null ? event.toContext : event.fromContext;

        final ContentValues values = new ContentValues();
        final Client client = service.appState.sectionModel.getClient();
        final School school = service.appState.sectionModel.getSchool();
        final User user = service.errorHandler.getCurrentUser();

        // Without a client in the section model, the id falls back to AppFlags' default. A missing
        // school stays null, while a missing user becomes 0.
        final Integer     clientId    = client != null ? Integer.valueOf(client.id) : AppFlags.getDefaultClientId(service);
        final Integer     schoolId    = school == null ? null : school.id;
        final int         userId      = user == null ? 0 : user.id;

        final AppEvent appEvent = new AppEvent(clientId, schoolId, userId, secondsSinceEpoch, event.fromContext.getValue(), event.action.getValue(), currentContext.getValue(), event.extraInt == null ? 0 : event.extraInt);
        values.put("app_event_json", appEvent.toJSONString());
        // Rows are read back in _id order by uploadEvents, so events are uploaded in insertion
        // order.
        dbHelper.getWritableDatabase().insert("app_event", null, values);

        AppLogger.log(LogCategory.ANALYTICS,
                "From: " + event.fromContext + " To: " + currentContext + " Action: " + event.action + " ExtraInt: " + event.extraInt
        );

        // Wakes the worker's 30 s wait so events get uploaded when this action is recorded instead
        // of at the next timeout.
        if (AnalyticsAction.INACTIVE_TO_BACKGROUND.equals(event.action)) {
            notifyWaiters();
        }
    }

    /**
     * Clearing writes an empty string in place of the JSON rather than removing the key.
     */
    private void storeDeviceIdentifier(final @Nullable DeviceIdentifier deviceIdentifierObj) {
        if (deviceIdentifierObj == null) {
            UiUtils.putStringPref(service, "AnalyticsInfo", "remoteDeviceIdentifierJSON", "");

        } else {
            UiUtils.putStringPref(service, "AnalyticsInfo", "remoteDeviceIdentifierJSON", deviceIdentifierObj.toJSONString());
        }
    }

    /**
     * OS release string cut to 60 characters; used both at creation and when comparing os_ver in
     * syncDeviceIdentifier.
     */
    private String osVersion() {
        return CommonUtils.truncate(Build.VERSION.RELEASE, 60);
    }

    /**
     * Restores the identifier from preferences, or creates one on the server. An older integer
     * preference "DeviceIdentifierId" is turned into JSON with placeholder fields and then reset
     * to 0, so the conversion happens once. The placeholders, such as os_ver "0", differ from the
     * real values, so the next syncDeviceIdentifier sends a PUT. Its response is what
     * saveDeviceIdentifier then stores as JSON.
     */
    private void loadDeviceIdentifier() {
        AppLogger.log(LogCategory.ANALYTICS_ADVANCED, "Reading remote device identifier from local file...");

        final int deviceIdentifierId = UiUtils.getIntPref(service, "AnalyticsInfo", "DeviceIdentifierId", 0);

        final String deviceIdentifierJSONstr;

        if (deviceIdentifierId == 0) { //> "Normal case"
            deviceIdentifierJSONstr = UiUtils.getStringPref(service, "AnalyticsInfo", "remoteDeviceIdentifierJSON", (String) null);

        } else { //> A bare device identifier ID is stored. Resetting the value and creating a corresponding JSON String.

            deviceIdentifierJSONstr =
                    "{ " +
                            "\"device_model\": \"\", " +
                            "\"id\": " + deviceIdentifierId + ", " +
                            "\"os_ver\": \"0\", " +
                            "\"school_group_id\": 0, " +
                            "\"school_persona_id\": 0, " +
                            "\"user_id\": 0 " +
                            "}";

            UiUtils.putIntPref(service, "AnalyticsInfo", "DeviceIdentifierId", 0);
        }

        DeviceIdentifier deviceIdentifierObj;

        if (!CommonUtils.isEmpty(deviceIdentifierJSONstr)) {
            try {
                // Any parse failure falls through with null, which leads to creating a new
                // identifier on the server.
                deviceIdentifierObj = ResourceFactory.createResourceFromJSON(DeviceIdentifier.class, deviceIdentifierJSONstr);
            } catch (Throwable e) {
                e.printStackTrace();
                deviceIdentifierObj = null;
            }

        } else { //> Did not find a local identifier. Creating one.
            deviceIdentifierObj = null;
        }

        final String osVersionStr = osVersion();

        // Either branch leaves deviceIdentifier non-null, because createDeviceIdentifier only
        // returns once it has one.
        if (deviceIdentifierObj == null) {
            createDeviceIdentifier(osVersionStr);
        } else {
            deviceIdentifier = deviceIdentifierObj;
        }
    }

    /**
     * Polls the network state every 10 s and returns at once when already connected.
     */
    private void waitForLocalAccount() {
        while (!UiUtils.isNetworkConnected(service)) {
            CommonUtils.sleep(10000);
        }
    }

    /**
     * One round of the worker loop: a timed wait, a network wait, a device field sync, then a
     * drain. When the sync fails, the round ends and the events stay in the database for the next
     * round.
     */
    private void waitAndUploadEvents() {

        AppLogger.log(LogCategory.ANALYTICS_ADVANCED, "Waiting 30000ms or main activity background");

        synchronized (lock) {
            CommonUtils.waitOn(lock, 30 * 1000);
        }

        waitForLocalAccount();

        if (!syncDeviceIdentifier()) return;

        // Repeats while a batch sends events. It stops on an empty table, an exceeded quota, a
        // network error, or a batch with no parsable event.
        while (uploadEvents() > 0) {}
    }

    /**
     * Builds a PUT containing only the fields that differ from the local copy. User id takes
     * priority over persona, and persona over sandbox group. It returns true when nothing differs
     * or the PUT succeeds, and false when there is no identifier or no response entity.
     */
    private boolean syncDeviceIdentifier() {

        final DeviceIdentifier deviceIdentifierObj = getDeviceIdentifier();
        if (deviceIdentifierObj == null) return false;

        final User user                     = service.getErrorHandler().getCurrentUser();
        final Integer userID                = user == null ? null : user.id;
        final Integer personaID             = service.settings.getSchoolPersonaId();
        final Integer sandboxSchoolGroupID  = service.getSandboxSchoolGroupId();
        final String osVerStr               = osVersion();
        final boolean pushEnabled           = NotificationManagerCompat.from(service).areNotificationsEnabled();

        // Refreshed first so the font scale and screen reader state read next are current.
        AccessibilityUtils.updateAccessibilityState(service);

        final double baseSystemFontSize     = AccessibilityUtils.getFontScale(service);
        final boolean screenReaderEnabled   = AccessibilityUtils.isAccessibilityActive();



        final DeviceIdentifierPutRequestParamSet deviceIdentifierPutRequestParams = new DeviceIdentifierPutRequestParamSet(deviceIdentifierObj.id);

        if (userID != null) {

            if (deviceIdentifierObj.user_id != userID) {
                AppLogger.log(LogCategory.ANALYTICS_ADVANCED, "Device identifier object needs to be updated with new value for 'user_id': " + userID);

                deviceIdentifierPutRequestParams.user_id.setValue(userID);

            } else if (personaID != null) {

                if (deviceIdentifierObj.school_persona_id != personaID) {
                    AppLogger.log(LogCategory.ANALYTICS_ADVANCED, "Device identifier object needs to be updated with new value for 'school_persona_id': " + personaID + " by updating 'user_id': " + userID);

                    deviceIdentifierPutRequestParams.user_id.setValue(userID);
                }
            }
        } else if (personaID != null) {

            if (deviceIdentifierObj.school_persona_id != personaID) {
                AppLogger.log(LogCategory.ANALYTICS_ADVANCED, "Device identifier object needs to be updated with new value for 'school_persona_id': " + personaID);

                deviceIdentifierPutRequestParams.school_persona_id.setValue(personaID);
            } else if (deviceIdentifierObj.user_id > 0) {

                AppLogger.log(LogCategory.ANALYTICS_ADVANCED, "Device identifier object needs to be updated with new value for 'user_id': 0 by updating 'school_persona_id': " + personaID);

                deviceIdentifierPutRequestParams.school_persona_id.setValue(personaID);
            }
        } else if (sandboxSchoolGroupID != null) {

            if (deviceIdentifierObj.school_group_id != sandboxSchoolGroupID) {
                AppLogger.log(LogCategory.ANALYTICS_ADVANCED, "Device identifier object needs to be updated with new value for 'school_group_id': " + sandboxSchoolGroupID);

                deviceIdentifierPutRequestParams.school_group_id.setValue(sandboxSchoolGroupID);
            } else if (deviceIdentifierObj.school_persona_id > 0) {

                AppLogger.log(LogCategory.ANALYTICS_ADVANCED, "Device identifier object needs to be updated with new value for 'school_persona_id': 0 by updating 'school_group_id': " + sandboxSchoolGroupID);

                deviceIdentifierPutRequestParams.school_group_id.setValue(sandboxSchoolGroupID);
            } else if (deviceIdentifierObj.user_id > 0) {

                AppLogger.log(LogCategory.ANALYTICS_ADVANCED, "Device identifier object needs to be updated with new value for 'user_id': 0 by updating 'school_group_id': " + sandboxSchoolGroupID);

                deviceIdentifierPutRequestParams.school_group_id.setValue(sandboxSchoolGroupID);
            }
        }

        if (!CommonUtils.equalsNullSafe(deviceIdentifierObj.os_ver, osVerStr)) {
            AppLogger.log(LogCategory.ANALYTICS_ADVANCED, "Device identifier object needs to be updated with new value for 'os_ver': " + osVerStr);

            deviceIdentifierPutRequestParams.os_ver.setValue(osVerStr);
        }

        if (deviceIdentifierObj.push_enabled != pushEnabled) {
            AppLogger.log(LogCategory.ANALYTICS_ADVANCED, "Device identifier object needs to be updated with new value for 'push_enabled': " + pushEnabled);

            deviceIdentifierPutRequestParams.push_enabled.setValue(pushEnabled);
        }

        // Exact double comparison: any change in the font scale triggers a PUT.
        if (deviceIdentifierObj.base_system_font_size != baseSystemFontSize) {
            AppLogger.log(LogCategory.ANALYTICS_ADVANCED, "Device identifier object needs to be updated with new value for 'base_system_font_size': " + baseSystemFontSize);

            deviceIdentifierPutRequestParams.base_system_font_size.setValue(baseSystemFontSize);
        }

        if (deviceIdentifierObj.screen_reader_enabled != screenReaderEnabled) {
            AppLogger.log(LogCategory.ANALYTICS_ADVANCED, "Device identifier object needs to be updated with new value for 'screen_reader_enabled': " + screenReaderEnabled);

            deviceIdentifierPutRequestParams.screen_reader_enabled.setValue(screenReaderEnabled);
        }

        // No field was set, so no request is made and the local copy is still considered in sync.
        if (
                deviceIdentifierPutRequestParams.user_id.getValue() == null && deviceIdentifierPutRequestParams.school_persona_id.getValue() == null && deviceIdentifierPutRequestParams.school_group_id.getValue() == null &&
                        deviceIdentifierPutRequestParams.os_ver.getValue() == null &&
                        deviceIdentifierPutRequestParams.push_enabled.getValue() == null &&
                        deviceIdentifierPutRequestParams.base_system_font_size.getValue() == null &&
                        deviceIdentifierPutRequestParams.screen_reader_enabled.getValue() == null) {
            return true;
        }

        // Holder the callback writes into. It stays null if the request yields no entity.
        final DeviceIdentifier[] deviceIdentifierPutResponse = { null };

        PutRequestCallBack<DeviceIdentifier> deviceIdentifierPutCallBack = new PutRequestCallBack<DeviceIdentifier>() {

            @Override
            protected void requestResult(@Nullable DeviceIdentifier entity) {
                onIdentifier(entity);
            }

            protected void onIdentifier(@Nullable final DeviceIdentifier entity) {
                deviceIdentifierPutResponse[0] = entity;
            }
        };
        service.bridge.putDeviceIdentifier(deviceIdentifierPutRequestParams, deviceIdentifierPutCallBack);
        deviceIdentifierPutCallBack.waitForRequestCompletion();

        final DeviceIdentifier deviceIdentifierObjCandidate = deviceIdentifierPutResponse[0];
        if (deviceIdentifierObjCandidate == null) {
            AppLogger.log(LogCategory.ANALYTICS_ADVANCED, "Failed to update device_identifier");
            return false;
        }

        // The server response replaces both the in-memory identifier and the stored JSON.
        saveDeviceIdentifier(deviceIdentifierObjCandidate);

        if (deviceIdentifierPutRequestParams.user_id.getValue() != null) {
            AppLogger.log(LogCategory.ANALYTICS_ADVANCED, "Successfully updated device_identifier.user_id to " + deviceIdentifierObjCandidate.user_id);
        }

        if (deviceIdentifierPutRequestParams.school_persona_id.getValue() != null) {
            AppLogger.log(LogCategory.ANALYTICS_ADVANCED, "Successfully updated device_identifier.school_persona_id to " + deviceIdentifierObjCandidate.school_persona_id);
        }

        if (deviceIdentifierPutRequestParams.school_group_id.getValue() != null) {
            AppLogger.log(LogCategory.ANALYTICS_ADVANCED, "Successfully updated device_identifier.school_group_id to " + deviceIdentifierObjCandidate.school_group_id);
        }

        if (deviceIdentifierPutRequestParams.os_ver.getValue() != null) {
            AppLogger.log(LogCategory.ANALYTICS_ADVANCED, "Successfully updated device_identifier.os_ver to " + deviceIdentifierObjCandidate.os_ver);
        }

        if (deviceIdentifierPutRequestParams.push_enabled.getValue() != null) {
            AppLogger.log(LogCategory.ANALYTICS_ADVANCED, "Successfully updated device_identifier.push_enabled to " + deviceIdentifierObjCandidate.push_enabled);
        }

        if (deviceIdentifierPutRequestParams.base_system_font_size.getValue() != null) {
            AppLogger.log(LogCategory.ANALYTICS_ADVANCED, "Successfully updated device_identifier.base_system_font_size to " + deviceIdentifierObjCandidate.base_system_font_size);
        }

        if (deviceIdentifierPutRequestParams.screen_reader_enabled.getValue() != null) {
            AppLogger.log(LogCategory.ANALYTICS_ADVANCED, "Successfully updated device_identifier.screen_reader_enabled to " + deviceIdentifierObjCandidate.screen_reader_enabled);
        }

        return true;
    }

    /**
     * Uploads one batch and returns the number of events sent. A return of 0 ends the drain loop
     * in waitAndUploadEvents.
     */
    private int uploadEvents() {

        if (!checkQuota()) {
            AppLogger.log(LogCategory.ANALYTICS_ADVANCED, "!!! Exceeded quota !!!");
            return 0;
        }

        AppLogger.log(LogCategory.ANALYTICS_ADVANCED, "Reading events from DB");

        // Oldest 500 rows by _id. readBatchParams may use only a leading part of them.
        final Cursor cursor = dbHelper.getReadableDatabase().query("app_event", new String[] { "_id", "app_event_json" }, null, null, null, null, "_id", "500");

        final int cursorCount = cursor.getCount();

        if (cursorCount == 0) {
            AppLogger.log(LogCategory.ANALYTICS_ADVANCED, "No events in the DB");

            cursor.close();
            return 0;
        }

        AppLogger.log(LogCategory.ANALYTICS_ADVANCED, cursorCount + " events read from DB, creating batch");

        final List<AppEvent> batchEvents            = new ArrayList<>();
        final Set<Integer>   batchEventsIds         = new TreeSet<>();

        final AppEventPostBatchedParams batchParams = readBatchParams(cursor, cursorCount, batchEvents, batchEventsIds);

        // Closed before the network call, since every value needed is already copied into the
        // lists.
        cursor.close();

        AppLogger.log(LogCategory.ANALYTICS_ADVANCED, "Batch of " + batchEventsIds.size() + " events created with batch params " + batchParams);

        final int eventsSent = sendBatch(batchParams, batchEvents, batchEventsIds);

        // Quota counts only what was sent off Wi-Fi, and only after sending, so one batch can pass
        // the limit. For example, 15900 plus 500 gives 16400, and the next checkQuota then
        // refuses.
        if (UiUtils.isWifiConnected(service)) {
            AppLogger.log(LogCategory.ANALYTICS_ADVANCED, "WIFI is connected, quota did not change: " + quota.getInteger() + "/" + 16000);
        } else {
            quota.setValue(quota.getInteger() + eventsSent);

            AppLogger.log(LogCategory.ANALYTICS_ADVANCED, "WIFI is not connected, new quota: " + quota.getInteger() + "/" + 16000);
        }

        return eventsSent;
    }

    /**
     * Starts a new 24 h period when the stored start is not in the future; the stored default of 0
     * means the first call always resets. On Wi-Fi it always allows sending. Otherwise it allows
     * sending while the count is at most 16000, inclusive.
     */
    private boolean checkQuota() {

        final long nowMillis = System.currentTimeMillis();
        final long nextPeriodStartMillis = quotaPeriodStart.getLong();
        final Date nextPeriodStartDate = new Date(nextPeriodStartMillis);

        if (nowMillis < nextPeriodStartMillis) {
            AppLogger.log(LogCategory.ANALYTICS_ADVANCED, "Next quota period is in the future: " + DATE_FORMAT.format(nextPeriodStartDate));

        } else {
            //Start of a new period
            quota.setValue(0);
            // 24 * 60 * 60 * 1000 = 86,400,000 ms, which fits in an int before it is added to the
            // long.
            quotaPeriodStart.setValue(nowMillis + 24 * 60 * 60 * 1000);
            AppLogger.log(LogCategory.ANALYTICS_ADVANCED, "Next quota period start was in the past (" + DATE_FORMAT.format(nextPeriodStartDate) + "). The current quota was reset to 0. Updated next quota period start to " + DATE_FORMAT.format(new Date(quotaPeriodStart.getLong())));
        }

        final boolean hasQuota;

        if (UiUtils.isWifiConnected(service)) {
            hasQuota = true;
            AppLogger.log(LogCategory.ANALYTICS_ADVANCED, "WIFI connected, ignoring quota: " + quota.getInteger() + "/" + 16000);
        } else {
            hasQuota = quota.getInteger() <= 16000;
            if (!hasQuota) {
                AppLogger.log(LogCategory.ANALYTICS_ADVANCED, "Events quota exceeded: " + quota.getInteger() + "/" + 16000 + ", waiting for next quota period");
            } else {
                AppLogger.log(LogCategory.ANALYTICS_ADVANCED, "Current events quota: " + quota.getInteger() + "/" + 16000);
            }
        }

        return hasQuota;
    }

    /**
     * notifyAll requires holding the monitor, hence the synchronized block.
     */
    private void notifyWaiters() {
        synchronized (lock) {
            lock.notifyAll();
        }
    }

    /**
     * Assigns the database and preferences before posting the worker, since the worker's first
     * calls use them. Only a thrown Throwable ends the worker's loop, and after that no uploads
     * happen in this process.
     */
    @Override
    protected void initialize() {

        dbHelper = new AnalyticsDatabaseHelper(service, analyticsDir + File.separator + "analytics_v2.db");

        // A quotaPeriodStart of 0 is always in the past, so the first checkQuota opens a fresh
        // period.
        quotaPeriodStart    = new BoxedLongPreference(   service, "AnalyticsInfo", "nextQuotaPeriodStartEpochMillis", 0L);
        quota               = new BoxedIntegerPreference(service, "AnalyticsInfo", "currentQuota", 0);

        new SerialWorker("REService - Analytics").post(new Runnable() {

            @Override
            public void run() {
                try {
                    loadDeviceIdentifier();
                    while (true) { waitAndUploadEvents(); }
                } catch (final Throwable e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Defers recordEvent to service.queue; the insert happens when that queue runs the task, not
     * during this call.
     */
    public void logEvent(final AnalyticsEvent event) {
        service.queue.post(new Runnable() {
            @Override public void run() {

                recordEvent(event);
            }
        });
    }

    @Nullable
    public DeviceIdentifier getDeviceIdentifier() {
        // Null until the worker has loaded or created an identifier.
        return deviceIdentifier;
    }

    /**
     * Clears only the stored JSON; the in-memory identifier is kept for the rest of this process.
     */
    public void clearDeviceIdentifier() {
        storeDeviceIdentifier(null);
    }

    /**
     * Writes status 0, which recordTermination reports as the previous status on its next call.
     */
    public void pause() {
        UiUtils.putIntPref(service, "AnalyticsInfo", "terminationStatus", 0);
    }

    /**
     * Reports how the previous session ended through extraInt: 0 if pause ran last, 1 if
     * recordTermination ran without a later pause, and 2 when no status was ever stored. It then
     * marks the current session as 1.
     */
    void recordTermination() {
        final int terminationStatus = UiUtils.getIntPref(service, "AnalyticsInfo", "terminationStatus", 2);
        UiUtils.putIntPref(service, "AnalyticsInfo", "terminationStatus", 1);

        final MainActivity mainActivity = service.getCurrentMainActivity();
        final MainController mainController = mainActivity == null ? null : mainActivity.getController();

        // Without a main activity or controller, the target context falls back to BACKGROUND.
        final IntSource currentContext = mainController == null ? AnalyticsContext.BACKGROUND : mainController.getCurrentContext();

        logEvent(new AnalyticsEvent(AnalyticsContext.BACKGROUND, AnalyticsAction.ACTIVE_FROM_BACKGROUND, currentContext, terminationStatus));
    }

}
