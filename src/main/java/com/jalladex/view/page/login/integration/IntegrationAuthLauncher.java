package com.jalladex.view.page.login.integration;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jalladex.controller.MainController;
import com.jalladex.controller.service.a.AcademicAccountIntegration;
import com.jalladex.controller.service.a.Credentials;
import com.jalladex.studentlifemobileapi.resource.IntegrationData;
import com.jalladex.utils.ResultCallback;

/**
 * Gets the credentials of the user's account in the school's own system, the way the integration asks for them:
 * none (the stored ones), the school's web sign-in page, or the user name and password form.
 */
public final class IntegrationAuthLauncher {
    
    private IntegrationAuthLauncher() {}
    
    public static void launch(@NonNull MainController controller, @NonNull AcademicAccountIntegration integration, @NonNull IntegrationData data,
                              @NonNull final ResultCallback<Credentials> callback) {
        // Value 1 opens the school's web sign-in page and 2 the user name and password form. Any
        // other value uses the stored credentials.
        if (data.auth_method == 1) {
            if (!NativeIntegrationAuthPage.hasSignInPage(data)) {
                // Without a sign-in address no page opens, and the caller gets null at once.
                callback.result(null);
                return;
            }
            controller.getPageStack().pushPage(new NativeIntegrationAuthPage(controller.getPageStack(), data, callback));
        } else if (data.auth_method == 2) {
            controller.getPageStack().pushPage(new DirectIntegrationAuthPage(controller.getPageStack(), data) {
                @Override
                public void onCredentialsResult(@Nullable Credentials creds) { callback.result(creds); }
            });
        } else {
            callback.result(integration.getCredentials());
        }
    }
}
