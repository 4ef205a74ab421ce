/*
 * Keeps this device's Firebase messaging token registered with the backend through service.bridge,
 * and checks again whenever the app state clears, the session changes (except to login state 1),
 * on activation and on deactivation. attemptRegisterIfNecessary runs on service.queue. It fetches
 * the token once from FirebaseInstanceId. It then compares the stored state and school ID with the
 * current login state to decide whether attemptRegisterOnWSBridge must POST, or PUT after a 409.
 * Bridge results end in setRegistrationState. The registering and pendingAttempt flags let one
 * registration run at a time and fold calls that arrive meanwhile into a single follow-up.
 */
package com.jalladex.controller.service;

import android.os.Build;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.FirebaseApp;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.jalladex.listeners.EmptyPageListener;
import com.jalladex.controller.service.listeners.SessionListener;
import com.jalladex.logging.AppLogger;
import com.jalladex.studentlifemobileapi.resource.FCMRegistrationID;
import com.jalladex.studentlifemobileapi.resource.request.edit.post.callback.PostRequestCallBack;
import com.jalladex.studentlifemobileapi.resource.request.edit.put.callback.PutRequestCallBack;
import com.jalladex.utils.CommonUtils;

/**
 * This class is responsible for talking to the Google FCM library for the registration ID and then register our own backend
 */
class FCMRegistrar extends ServiceComponent {

    /**
     * Set just before the token fetch or the update decision. Cleared by setRegistrationState or
     * by the early exits in attemptRegisterIfNecessary, so a new call is accepted again.
     */
    private boolean registering = false; // when true, a registration is going on
    /**
     * Only one deferred attempt is kept: several calls during one registration produce a single
     * follow-up, fired from setRegistrationState.
     */
    private boolean pendingAttempt = false; // when true, another call was made while we were already registering
    /**
     * Firebase token, fetched once while null and then reused. It is sent in both the POST and the
     * PUT and returned by getRegistrationId.
     */
    private String registrationId = null;
    /**
     * School ID recorded with the last state; -1 means none. It is compared with the error
     * handler's current school ID to detect a school change.
     */
    private int schoolId = -1;
    /**
     * Starting at NOT_REGISTERED makes the first attempt that has a token always go to the bridge.
     */
    @NonNull
    private RegistrationState state = RegistrationState.NOT_REGISTERED;

    FCMRegistrar(@NonNull final REService service) {
        super(service);
        // Firebase must be initialized before FirebaseInstanceId.getInstance() is used in
        // attemptRegisterIfNecessary.
        FirebaseApp.initializeApp(service);
    }

    // region Registration

    private enum RegistrationState {
        /**
         * Recording whether the last registration was made with or without a session lets a login
         * or logout force a new registration even when the school is unchanged.
         */
        NOT_REGISTERED, REGISTERED_NON_SESSION, REGISTERED_SESSION
    }

    /**
     * POSTs the token with the device description and OS version. A 409 with no result is taken as
     * an existing registration and updated with a PUT instead. Every branch ends in
     * setRegistrationState. The school ID is only recorded there and is not sent.
     */
    private void attemptRegisterOnWSBridge(final int schoolId) {
        AppLogger.log(AppLogger.LogCategory.FCM, "Calling attemptRegisterOnWSBridge() with school ID " + schoolId);
        // A school ID of -1 means none: the state resets to NOT_REGISTERED without a request,
        // which also clears the registering flag and replays any pending attempt.
        if (schoolId == -1) {
            AppLogger.log(AppLogger.LogCategory.FCM, "Attempt aborted: school ID is -1");
            setRegistrationState(RegistrationState.NOT_REGISTERED, schoolId);
            return;
        }

        // For example, manufacturer "Maker" and model "Phone 5" give "Maker Phone 5". Both this
        // and the OS release are capped at 60 characters.
        String deviceModelName = CommonUtils.truncate(Build.MANUFACTURER + " " + Build.MODEL, 60);
        String osVersion = CommonUtils.truncate(Build.VERSION.RELEASE, 60);

        // Read once before the POST. It may be null, and the POST branch later uses this same
        // value to pick the recorded state.
        final Integer sessionID = service.getErrorHandler().getSessionId();
        service.bridge.postPushNotificationsRegistration(sessionID, registrationId, osVersion, deviceModelName, new PostRequestCallBack<FCMRegistrationID>() {
            @Override
            protected void requestResult(@Nullable final FCMRegistrationID result, int code, @Nullable final String message) {
                // Only a 409 with no result switches to the PUT path. Any other failure is treated
                // as a failed POST.
                if (result == null && code == 409) {
                    // this is OK: we already have a registration to update
                    final Integer sessionID = service.getErrorHandler().getSessionId();
                    // The session ID is re-read inside the callback, so the PUT and the state it
                    // records use the value current after the POST returned.
                    service.bridge.putFCMRegistrationID(sessionID, registrationId, true, new PutRequestCallBack<FCMRegistrationID>() {
                        @Override
                        protected void requestResult(@Nullable final FCMRegistrationID result, int code, @Nullable final String message) {
                            if (result == null) {
                                AppLogger.log(AppLogger.LogCategory.FCM, "FCM registration PUT failed!", true);
                                setRegistrationState(RegistrationState.NOT_REGISTERED, schoolId);
                            }
                            else {
                                AppLogger.log(AppLogger.LogCategory.FCM, "FCM registration PUT succeeded");
                                setRegistrationState(sessionID == null? RegistrationState.REGISTERED_SESSION : RegistrationState.REGISTERED_NON_SESSION, schoolId);
                            }
                        }
                    });
                }
                else {
                    if (result == null) {
                        AppLogger.log(AppLogger.LogCategory.FCM, "FCM registration POST failed !", true);
                        setRegistrationState(RegistrationState.NOT_REGISTERED, schoolId);
                    }
                    else {
                        AppLogger.log(AppLogger.LogCategory.FCM, "FCM registration POST succeeded");
                        // The sessionID here is the one captured before the POST, not a fresh
                        // read.
                        setRegistrationState(sessionID == null? RegistrationState.REGISTERED_SESSION : RegistrationState.REGISTERED_NON_SESSION, schoolId);
                    }
                }
            }
        });
    }

    /**
     * Common end of every bridge attempt. registering must be false before the replay, or the
     * queued run would see it still set, turn pendingAttempt back on and never register.
     */
    private void setRegistrationState(RegistrationState state, int schoolId) {
        this.state = state;
        this.schoolId = schoolId;
        AppLogger.log(AppLogger.LogCategory.FCM, "Changed state to: " + this.state.name() + " with school ID " + schoolId);
        registering = false;
        if (pendingAttempt) {
            AppLogger.log(AppLogger.LogCategory.FCM, "Had pending other registration attempt pending, firing one now");
            // Cleared before the replay so that the replayed call does not trigger itself again.
            pendingAttempt = false;
            attemptRegisterIfNecessary();
        }
    }

    // runs on the service queue; may be called before or after we get a school id
    private void attemptRegisterIfNecessary() {
        AppLogger.log(AppLogger.LogCategory.FCM, "Calling attemptRegisterIfNecessary()");

        // Posting rather than running inline lets callers return at once. The flag checks and
        // updates below happen later on service.queue.
        service.queue.post(new Runnable() {
            @Override
            public void run() {
                // A call made while busy is not dropped: it is deferred until setRegistrationState
                // replays it.
                if (registering) {
                    AppLogger.log(AppLogger.LogCategory.FCM, "Already registering, aborting this call and setting pendingOtherRegistrationAttempt to true");
                    pendingAttempt = true;
                    return;
                }
                final Integer schoolId = service.getErrorHandler().getSchoolId();
                // With no school ID yet, nothing is started or deferred, and registering stays
                // false. A later call to this method tries again.
                if (schoolId == null) {
                    return;
                }
                AppLogger.log(AppLogger.LogCategory.FCM, "Starting to register...");
                registering = true;

                // Google token
                if (registrationId == null) {
                    AppLogger.log(AppLogger.LogCategory.FCM, "No FCM registration ID, retrieving from Google...");
                    // registrationId stays null until this fetch succeeds, and no bridge call
                    // happens before then, so the state is still NOT_REGISTERED. A successful
                    // fetch therefore goes straight to the bridge.
                    FirebaseInstanceId.getInstance().getInstanceId().addOnCompleteListener(new OnCompleteListener<InstanceIdResult>() {

                        @Override
                        public void onComplete(@NonNull Task<InstanceIdResult> task) {
                            try {
                                if (task.isSuccessful()) {
                                    registrationId = task.getResult().getToken();
                                    AppLogger.log(AppLogger.LogCategory.FCM, "FCM registration ID obtained from Google");
                                    // schoolId is the value read before the fetch started,
                                    // captured by this callback.
                                    attemptRegisterOnWSBridge(schoolId);
                                } else {
                                    // A failed task that carries no exception is turned into a
                                    // RuntimeException, so both kinds of failure share the catch
                                    // below.
                                    Exception exception = task.getException();
                                    if (exception != null) {
                                        throw exception;
                                    }
                                    else {
                                        throw new RuntimeException("FCM task failed with null exception");
                                    }
                                }
                            } catch (Throwable t) {
                                t.printStackTrace();
                                AppLogger.log(AppLogger.LogCategory.FCM, "Error happened while retrieving registration ID: " + t.getMessage());
                                // registrationId stays null, so the next call fetches the token
                                // again.
                                registering = false;
                            }
                        }

                    });
                }
                else {
                    AppLogger.log(AppLogger.LogCategory.FCM, "FCM registration ID already obtained from Google");

                    boolean needToUpdate;

                    if (state == RegistrationState.NOT_REGISTERED) {
                        needToUpdate = true;

                        AppLogger.log(AppLogger.LogCategory.FCM, "Not registered on the WS yet");
                    }
                    else {
                        AppLogger.log(AppLogger.LogCategory.FCM, "Already registered on the WS");

                        // check school and state changes
                        // connection type 2: connected with a session, 0: connected without one, otherwise changing
                        if (service.getErrorHandler().getLoginState() == 2) {
                            if (state == RegistrationState.REGISTERED_SESSION) {
                                // For example, a stored school ID of 12 and a current one of 12
                                // need nothing. A current ID of 15 forces a new registration.
                                if (FCMRegistrar.this.schoolId == schoolId) {
                                    AppLogger.log(AppLogger.LogCategory.FCM, "SESSION with REGISTERED_SESSION with unchanged school ID " + schoolId + ", nothing to do");
                                    needToUpdate = false;
                                }
                                else {
                                    AppLogger.log(AppLogger.LogCategory.FCM, "SESSION with REGISTERED_SESSION with changed school ID from " + FCMRegistrar.this.schoolId + " to " + schoolId + ", need to update the registration");
                                    needToUpdate = true;
                                }
                            }
                            else if (state == RegistrationState.REGISTERED_NON_SESSION) {
                                AppLogger.log(AppLogger.LogCategory.FCM, "SESSION with REGISTERED_NON_SESSION, need to update the registration");
                                needToUpdate = true;
                            }
                            else {
                                AppLogger.log(AppLogger.LogCategory.FCM, "Not registered after all, should not happen!");
                                registering = false;
                                return;
                            }
                        }
                        else if (service.getErrorHandler().getLoginState() == 0){
                            if (state == RegistrationState.REGISTERED_NON_SESSION) {
                                // Same school check as the session branch, applied to
                                // registrations made without a session.
                                if (FCMRegistrar.this.schoolId == schoolId) {
                                    AppLogger.log(AppLogger.LogCategory.FCM, "NON_SESSION with REGISTERED_NON_SESSION with unchanged school ID " + schoolId + ", nothing to do");
                                    needToUpdate = false;
                                }
                                else {
                                    AppLogger.log(AppLogger.LogCategory.FCM, "NON_SESSION with REGISTERED_NON_SESSION with changed school ID from " + FCMRegistrar.this.schoolId + " to " + schoolId + ", need to update the registration");
                                    needToUpdate = true;
                                }
                            }
                            else if (state == RegistrationState.REGISTERED_SESSION) {
                                AppLogger.log(AppLogger.LogCategory.FCM, "NON_SESSION with REGISTERED_SESSION, need to update the registration");
                                needToUpdate = true;
                            }
                            else {
                                AppLogger.log(AppLogger.LogCategory.FCM, "Not registered after all, should not happen!");
                                registering = false;
                                return;
                            }
                        }
                        else {
                            // Any other login state, such as the 1 that the session listener in
                            // activate ignores, ends the attempt without a request. The listener
                            // calls again after a later change to another state.
                            AppLogger.log(AppLogger.LogCategory.FCM, "Aborting update procedure because the connection state is changing");
                            registering = false;
                            return;
                        }
                    }

                    if (needToUpdate) {
                        // schoolId is the value just read from the error handler.
                        // setRegistrationState stores it once the bridge answers.
                        attemptRegisterOnWSBridge(schoolId);
                    }
                    else {
                        // Nothing to send, so the flag is released here; otherwise every later
                        // call would only be deferred.
                        registering = false;
                    }
                }
            }
        });
    }

    @Override
    void activate() {
        service.getAppState().addListener(new EmptyPageListener() {
            @Override
            public void onCleared() {
                attemptRegisterIfNecessary();
            }
        });
        service.getErrorHandler().addListener(new SessionListener() {
            @Override
            public void onSessionChanged() {
                // State 1 is skipped, matching the abort in attemptRegisterIfNecessary for login
                // states other than 0 and 2.
                if (service.getErrorHandler().getLoginState() == 1) {
                    return;
                }
                attemptRegisterIfNecessary();
            }
        });
        attemptRegisterIfNecessary(); // register on boot
    }

    @Override
    protected void deactivate() {
        super.deactivate();
        // One more check after the base deactivation. It still runs through service.queue.
        attemptRegisterIfNecessary();
    }

    // endregion

    public String getRegistrationId() {
        // Null until the first successful Firebase fetch.
        return registrationId;
    }
}
