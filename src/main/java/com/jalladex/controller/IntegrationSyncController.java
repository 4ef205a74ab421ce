/*
 * Keeps the user's course data in sync by posting a course sync when the controller is created and
 * whenever the app returns to the foreground. The constructor registers a foreground listener on
 * the activity and runs one load at once; release removes that listener. Each load chains the
 * steps: fetch the integration list for the last selected id, take the first entry with course
 * data, fetch its academic account, then post the sync with a password chosen by the integration's
 * auth method.
 */
package com.jalladex.controller;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jalladex.controller.mainactivity.listener.EmptyActivityListener;
import com.jalladex.controller.service.a.AcademicAccountIntegration;
import com.jalladex.controller.service.a.Credentials;
import com.jalladex.studentlifemobileapi.resource.AcademicAccount;
import com.jalladex.studentlifemobileapi.resource.IntegrationData;
import com.jalladex.studentlifemobileapi.resource.ResourcesListResource;
import com.jalladex.studentlifemobileapi.resource.request.get.callback.GetRequestCallBack;

class IntegrationSyncController {
    @NonNull
    private final MainController controller;
    @NonNull
    private final EmptyActivityListener listener;

    IntegrationSyncController(@NonNull MainController controller) {
        this.controller = controller;
        // Only moves to the foreground trigger a reload; going to the background does nothing.
        listener = new EmptyActivityListener() {
            @Override
            public void onForegroundChanged(boolean toForeground) {
                if (toForeground) {
                    loadIntegrationData();
                }
            }
        };
        controller.getActivity().addListener(listener);
        loadIntegrationData();
    }

    /**
     * auth_method 1 sends the fixed string literal. Method 2 sends the passwordCiphertext stored
     * in the session's course integration, or null when there is no integration or no credentials.
     * Any other value sends an empty string.
     */
    private void syncCourseData(final @NonNull IntegrationData data, int academicAccountId) {
        String password;
        if (data.auth_method == 1) {
            password = "PASSWORD";
        } else if (data.auth_method == 2) {
            AcademicAccountIntegration integration = controller.getSessionStatus().getCourseIntegration();
            Credentials credentials = integration == null ? null : integration.getCredentials();
            password = credentials == null ? null : credentials.passwordCiphertext;
        } else {
            password = "";
        }

        controller.getApiManager().getBridge().postSchoolCourseSync(academicAccountId, password, data.auth_method, false);
    }

    private void loadIntegrationData() {
        final Integer userId = controller.getLastSelectedId();
        // Both guards end the load silently; the next move to the foreground tries again.
        if (userId == null) {
            return;
        }

        if (controller.getUserService().getCurrentUser() == null) {
            return;
        }

        controller.getApiManager().getBridge().getAllIntegrationData(
                userId,
                new GetRequestCallBack<ResourcesListResource<IntegrationData>>() {
                    @Override
                    protected void requestResult(@Nullable ResourcesListResource<IntegrationData> integrationData) {
                        if (integrationData == null) {
                            return;
                        }
                        IntegrationData courseDataIntegration = null;
                        // Only the first integration flagged has_course_data is synced; any later
                        // ones are ignored.
                        for (IntegrationData integration : integrationData.getList()) {
                            if (integration.has_course_data) {
                                courseDataIntegration = integration;
                                break;
                            }
                        }

                        if (courseDataIntegration == null) {
                            return;
                        }
                        // An effectively final copy is needed for the nested callback to capture,
                        // since courseDataIntegration itself is reassigned.
                        final IntegrationData finalCourseDataIntegration = courseDataIntegration;

                        controller.getApiManager().getBridge().getAcademicAccount(
                                courseDataIntegration.id,
                                new GetRequestCallBack<AcademicAccount>() {
                                    @Override
                                    protected void requestResult(@Nullable AcademicAccount academicAccount) {
                                        if (academicAccount == null) {
                                            return;
                                        }

                                        syncCourseData(finalCourseDataIntegration, academicAccount.id);
                                    }
                                });
                    }
                });
    }

    /**
     * Only unregisters the foreground listener; nothing here cancels requests already sent.
     */
    public void release() {
        controller.getActivity().removeListener(listener);
    }
}
