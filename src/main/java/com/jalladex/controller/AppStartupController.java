/*
 * Loads and refreshes the app's startup data. start() registers listeners on the user service,
 * activity, user session and settings, shows an update prompt for the cached client, then calls
 * refreshAll(), which starts four loads: integrations, school with personas, app configuration and
 * social categories. Each load has its own SerialGate: if enter() returns false the call is
 * skipped, and if exit() returns true in the response, the load runs again instead of applying
 * that response. Results go into the app state's section model, and a stored configuration
 * triggers the campus-services load. onForegroundChanged() removes every listener and stops any
 * later start().
 */
package com.jalladex.controller;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;

import com.jalladex.cache.AppModel;
import com.jalladex.studentlifemobileapi.resource.AppConfiguration;
import com.jalladex.studentlifemobileapi.resource.CampusLink;
import com.jalladex.studentlifemobileapi.resource.CampusService;
import com.jalladex.studentlifemobileapi.resource.Client;
import com.jalladex.studentlifemobileapi.resource.IntegrationData;
import com.jalladex.studentlifemobileapi.resource.ResourcesListResource;
import com.jalladex.studentlifemobileapi.resource.School;
import com.jalladex.studentlifemobileapi.resource.SchoolPersona;
import com.jalladex.studentlifemobileapi.resource.SocialPostCategory;
import com.jalladex.studentlifemobileapi.resource.User;
import com.jalladex.studentlifemobileapi.resource.request.get.callback.GetRequestCallBack;
import com.jalladex.studentlifemobileapi.resource.subresource.ClientUpdatePromptData;
import com.readyeducation.vistacollege.R;

import java.util.List;

class AppStartupController extends BaseController {

    private com.jalladex.controller.service.listeners.SessionListener sessionListener;
    private com.jalladex.controller.mainactivity.listener.ActivityListener mainActivityListener;
    private com.jalladex.listeners.EmptyPageListener serviceEventListener;
    private com.jalladex.controller.service.hooks.NoOpLifecycleListener personaListener;
    /**
     * Set by refreshAll(). Until it is true, any session event forces a full refresh, whatever the
     * school and user ids are.
     */
    private boolean refreshStarted = false;
    /**
     * Set only by onForegroundChanged(). After that, start() returns at once, so the listeners are
     * never registered again.
     */
    private boolean detached = false;
    /**
     * Limits the optional update prompt to one showing. It is kept apart from updatePromptShown,
     * so a mandatory prompt can still appear after an optional one was shown.
     */
    private boolean optionalPromptShown = false;

    /**
     * One gate per load. Each load checks enter() before its request and exit() in its response,
     * which keeps the five loads independent of each other.
     */
    private final com.jalladex.utils.concurrent.SerialGate integrationGuard = new com.jalladex.utils.concurrent.SerialGate();
    private final com.jalladex.utils.concurrent.SerialGate schoolGuard = new com.jalladex.utils.concurrent.SerialGate();
    private final com.jalladex.utils.concurrent.SerialGate configGuard = new com.jalladex.utils.concurrent.SerialGate();
    private final com.jalladex.utils.concurrent.SerialGate serviceGuard = new com.jalladex.utils.concurrent.SerialGate();
    private final com.jalladex.utils.concurrent.SerialGate socialGuard = new com.jalladex.utils.concurrent.SerialGate();
    /**
     * Limits the app-disabled dialog to one showing, however many times the integration request
     * reports it.
     */
    private boolean appDisabledShown = false;
    /**
     * Set only by the mandatory branch of showUpdatePrompt(). Once it is true, every later prompt,
     * mandatory or optional, is skipped.
     */
    private boolean updatePromptShown = false;

    AppStartupController(MainController app, AppModel config) {
        super(app, config);
    }

    /**
     * Registers the four listeners before the first refresh, so events fired while those requests
     * are in flight still reach this controller.
     */
    public void start() {
        if (detached) return;
        // A change or refresh of the session reloads data only when refreshIfNeeded() finds the
        // cached school stale.
        sessionListener = new com.jalladex.controller.service.listeners.SessionListener() {
            @Override
            public void onSessionChanged() {
                refreshIfNeeded();
            }
            @Override
            public void onSessionRefreshed() {
                refreshIfNeeded();
            }
        };
        app.getUserService().addListener(sessionListener);
        mainActivityListener = new com.jalladex.controller.mainactivity.listener.EmptyActivityListener() {
            @Override
            public void onForegroundChanged(boolean isForeground) {
                // Each time the app returns to the foreground, all four loads run unconditionally,
                // with no staleness check.
                if (isForeground) {
                    refreshAll();
                }
            }
        };
        app.getActivity().addListener(mainActivityListener);
        serviceEventListener = new com.jalladex.listeners.EmptyPageListener() {
            @Override
            public boolean onNotificationHandled(com.jalladex.controller.service.notification.NotificationData event) {
                // Only notifications of type 1 reload post categories. Returning false in every
                // case leaves the event unconsumed.
                if (event.type == 1) loadSocialCategories();
                return false;
            }

            @Override
            public void onCleared() {
                loadSchoolPersonas();
            }

            // Re-selects the school persona from the current section model: it uses the user's
            // persona id when someone is signed in, otherwise the id of the stored persona.
            @Override
            public void onStopped() {
                User u = app.getUserService().getCurrentUser();
                int pId;
                if (u == null) {
                    SchoolPersona storedPersona = app.getSettings().getSelectedSchoolPersona();
                    // With no user and no stored persona, there is no id to look up, so the
                    // selection stays unchanged.
                    if (storedPersona == null) return;
                    pId = storedPersona.id;
                } else {
                    pId = u.school_persona_id;
                }
                // Whatever getPersonaById returns for pId is stored as the selection, so the
                // stored persona object is replaced by the section model's copy.
                SchoolPersona persona = app.getUserSession().getSectionModel().getPersonaById(pId);
                app.getSettings().setSelectedSchoolPersona(persona);
            }

            @Override
            public void onResume() {
                loadSocialCategories();
            }
        };
        app.getUserSession().addListener(serviceEventListener);
        personaListener = new com.jalladex.controller.service.hooks.NoOpLifecycleListener() {
            @Override
            public void onStart() {
                app.getAppState().refreshOnboarding();
                // The configuration is reloaded only when a persona is selected. Onboarding state
                // is refreshed either way.
                if (app.getSettings().getSelectedSchoolPersona() != null) {
                    loadAppConfiguration();
                }
            }
        };
        app.getSettings().addListener(personaListener);
        // Prompts from the client already in the section model, before the integration request
        // returns a fresh one. The flags stop a second showing when that response arrives.
        showUpdatePrompt(app.getUserSession().getSectionModel().getClient());
        refreshAll();
    }

    /**
     * Refreshes everything when no refresh has run yet, when the school or user is missing, or
     * when the cached school's id differs from the user's school_id or from the service's non-null
     * school id. Example: cached school 5, user school 5, service id 7 gives a refresh; service id
     * null gives none.
     */
    private void refreshIfNeeded() {
        User currentUser = app.getUserService().getCurrentUser();
        Integer serviceSchoolId = app.getUserService().getSchoolId();
        School currentSchool = config.getSectionModel().getSchool();
        // && binds tighter than ||, so the service school id is compared only when it is non-null.
        if (!refreshStarted || currentSchool == null || currentUser == null || ( currentSchool.id != currentUser.school_id ||
            serviceSchoolId != null && currentSchool.id != serviceSchoolId)){
            refreshAll();
        }
    }

    /**
     * The flag is set before the loads start, so refreshIfNeeded() skips its forced first refresh
     * from then on.
     */
    private void refreshAll(){
        refreshStarted = true;
        loadIntegrationData();
        loadSchoolPersonas();
        loadAppConfiguration();
        loadSocialCategories();
    }

    /**
     * A null client or an earlier mandatory prompt means nothing is shown. A client with neither
     * update flag also returns without a dialog.
     */
    private void showUpdatePrompt(@Nullable final Client client) {
        if (client == null) return;
        if (updatePromptShown) return;
        com.jalladex.androidutils.UiUtils.DialogBuilder dialogBuilder;
        // The mandatory dialog cannot be dismissed. Both of its actions finish the activity, and
        // Update opens the store first.
        if (client.is_update_mandatory) {
            updatePromptShown = true;
            dialogBuilder = new com.jalladex.androidutils.UiUtils.DialogBuilder(app.getActivity())
                    .setTitle(resolvePromptTitle(client, R.string.app_update_prompt_mandatory_title))
                    .setMessage(resolvePromptMessage(client, R.string.app_update_prompt_mandatory_message))
                    .setYesTextResId(R.string.update)
                    .setCancelable(false)
                    .setYesAction(new Runnable() {
                        @Override
                        public void run() {
                            app.openAppStore();
                            app.getActivity().finish();
                        }
                    })
                    .setCancelAction(new Runnable() {
                        @Override
                        public void run() {
                            app.getActivity().finish();
                        }
                    });
        } else if (client.has_update) {
            // The optional dialog has Update and Not now buttons and only Update has an action, so
            // the activity keeps running whatever is chosen.
            if (optionalPromptShown) return;
            optionalPromptShown = true;
            dialogBuilder = new com.jalladex.androidutils.UiUtils.DialogBuilder(app.getActivity())
                    .setTitle(resolvePromptTitle(client, R.string.app_update_prompt_optional_title))
                    .setMessage(resolvePromptMessage(client, R.string.app_update_prompt_optional_message))
                    .setVerticalButtons(true)
                    .setYesTextResId(R.string.update)
                    .setNoTextResId(R.string.not_now)
                    .setCancelable(false)
                    .setYesAction(new Runnable() {
                        @Override
                        public void run() {
                            app.openAppStore();
                        }
                    });
        } else {
            return;
        }
        com.jalladex.androidutils.UiUtils.showDialog(dialogBuilder);
    }

    /**
     * Returns the title from the client payload unless CommonUtils.isEmpty reports it empty, in
     * which case it falls back to the given string resource. resolvePromptMessage does the same
     * for the message.
     */
    private String resolvePromptTitle (@NonNull Client client, @StringRes int defaultTitle){
        String fromPayload = ClientUpdatePromptData.getPromptTitle(client);
        return com.jalladex.utils.CommonUtils.isEmpty(fromPayload)
                ? app.getActivity().getString(defaultTitle)
                : fromPayload;
    }

    private String resolvePromptMessage (@NonNull Client client, @StringRes int defaultMessage){
        String fromPayload = ClientUpdatePromptData.getPromptMessage(client);
        return com.jalladex.utils.CommonUtils.isEmpty(fromPayload)
                ? app.getActivity().getString(defaultMessage)
                : fromPayload;
    }

    /**
     * Needs at least one of the client id or the school id. Either may be null when passed on, and
     * fetchClientOrSchoolIntegration picks which one to use.
     */
    private void loadIntegrationData(){
        Integer clientId = app.getUserService().getClientId();
        Integer schoolId = app.getUserService().getSchoolId();
        if (clientId == null && schoolId == null) return;
        if(!integrationGuard.enter()) return;
        app.apiManager.fetchClientOrSchoolIntegration(clientId, schoolId,
                new com.jalladex.utils.ResultCallback<Void>() {
                    // This first callback only shows the app-disabled dialog. It does not call
                    // integrationGuard.exit() and does not touch the section model.
                    @Override
                    public void result(@Nullable Void input) {
                        showAppDisabledDialog();
                    }
                },
                new com.jalladex.utils.ResultCallback<com.jalladex.utils.tuple.NonNullPair<Client, List<IntegrationData>>>() {
                    @Override public void result(@Nullable com.jalladex.utils.tuple.NonNullPair<Client, List<IntegrationData>> result) {
                        // Checked before the null test, so the gate is released even when the
                        // request returns no data.
                        if(integrationGuard.exit()) {
                            loadIntegrationData();
                            return;
                        }
                        if (result == null) return;
                        app.getAppState().getSectionModel().setClientAndIntegrations( result.getFirst(), result.getSecond());
                        // Prompts again with the freshly fetched client, which may now need a
                        // mandatory or optional update.
                        showUpdatePrompt(result.getFirst());
                    }
                });
    }

    /**
     * Both the Close button and the cancel action end the whole process with exit status 0.
     */
    private void showAppDisabledDialog() {
        if (appDisabledShown) return;
        appDisabledShown = true;
        final Runnable exitOnClick = new Runnable() {
            @Override
            public void run() {
                System.exit(0);
            }
        };
        com.jalladex.androidutils.UiUtils.showDialog(new com.jalladex.androidutils.UiUtils.DialogBuilder(app.getActivity())
                .setMessageResId(R.string.app_disabled_message)
                .setYesTextResId(R.string.close_the_app)
                .setYesAction(exitOnClick)
                .setCancelAction(exitOnClick));
    }

    /**
     * Without a school id from the user service there is no school to fetch, so the load is
     * skipped.
     */
    private void loadSchoolPersonas(){
        Integer schoolId = app.getUserService().getSchoolId();
        if (schoolId == null) return;
        if(!schoolGuard.enter()) return;
        app.apiManager.getSchoolWithPersonas(schoolId,
                new com.jalladex.utils.ResultCallback<com.jalladex.utils.tuple.NonNullPair<School, List<SchoolPersona>>>() {
                    @Override public void result(@Nullable com.jalladex.utils.tuple.NonNullPair<School, List<SchoolPersona>> result) {
                        if(schoolGuard.exit()) {
                            loadSchoolPersonas();
                            return;
                        }
                        if (result == null) return;
                        app.getAppState().getSectionModel().setSchoolAndPersonas(result.getFirst(), result.getSecond());
                    }
                });
    }

    /**
     * Has no null check on the school id: getAppConfiguration receives whatever the user service
     * holds.
     */
    private void loadAppConfiguration(){
        if(!configGuard.enter()) return;
        app.apiManager.getAppConfiguration(app.getUserService().getSchoolId(), new GetRequestCallBack<AppConfiguration>() {
            @Override
            public void requestResult(AppConfiguration result) {
                if(configGuard.exit()) {
                    loadAppConfiguration();
                    return;
                }
                if (result == null) return;
                app.getAppState().getSectionModel().setAppConfiguration(result);
                // Campus services are loaded only after a configuration is stored, so they come
                // from the latest configuration.
                loadCampusServices();
            }
        });
    }

    /**
     * Reads the configuration already stored in the section model, not a value passed in. Every
     * early return clears campus services to null and releases the gate.
     */
    private void loadCampusServices() {
        if (!serviceGuard.enter()) return;
        AppConfiguration config = app.getAppState().getSectionModel().getAppConfiguration();
        // Each missing step (configuration, security service link, or service ids parsed from the
        // link parameters) leads to this same clear and gate release, so a stale list is never
        // left behind.
        if (config == null) {
            app.getAppState().getSectionModel().setCampusServices(null);
            if (serviceGuard.exit()) {
                loadCampusServices();
            }
            return;
        }
        CampusLink link = config.getSecurityServiceLink();
        if (link == null) {
            app.getAppState().getSectionModel().setCampusServices(null);
            if (serviceGuard.exit()) {
                loadCampusServices();
            }
            return;
        }
        List<Integer> extractedIds = link.getServiceIdsFromLinkParams();
        if (extractedIds == null) {
            app.getAppState().getSectionModel().setCampusServices(null);
            if (serviceGuard.exit()) {
                loadCampusServices();
            }
            return;
        }
        app.getApiManager().getCampusServices(extractedIds, new GetRequestCallBack<ResourcesListResource<CampusService>>(){
            @Override
            protected void requestResult(@Nullable ResourcesListResource<CampusService> result, int statusCode, String message) {
                // The gate is released before the status check, so a failed request cannot keep
                // the gate held.
                if (serviceGuard.exit()) {
                    loadCampusServices();
                    return;
                }
                // A status code of -1 leaves the stored campus services untouched. Any other
                // status stores the list, or null when there is no body.
                if (statusCode == -1) return;
                List<CampusService> services = result == null ? null :  result.resourcesList;
                app.getAppState().getSectionModel().setCampusServices(services);
            }
        });
    }

    /**
     * Despite its name, this ignores isForeground. It marks the controller detached and removes
     * all four listeners that start() registered.
     */
    @Override
    void onForegroundChanged(boolean isForeground){
        detached = true;
        app.getUserService().removeListener(sessionListener);
        app.getActivity().removeListener(mainActivityListener);
        app.getUserSession().removeListener(serviceEventListener);
        app.getSettings().removeListener(personaListener);
    }

    /**
     * Package-private and called from refreshAll(), from notifications of type 1 and from
     * onResume. The gate handles calls that overlap.
     */
    void loadSocialCategories(){
        if(!socialGuard.enter()) return;
        app.getApiManager().getSocialPostCategories(new GetRequestCallBack<ResourcesListResource<SocialPostCategory>>() {
            @Override
            protected void requestResult(ResourcesListResource<SocialPostCategory> result, int statusCode, String message) {
                if(socialGuard.exit()) {
                    loadSocialCategories();
                    return;
                }
                // As with campus services, a status code of -1 keeps the previous categories,
                // while a null result with any other status clears them.
                if(statusCode == -1) return;
                List<SocialPostCategory> categories = (result == null) ? null : result.resourcesList;
                app.getAppState().getSectionModel().setPostCategories(categories);
            }
        });
    }

}
