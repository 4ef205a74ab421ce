/*
 * Shared base for registration flows that turns a server registration reply into UI feedback and a
 * session connect. Subclasses send their own request and pass the reply to
 * handleRegistrationResponse, which routes a null user to the overridable showRegistrationError
 * and a returned user to the success path. The success path shows a dialog, connects with either
 * the returned temporary password or the entered one, and then runs and clears pendingAction.
 * Subclasses may set pendingAction just before handing over the reply.
 */
package com.jalladex.view.page.registration;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jalladex.androidutils.UiUtils;
import com.jalladex.androidutils.UiUtils.DialogBuilder;
import com.jalladex.controller.MainController;
import com.jalladex.studentlifemobileapi.resource.School;
import com.jalladex.studentlifemobileapi.resource.User;
import com.jalladex.utils.CommonUtils;
import com.jalladex.view.MainViewController;
import com.jalladex.view.page.BasePage;
import com.readyeducation.vistacollege.R;

abstract class RegistrationPageBase {
    
    @NonNull final BasePage       page;
    @NonNull final MainController controller;
    @NonNull final MainViewController viewController;
    
    final int     schoolId;
    @Nullable final School school;
    
    /**
     * Work a subclass queues to run once after a successful registration and connect; null means
     * there is nothing to run.
     */
    Runnable pendingAction = null;
    
    RegistrationPageBase(@NonNull MainController controller, @NonNull MainViewController viewController, @NonNull
                         BasePage page, int schoolId, @Nullable School school) {
        this.controller     = controller;
        this.viewController = viewController;
        this.page           = page;
        
        this.schoolId = schoolId;
        this.school   = school;
    }
    
    /**
     * When the response carries a temporary password, its email and password are used and the
     * password goes to connectMD5 as given. Otherwise the entered email and password are used, and
     * the password is hashed with md5Hex before connect.
     */
    private void handleRegistrationResult(@NonNull User registrationResponse, @Nullable String currentEmail, @Nullable String currentPassword) {
        final String email;
        final String password;
        final boolean isTemporaryPassword;
        if (CommonUtils.isEmpty(registrationResponse.temp_password)) {
            email                = currentEmail;
            password             = currentPassword;
            isTemporaryPassword = false;
        } else {
            email                = registrationResponse.email;
            password             = registrationResponse.temp_password;
            isTemporaryPassword = true;
        }
        
        final DialogBuilder dialogBuilder;
        // Status 1 shows the plain success message; any other status shows the message that
        // includes the email chosen above.
        if (registrationResponse.status == 1) {
            dialogBuilder = new DialogBuilder(controller.getActivity()).setMessage(controller.getActivity().getString(R.string.registration_successful));
        } else {
            dialogBuilder = new DialogBuilder(controller.getActivity()).setMessage(controller.getActivity().getString(R.string.registration_successful_with_email, email));
        }
        
        UiUtils.showDialog(dialogBuilder);
        
        if (isTemporaryPassword) {
            controller.getApiManager().connectMD5(email, password);
        } else {
            controller.getApiManager().connect(email, CommonUtils.md5Hex(password));
        }
        
        // Runs after connect has been called, so subclass work follows the login request. Clearing
        // the field keeps a later reply from running it a second time.
        if (pendingAction != null) {
            pendingAction.run();
            pendingAction = null;
        }
    }
    
    /**
     * Only the user object decides success; responseCode and errorType are used only on the error
     * path.
     */
    void handleRegistrationResponse(@Nullable String email, @Nullable String password, User user, String errorType, int responseCode) {
        if (user == null) {
            showRegistrationError(email, errorType, responseCode);
        } else {
            handleRegistrationResult(user, email, password);
        }
    }
    
    /**
     * Messages are chosen in this order: age; then email, where 403 lists the allowed suffixes,
     * 409 names the email when one is known, and other codes get the generic text; then a 403
     * tagged sandbox_permission; everything else is generic. The wait view is hidden in every
     * case.
     */
    void showRegistrationError(@Nullable String email, @Nullable String errorType, int responseCode) {
        DialogBuilder dialogBuilder;
        if ("age".equals(errorType)) {
            dialogBuilder = new DialogBuilder(controller.getActivity()).setMessageResId(R.string.registration_failed_age);
        } else if ("email".equals(errorType)) {
            if (responseCode == 403) {
                String emailSuffixes = getAllowedEmailSuffixes();
                dialogBuilder = new DialogBuilder(controller.getActivity()).setMessage(controller.getActivity().getString(R.string.invalid_email_domain, emailSuffixes));
            } else if (responseCode == 409) {
                if (CommonUtils.isEmpty(email)) {
                    dialogBuilder = new DialogBuilder(controller.getActivity()).setMessage(controller.getActivity().getString(R.string.registration_failed_with_no_email));
                } else {
                    dialogBuilder = new DialogBuilder(controller.getActivity()).setMessage(controller.getActivity().getString(R.string.registration_failed_with_email, email));
                }
            } else {
                dialogBuilder = new DialogBuilder(controller.getActivity()).setMessageResId(R.string.registration_failed_generic_message);
            }
        } else if ((responseCode == 403) && "sandbox_permission".equals(errorType)) {
            dialogBuilder = new DialogBuilder(controller.getActivity()).setMessage(controller.getActivity().getString(R.string.invalid_email_sandbox));
        } else {
            dialogBuilder = new DialogBuilder(controller.getActivity()).setMessageResId(R.string.registration_failed_generic_message);
        }
        UiUtils.showDialog(dialogBuilder);
        page.setWaitViewVisible(false);
    }
    
    /**
     * Joins the school's allowed email suffixes with comma and space, so ["a.edu", "b.edu"]
     * becomes "a.edu, b.edu". It returns an empty string when there is no school or no suffixes,
     * and SignUpForm hides its hint on that value.
     */
    String getAllowedEmailSuffixes() {
        StringBuilder sb = new StringBuilder();
        
        if ((school == null) || (school.allowed_email_suffixes == null) || school.allowed_email_suffixes.isEmpty()) { return sb.toString(); }
        String str = school.allowed_email_suffixes.get(0);
        sb.append(str);
        
        for (int i = 1; i < school.allowed_email_suffixes.size(); i++) {
            str = school.allowed_email_suffixes.get(i);
            
            sb.append(", ");
            sb.append(str);
        }
        
        return sb.toString();
    }
    
}
