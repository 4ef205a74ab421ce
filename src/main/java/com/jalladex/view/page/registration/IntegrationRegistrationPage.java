/*
 * Drives sign-up or sign-in through an academic account integration. loadIntegrationAccount
 * launches the integration's auth flow, and the credentials it returns are used in one of two
 * ways: when a school is known they register a new user, and when it is not they connect an
 * existing academic account. Registration replies go through the shared base class handling, but a
 * 409 conflict with pending credentials switches to loginWithIntegration instead of showing an
 * error. pendingIntegrationAccount keeps the latest auth result, and pendingAction keeps sync work
 * that the base class runs only after a successful registration. Both are reset at the start of
 * each launch.
 */
package com.jalladex.view.page.registration;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jalladex.androidutils.UiUtils;
import com.jalladex.androidutils.UiUtils.DialogBuilder;
import com.jalladex.controller.MainController;
import com.jalladex.controller.service.a.AcademicAccountIntegration;
import com.jalladex.controller.service.a.Credentials;
import com.jalladex.studentlifemobileapi.resource.AcademicAccount;
import com.jalladex.studentlifemobileapi.resource.IntegrationData;
import com.jalladex.studentlifemobileapi.resource.School;
import com.jalladex.studentlifemobileapi.resource.User;
import com.jalladex.studentlifemobileapi.resource.request.edit.post.callback.PostRequestCallBack;
import com.jalladex.utils.CommonUtils;
import com.jalladex.utils.NonNullResultCallback;
import com.jalladex.utils.ResultCallback;
import com.jalladex.utils.tuple.Pair;
import com.jalladex.view.MainViewController;
import com.jalladex.view.page.BasePage;
import com.jalladex.view.page.login.integration.IntegrationAuthLauncher;
import com.jalladex.view.page.login.integration.NativeIntegrationAuthPage;
import com.jalladex.view.page.welcome.WelcomeHomePage;
import com.readyeducation.vistacollege.R;

class IntegrationRegistrationPage extends RegistrationPageBase {
    
    /**
     * Credentials from the latest auth launch, or null before a result arrives or when the flow
     * returned none. showRegistrationError reads it to decide whether a 409 becomes a login
     * attempt.
     */
    @Nullable private Credentials pendingIntegrationAccount = null;
    
    @NonNull private final AcademicAccountIntegration integration;
    @NonNull private final IntegrationData            info;
    
    IntegrationRegistrationPage(MainController controller,
                                MainViewController viewController,
                                @NonNull BasePage page,
                                int schoolId, @Nullable School school, @NonNull AcademicAccountIntegration integration, @NonNull IntegrationData info) {
        super(controller, viewController, page, schoolId, school);
        
        this.integration = integration;
        this.info        = info;
    }
    
    /**
     * Shows the wait view, then registers a user for the school with the integration id and the
     * given credentials. The request is sent inside a controller progress task, and that task
     * blocks until the callback has fired.
     */
    private void registerWithIntegration(@NonNull IntegrationData info, Credentials accountInfo) {
        page.setWaitViewVisible(true);
        if (school == null) {
            // Without a school, report a conflict so the pending account is logged in instead
            handleRegistrationResponse(null, null, null, "", 409);
            return;
        }
        
        int          schoolId = school.id;
        int          integrationId = info.id;
        String       username      = accountInfo.username;
        // The ciphertext goes to the server as the password and is reused for sync credentials
        // when the username is empty.
        String       password      = accountInfo.passwordCiphertext;
        PostRequestCallBack<User> callBack = new PostRequestCallBack<User>() {
            @Override
            public void requestResult(User userResponse, int responseCode, String errorType) {
                // The sync is deferred into pendingAction so the base class runs it only after it
                // has shown the success dialog and called connect. Error replies do not run it.
                pendingAction = new Runnable() {
                    @Override
                    public void run() {
                        // The base class runs this only for a non-null user; the check keeps the
                        // closure from dereferencing a null response.
                        if (userResponse == null) { return; }
                        
                        // When the auth flow gave no username, the email from the registration
                        // response is paired with the same ciphertext; otherwise the original
                        // credentials are passed on unchanged.
                        Credentials credentials = CommonUtils.isEmpty(username) ? new Credentials(userResponse.email, password) : accountInfo;
                        integration.syncWithCallback(credentials, null);
                        integration.syncAsync(credentials);
                    }
                };
                handleRegistrationResponse(null, null, userResponse, errorType, responseCode);
            }
        };
        
        controller.showProgress(new MainController.ProgressOptions().setMessageResId(R.string.connecting).setTask(new Runnable() {
            @Override
            public void run() {
                controller.getApiManager().registerUserWithIntegration(schoolId, integrationId, username, password, callBack);
                // Waits for the callback so the progress task spans the whole request rather than
                // ending when the call is sent.
                callBack.waitForRequestCompletion();
            }
        }));
    }
    
    /**
     * Connects the academic account for schoolId with the auth credential and then syncs the
     * integration. In the callback, failures become dialogs and a school-less 404 leads to the
     * school-selection flow.
     */
    private void loginWithIntegration(@NonNull Credentials credential) {
        // With no ciphertext there is nothing to send, so it returns early and leaves the wait
        // view as it was.
        if (CommonUtils.isEmpty(credential.passwordCiphertext)) { return; }
        
        boolean isLoginWithIntegrationOauth = info.auth_method == 1;
        boolean isLoginWithIntegrationCredentials = info.auth_method == 2;
        
        // For auth_method 1 the username is sent as null, so the ciphertext alone is sent for the
        // account.
        String username = isLoginWithIntegrationOauth ? null : credential.username;
        
        controller.getApiManager().connectAcademicAccount(schoolId, username, credential.passwordCiphertext, new NonNullResultCallback<Pair<AcademicAccount, Integer>>() {
            @Override
            public void result(@NonNull Pair<AcademicAccount, Integer> accountLoginResult) {
                // With no school and a 404 reply, the account is marked as needing registration
                // and the credentials are handed to the school-selection flow.
                if (school == null && (accountLoginResult.getSecond() != null && accountLoginResult.getSecond() == 404)) {
                    controller.getUserSession().getAccount().setRegistrationRequired(true);
                    navigateToIntegrationPage(credential);
                    return;
                }
                
                if (accountLoginResult.getFirst() == null) {
                    // A null account with code -1 is not treated as an error and falls through to
                    // the sync below, while any other code, or none, shows a dialog. For example,
                    // code 403 with auth_method 2 clears the stored credentials and shows the
                    // credentials message, and code 500 shows the server message.
                    if ((accountLoginResult.getSecond() == null) || (accountLoginResult.getSecond() != -1)) {
                        int messageResId;
                        if (isLoginWithIntegrationCredentials && CommonUtils.equalsNullSafe(accountLoginResult.getSecond(), 403)) {
                            controller.getUserSession().getAccount().setCredentials(null);
                            messageResId = R.string.integration_error_message_credentials;
                        } else {
                            messageResId = R.string.integration_error_message_server;
                        }
                        
                        UiUtils.showDialog(new DialogBuilder(controller.getActivity()).setMessageResId(messageResId));
                        page.setWaitViewVisible(false);
                        return;
                    }
                }
                
                // The field is read once so the checks and the sync below all use the same value.
                Credentials loginCredential = pendingIntegrationAccount;
                integration.syncWithCallback(null, null);
                if (loginCredential != null) {
                    // An empty username is filled from the current user when there is one, but
                    // only credentials that arrived with a username are stored on the session
                    // account.
                    if (CommonUtils.isEmpty(loginCredential.username)) {
                        User currentAccount = controller.getUserService().getCurrentUser();
                        if (currentAccount != null) {
                            loginCredential = new Credentials(currentAccount.username, loginCredential.passwordCiphertext);
                        }
                    } else {
                        controller.getUserSession().getAccount().setCredentials(loginCredential);
                    }
                }
                integration.syncAsync(loginCredential);
                
                page.setWaitViewVisible(false);
            }
        });
    }
    
    @Override
    void showRegistrationError(@Nullable String email, @Nullable String errorType, int responseCode) {
        Credentials pendingCredentials = pendingIntegrationAccount;
        
        if (responseCode == 409 && pendingCredentials != null) {
            loginWithIntegration(pendingCredentials);
        } else if ((responseCode == 403) && "account_data".equals(errorType)) {
            UiUtils.showDialog(new DialogBuilder(controller.getActivity()).setMessageResId(R.string.integration_error_message_credentials));
            page.setWaitViewVisible(false);
        } else {
            super.showRegistrationError(email, errorType, responseCode);
        }
    }
    
    /**
     * Closes a native auth page if it is on top, stores the credentials on the session account and
     * has the welcome page reload schools. If no welcome page is in the stack, it returns before
     * storing anything.
     */
    private void navigateToIntegrationPage(@NonNull Credentials accountInfo) {
        BasePage currentPage = viewController.getPagesContainer().getTopPage();
        if (currentPage instanceof NativeIntegrationAuthPage) { viewController.getPagesContainer().closeTopPage(); }
        
        WelcomeHomePage welcomeHomePage = viewController.getPagesContainer().findPage(WelcomeHomePage.class);
        if (welcomeHomePage == null) { return; }
        
        controller.getUserSession().getAccount().setCredentials(accountInfo);
        welcomeHomePage.loadSchools(null);
    }
    
    /**
     * Entry point: it clears state from any previous attempt, shows the wait view and launches the
     * integration's auth flow. A null result only hides the wait view; otherwise a missing school
     * leads to login and a known school leads to registration.
     */
    public void loadIntegrationAccount() {
        pendingIntegrationAccount = null;
        pendingAction             = null;
        
        page.setWaitViewVisible(true);
        IntegrationAuthLauncher.launch(controller, integration, info, new ResultCallback<Credentials>() {
            @Override
            public void result(@Nullable Credentials credentials) {
                pendingIntegrationAccount = credentials;
                
                if (credentials == null) {
                    page.setWaitViewVisible(false);
                } else if (school == null) {
                    loginWithIntegration(credentials);
                } else {
                    registerWithIntegration(info, credentials);
                }
            }
        });
    }
}
