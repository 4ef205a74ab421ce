package com.jalladex.controller.service;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jalladex.AppFlags;
import com.jalladex.androidutils.UiUtils;
import com.jalladex.controller.service.listeners.ServiceListener;
import com.jalladex.controller.service.listeners.ServiceListenerGroup;
import com.jalladex.controller.service.reminder.ReminderManager;
import com.jalladex.studentlifemobileapi.resource.AppConfiguration;
import com.jalladex.studentlifemobileapi.resource.Client;
import com.jalladex.studentlifemobileapi.resource.School;
import com.jalladex.studentlifemobileapi.resource.SchoolPersona;
import com.jalladex.studentlifemobileapi.resource.Session;
import com.jalladex.studentlifemobileapi.resource.User;
import com.jalladex.studentlifemobileapi.resource.request.edit.put.callback.PutRequestCallBack;

import java.util.ArrayList;
import java.util.List;

/**
 * Tracks the current user, the login state and in-flight operations, and reports changes to
 * registered ServiceListeners.
 */
public class UserSessionManager extends ServiceComponent {
    // User login management

    private final ServiceListenerGroup callbackRegistry = new ServiceListenerGroup();
    private User curUser;
    private final List<Object> pendingWaiters = new ArrayList<>();

    private byte loginState = 0; // 0 not logged in, 1 trying to log in, 2 logged in

    /** Returns the user ID field of {@code curUser} if it is not null, otherwise returns 0. */
    public static int userIdOf(@Nullable User curUser) {
        return curUser == null ? 0 : curUser.id;
    }

    public UserSessionManager(@NonNull REService service) {super(service);}

    /** Returns the {@link User} saved in the session preferences of {@code context}, or null if none is saved, it is a Facebook user, or in case of a failure. */
    public static User loadSavedUser(@NonNull Context context) {
        User curUser = null;
        String userStr = UiUtils.getStringPref(context, "SessionStatus", "model_current_user", null);
        // An empty string is what setCurrentUser(null) stores, so it reads back as no user.
        if (userStr != null && !"".equals(userStr)) {
            try {
                curUser = new User(userStr);
                if (curUser.is_facebook)
                    curUser = null;
            } catch (Throwable t) {
                t.printStackTrace();
            }
        }
        return curUser;
    }

    /** Sets current user as the saved user and restores the saved login credentials. */
    @Override
    protected void initialize() {
        curUser = loadSavedUser(service);


        String userCredentials = UiUtils.getStringPref(service, "SessionStatus", "userCredentials", null);
        if (userCredentials == null) {
            // Fall back to the legacy cached credentials
            userCredentials = UiUtils.getStringPref(service, "OHLALACachedData", "currentUserCachedData",
                    null);
        }
        // loginState becomes 2 only when the bridge accepts the cached credentials; otherwise it
        // stays 0.
        if (service.bridge.setCurrentUserCredentialsCache(userCredentials, AppFlags.getAppVersionCode(service)))
            loginState = 2;
    }

    /** Sets login state to {@code state} and notify waiter of configuration change.*/
    public void setLoginState(byte state, @Nullable Runnable action) {
        // Credentials are persisted only for the settled states 2 and 0. State 1 leaves the stored
        // value as it was.
        if (state == 2 || state == 0) {
            // Save user credentials:
            String cookies = service.bridge.getCurrentUserCredentialsCacheToString();
            UiUtils.putStringPref(service, "SessionStatus", "userCredentials", cookies);
        }

        // The action runs after the new state is set and before listeners refresh, so both see the
        // new state.
        loginState = state;;
        if (action != null)
            action.run();

        callbackRegistry.onRefresh();
    }

    public void registerCallback(int apiRequestId, Object waiter) {
        callbackRegistry.onDataChanged(apiRequestId, waiter);
    }

    /** Registers {@code listener} for session changes. */
    public void addListener(ServiceListener listener) {
        callbackRegistry.add(listener);
    }

    /**
     * Sets {@code user} as "current user" and persist its data in the session preferences.
     */
    public void setCurrentUser(@Nullable User user) {
        // This is a reference check followed by equals, so an unchanged user is not re-persisted
        // and no listener fires. Because null to null returns here, isLoginAction below always
        // means a change from null to non-null.
        if (curUser == user)
            return;
        if (curUser != null && curUser.equals(user)) {
            return;
        }
        boolean isLoginAction = curUser == null;
        curUser = user;
        try {
            UiUtils.putStringPref(service, "SessionStatus", "model_current_user", curUser == null ? "" : curUser.toJSONString());
        } catch (Throwable t) {
            t.printStackTrace();
        }

        // On a reviewer account's sign-in, the cached configuration, school and personas are
        // cleared before the persona handling below.
        if (isLoginAction && service.getApiManager().isReviewerAccount()) {
            service.getAppState().getSectionModel().setAppConfiguration((AppConfiguration) null);
            service.getAppState().getSectionModel().setSchoolAndPersonas((School) null, new ArrayList<SchoolPersona>());
        }

        if (curUser != null) {
            SchoolPersona selectedSchoolPersona = service.getSettings().getSelectedSchoolPersona();
            // Worked path: signing in with persona 7 selected sends 7 to the server. The callback
            // passes the returned user to setCurrentUser. Unless that user equals the current one,
            // it takes the else branch, because curUser is now set, and syncs settings from its
            // school_persona_id.
            if (isLoginAction && selectedSchoolPersona != null) { // this is a sign-in action!
                // Update the user on the server to match the school persona selected before the login
                service.getApiBridge().putUserSchoolPersonaId(selectedSchoolPersona.id, new PutRequestCallBack() {

                    protected void onUserResult(@Nullable User newUser) {
                        if (newUser == null) return;

                        setCurrentUser(newUser);
                    }

                    @Override
                    protected void requestResult(@Nullable Object returnValue) {
                        onUserResult((User) returnValue);
                    }
                });
            }
            else  {
                SchoolPersona schoolPersona = service.getAppState().getSectionModel().getPersonaById(user.school_persona_id);
                service.settings.setSelectedSchoolPersona(schoolPersona);
            }

            ReminderManager reminderManager = ReminderManager.getInstance(service);
            reminderManager.setCurrentUserId(user.id);
        }

        callbackRegistry.onStart();
    }


    /**
     * onLoadingChanged(true) fires only on the step from empty to non-empty, and false only on the
     * reverse step. List.remove drops one occurrence, so a waiter added twice must be removed
     * twice. Removing an unknown waiter fires nothing.
     */
    public void addPendingOperation(Object waiter) {
        synchronized (pendingWaiters) {
            boolean firstWaiter = pendingWaiters.isEmpty();

            pendingWaiters.add(waiter);

            if (firstWaiter)
                callbackRegistry.onLoadingChanged(true);

        }
    }

    /**
     * Removes {@link ServiceListener} that was added by {@link #addListener(ServiceListener)}.
     */
    public void removeListener(ServiceListener listener) {
        callbackRegistry.remove(listener);
    }

    public void removePendingOperation(Object waiter) {
        synchronized (pendingWaiters) {
            if (pendingWaiters.isEmpty())
                return;
            pendingWaiters.remove(waiter);

            if (pendingWaiters.isEmpty())
                callbackRegistry.onLoadingChanged(false);
        }
    }

    @Override
    protected void deactivate() {
        // Signing out this way stores an empty user and fires onStart, but leaves loginState
        // unchanged.
        setCurrentUser(null);
    }

    public byte getLoginState() {
        return loginState;
    }

    @Nullable
    public User getCurrentUser() {
        return curUser;
    }

    /** browsing without a signed-in user (a guest persona) */
    public boolean isGuestMode() {
        return curUser == null;
    }

    public Integer getSessionId() {
        Integer currentUserSchoolId = getSchoolId();

        // The school id doubles as the session id only when there are no login credentials and the
        // state is not 2; otherwise this returns null.
        return  ( ! service.bridge.hasLoginCredentials() && getLoginState() != 2 && currentUserSchoolId != null) ? currentUserSchoolId : null;
    }

    @Nullable
    public Integer getClientId() {
        // Fall back to the app's default client ID when no client is cached:
        Client curClient = service.getAppState().getSectionModel().getClient();
        if (curClient == null)
            return AppFlags.getDefaultClientId(service);

        return curClient.id;
    }

    @Nullable
    public Integer getSchoolId() {
        // The cached school is only used when there is no current user
        User curUser = getCurrentUser();

        Integer schoolId = null;

        // A signed-in user's school_id takes precedence. The cached school is used only when there
        // is no user, and null is returned when neither exists.
        if (curUser == null) {
            School curSchool = service.getAppState().getSectionModel().getSchool();
            if (curSchool == null) {
                return schoolId;
            }
            schoolId = curSchool.id;
        } else {
            schoolId = curUser.school_id;
        }
        return schoolId;
    }


    public boolean isUpdatingSessionStatus() {
        synchronized (pendingWaiters) {
            return ! pendingWaiters.isEmpty();
        }
    }

    public int getCurrentUserId() {
        return userIdOf(getCurrentUser());
    }

    /**
     * Each notify method maps to one listener callback: account refresh to onStop, data refresh to
     * onResume, and cache cleared to onPause.
     */
    public void notifyAccountRefreshed() {
        callbackRegistry.onStop();
    }

    public void notifyDataRefreshed() {
        callbackRegistry.onResume();
    }

    public void notifyCacheCleared() {
        callbackRegistry.onPause();
    }

    @Nullable
    public Session getCurrentSession() {
        return service.bridge.getCurrentSession();
    }
}
