/*
 * Keeps a list of AcademicAccountIntegration objects in step with the integrations the section
 * model reports, and answers capability queries over them. Once activate has been called, each
 * finished load of app state posts a rebuild to the worker, and a session change to login state 2
 * starts a sync of the qualifying integrations. A rebuild reuses existing objects by integration
 * id and resets those that are no longer listed. Some has* queries read the cached objects and
 * others read the section model's raw list, so the two kinds can disagree until a refresh has run.
 */
package com.jalladex.controller.service;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jalladex.listeners.EmptyPageListener;
import com.jalladex.controller.service.a.AcademicAccountIntegration;
import com.jalladex.controller.service.listeners.SessionListener;
import com.jalladex.studentlifemobileapi.resource.IntegrationData;
import com.jalladex.studentlifemobileapi.resource.subresource.IntegrationConfigData;
import com.jalladex.studentlifemobileapi.resource.subresource.IntegrationExtraData;
import com.jalladex.utils.concurrent.SerialWorker;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AcademicAccountManager extends ServiceComponent {

    /**
     * Handed to every AcademicAccountIntegration created here, and used to run refreshes off the
     * listener callback.
     */
    private final SerialWorker worker;

    /**
     * Also serves as the lock for rebuilds, for the activation checks and for the login sync;
     * deactivate and the lookup methods iterate it without taking the lock.
     */
    @NonNull
    private final List<AcademicAccountIntegration> integrations;

    AcademicAccountManager(@NonNull final REService service) {
        super(service);

        worker = new SerialWorker("AcademicAccountManager");
        integrations = new ArrayList<>();
    }

    /**
     * Posts the rebuild to the worker instead of running it on the thread that delivered the load
     * event.
     */
    private void scheduleRefresh() {
        worker.post(new Runnable() {
            @Override
            public void run() {
                refreshIntegrations();
            }
        });
    }

    /**
     * Indexes the current objects by id, then rebuilds the list in section-model order. For
     * example, with current ids 1 and 2 and a model listing 2 and 3, object 2 is kept with its new
     * data, 3 is created, and 1 stays in the map and is reset.
     */
    private void refreshIntegrations() {
        synchronized (integrations) {
            Map<Integer, AcademicAccountIntegration> newIntegrations = new HashMap<>();
            {
                for (AcademicAccountIntegration i : integrations) {
                    newIntegrations.put(i.getIntegrationId(), i);
                }

                List<IntegrationData> integrationsData = service.appState.getSectionModel().getIntegrations();

                // If the model returns null, the list ends up empty and every old object is reset
                // below.
                integrations.clear();
                if (integrationsData != null) {
                    for (final IntegrationData integrationData : integrationsData) {
                        AcademicAccountIntegration i = newIntegrations.get(integrationData.id);
                        if (i == null) {
                            i = new AcademicAccountIntegration(service, worker, integrationData.id);
                        }
                        i.setIntegrationData(integrationData);

                        integrations.add(i);
                        // Taking the id out of the map marks the object as reused, so the reset
                        // loop below skips it.
                        newIntegrations.remove(integrationData.id);
                    }
                }

            }

            // Reset any old manager that was not reused
            for (AcademicAccountIntegration i : newIntegrations.values()) {
                i.reset();
            }
        }
    }

    /**
     * Scans every integration's extra_data in model order and returns the config of the first
     * entry whose type matches; returns null if nothing matches or if the model list is null.
     */
    @Nullable
    public IntegrationConfigData findConfigData(final int configDataType) {

        final List<IntegrationData> list = service.getAppState().getSectionModel().getIntegrations();

        if (list != null) {
            for (final IntegrationData result : list) {
                for (final IntegrationExtraData data : result.extra_data) {
                    if (data.extra_data_type == configDataType) {
                        return data.config_data;
                    }
                }
            }
        }

        return null;
    }

    @Override
    /* package-private */ void activate() {
        // Each finished load triggers a rebuild, so the cached objects follow the latest section
        // model.
        service.appState.addListener(new EmptyPageListener() {
            @Override
            public void onLoadingFinished() {
                scheduleRefresh();
            }
        });

        service.errorHandler.addListener(new SessionListener() {
            @Override
            public void onSessionChanged() {
                // 2: logged in
                if (service.errorHandler.getLoginState() == 2) {
                    // Only integrations with auth_method 0 that supply user, course or user-event
                    // data are synced; each one gets syncWithCallback with null arguments, then
                    // syncAsync with its stored credentials.
                    synchronized (integrations) {
                        for (final AcademicAccountIntegration ai : getIntegrations()) {
                            final IntegrationData integrationData = ai.getIntegrationData();

                            if (integrationData == null) {
                                continue;
                            }
                            if (integrationData.auth_method != 0) {
                                continue;
                            }
                            if (!integrationData.has_user_data && !integrationData.has_course_data && !integrationData.has_user_event_data) {
                                continue;
                            }

                            ai.syncWithCallback(null, null);
                            ai.syncAsync(ai.getCredentials());
                        }
                    }
                }
            }
        });

        synchronized (integrations) {
            // Refreshes on the calling thread so that the status checks below see objects that
            // carry their current data.
            refreshIntegrations();

            List<IntegrationData> integrationsData = service.appState.getSectionModel().getIntegrations();

            // Runs only if the model now returns a non-null list after the refresh above left
            // none; the objects added here are not given their IntegrationData.
            if (integrationsData != null && integrations.isEmpty()) {
                for (final IntegrationData integrationData : integrationsData) {
                    integrations.add(new AcademicAccountIntegration(service, worker, integrationData.id));
                }
            }

            // Objects whose account status is 4 resync on activation unless their auth_method is
            // 1; objects with no data are skipped.
            for (AcademicAccountIntegration i : integrations) {
                if (i.getAccountStatusValue() == 4) {
                    IntegrationData d = i.getIntegrationData();
                    if (d != null && d.auth_method != 1) {
                        i.syncAsync(i.getCredentials());
                    }
                }
            }
        }
    }

    @Override
    protected void deactivate() {
        // Resets each object but keeps it in the list, so a later refresh can reuse it by id.
        for (AcademicAccountIntegration i : integrations) {
            i.reset();
        }
    }

    /**
     * Returns the first cached object in model order whose data has course data, or null.
     */
    @Nullable
    public AcademicAccountIntegration getCourseIntegration() {
        for (AcademicAccountIntegration i : integrations) {
            IntegrationData d = i.getIntegrationData();
            if (d != null && d.has_course_data) {
                return i;
            }
        }
        return null;
    }

    /**
     * Same search as getCourseIntegration, matching on user-event data.
     */
    @Nullable
    public AcademicAccountIntegration getEventIntegration() {
        for (AcademicAccountIntegration i : integrations) {
            IntegrationData d = i.getIntegrationData();
            if (d != null && d.has_user_event_data) {
                return i;
            }
        }
        return null;
    }

    /**
     * Same search, matching on allow_app_auth.
     */
    @Nullable
    public AcademicAccountIntegration getAppAuthIntegration() {
        for (AcademicAccountIntegration i : integrations) {
            IntegrationData d = i.getIntegrationData();
            if (d != null && d.allow_app_auth) {
                return i;
            }
        }
        return null;
    }

    /**
     * Reads the model directly and returns the raw IntegrationData rather than a wrapper, or null
     * when no integration allows registration.
     */
    public IntegrationData getRegistrationData() {
        List<IntegrationData> list = service.getAppState().getSectionModel().getIntegrations();
        if (list == null) {
            return null;
        }

        for (final IntegrationData data : list) {
            if (data.allow_registration) {
                return data;
            }
        }

        return null;
    }

    /**
     * True when any integration has an extra_data entry of type 3, as found by findConfigData.
     */
    public boolean hasExtraConfig() {
        return findConfigData(3) != null;
    }

    public boolean hasCourseIntegration() {
        return getCourseIntegration() != null;
    }

    /**
     * Checks course data first and falls back to user-event data.
     */
    public boolean hasCourseOrEventIntegration() {
        return hasCourseIntegration() ||
                getEventIntegration() != null;
    }

    /**
     * Depends on the cached objects, so it stays false until a refresh has given them their data.
     */
    public boolean hasAnnouncementData() {
        for (AcademicAccountIntegration i : integrations) {
            IntegrationData d = i.getIntegrationData();

            if (d != null && d.has_announcement_data) {
                return true;
            }
        }

        return false;
    }

    public boolean hasQuizData() {
        for (AcademicAccountIntegration i : integrations) {
            IntegrationData d = i.getIntegrationData();

            if (d != null && d.has_quiz_data) {
                return true;
            }
        }

        return false;
    }

    /**
     * Reads the model's raw list, unlike the announcement and quiz checks, so it can answer before
     * any refresh has run.
     */
    public boolean hasGradesData() {
        List<IntegrationData> list = service.getAppState().getSectionModel().getIntegrations();

        if (list == null) {
            return false;
        }

        for (final IntegrationData data : list) {
            if (data.has_grades_data) {
                return true;
            }
        }

        return false;
    }

    public boolean hasFinancialData() {
        List<IntegrationData> list = service.getAppState().getSectionModel().getIntegrations();

        if (list == null) {
            return false;
        }

        for (final IntegrationData data : list) {
            if (data.has_financial_data) {
                return true;
            }
        }

        return false;
    }

    public boolean hasDiscussionData() {
        List<IntegrationData> list = service.getAppState().getSectionModel().getIntegrations();

        if (list == null) {
            return false;
        }

        for (final IntegrationData data : list) {
            if (data.has_discussion_data) {
                return true;
            }
        }

        return false;
    }

    public boolean hasRosterData() {
        List<IntegrationData> list = service.getAppState().getSectionModel().getIntegrations();

        if (list == null) {
            return false;
        }

        for (final IntegrationData data : list) {
            if (data.has_roster_data) {
                return true;
            }
        }

        return false;
    }

    /**
     * @return a list of all integrations
     */
    @NonNull
    public List<AcademicAccountIntegration> getIntegrations() {
        // Returns the internal list itself, so callers see each rebuild; the session listener
        // iterates it while holding its lock.
        return integrations;
    }
}
