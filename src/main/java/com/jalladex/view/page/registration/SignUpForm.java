/*
 * Email sign-up form logic: it binds four text fields and two buttons from the page's view, keeps
 * the done button enabled only while every field has text, validates on click and sends
 * registerUser for the school. The reply goes through the base class handling with the entered
 * email and password, so success connects with them and errors show the mapped dialogs. bindViews
 * must run before the other methods, since the fields are assigned only there.
 */
package com.jalladex.view.page.registration;

import android.text.Editable;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jalladex.androidutils.UiUtils;
import com.jalladex.androidutils.UiUtils.DialogBuilder;
import com.jalladex.androidutils.view.actions.ActionCallback;
import com.jalladex.androidutils.view.actions.ClickAction;
import com.jalladex.androidutils.view.actions.SimpleTextWatcher;
import com.jalladex.controller.MainController;
import com.jalladex.controller.service.events.AnalyticsAction;
import com.jalladex.studentlifemobileapi.resource.School;
import com.jalladex.studentlifemobileapi.resource.User;
import com.jalladex.studentlifemobileapi.resource.request.edit.post.callback.PostRequestCallBack;
import com.jalladex.utils.CommonUtils;
import com.jalladex.view.MainViewController;
import com.jalladex.view.page.BasePage;
import com.readyeducation.vistacollege.R;

class SignUpForm extends RegistrationPageBase {
    
    /**
     * Assigned in bindViews and null until then.
     */
    private TextView emailField;
    private TextView passwordField;
    private TextView firstNameField;
    private TextView lastNameField;
    
    private View doneButton;
    
    SignUpForm(MainController controller, MainViewController viewController, BasePage page, int schoolId, @Nullable School school) { super(controller, viewController, page, schoolId, school); }
    
    /**
     * Shows the wait view before sending; the base class hides it again on the error path.
     */
    private void submitSignUp(int schoolId, String email, String password, String firstName, String lastName) {
        page.setWaitViewVisible(true);
        controller.getApiManager().registerUser(schoolId, email, password, firstName, lastName, new PostRequestCallBack<User>() {
            @Override
            public void requestResult(User user, int responseCode, String errorType) {
                handleRegistrationResponse(email, password, user, errorType, responseCode);
            }
        });
    }
    
    /**
     * With no school the click is ignored and it returns before performDefault. A validation
     * failure shows a dialog and skips the request, but performDefault still runs.
     */
    private void onSaveClicked(@NonNull ActionCallback callback) {
        if (school == null) { return; }
        if (validateInput()) {
            String email     = emailField.getText().toString();
            String password  = passwordField.getText().toString();
            String firstName = firstNameField.getText().toString();
            String lastName  = lastNameField.getText().toString();
            
            submitSignUp(school.id, email, password, firstName, lastName);
        }
        
        callback.performDefault();
    }
    
    /**
     * Runs on every text change and once at bind time, so the button starts disabled while any
     * field is empty.
     */
    private void updateSaveButtonState() {
        boolean emailCompleted     = !CommonUtils.isEmpty(emailField.getText().toString());
        boolean passwordCompleted  = !CommonUtils.isEmpty(passwordField.getText().toString());
        boolean firstNameCompleted = !CommonUtils.isEmpty(firstNameField.getText().toString());
        boolean lastNameCompleted  = !CommonUtils.isEmpty(lastNameField.getText().toString());
        boolean shouldEnableSaveButton = emailCompleted && passwordCompleted && firstNameCompleted && lastNameCompleted;
        
        doneButton.setEnabled(shouldEnableSaveButton);
    }
    
    /**
     * Checks in order and reports only the first problem: first the email format, which gets its
     * own titled dialog, then a password under 6 characters, then empty names. For example, a
     * valid email with the 5-character password "abc12" shows password_too_short even when both
     * names are empty.
     */
    private boolean validateInput() {
        final int msg;
        if (!CommonUtils.isValidEmail(emailField.getText().toString())) {
            UiUtils.showDialog(new DialogBuilder(controller.getActivity()).setTitleResId(R.string.invalid_email_address).setMessageResId(R.string.please_enter_valid_email));
            return false;
        } else if (passwordField.getText().length() < 6) {
            msg = R.string.password_too_short;
        } else {
            boolean isFirstNameEmpty = "".equals(firstNameField.getText().toString());
            boolean isLastNameEmpty  = "".equals(lastNameField.getText().toString());
            if (!(isFirstNameEmpty || isLastNameEmpty)) { return true; }
            
            msg = R.string.please_complete_all_fields;
        }
        
        UiUtils.showDialog(new DialogBuilder(controller.getActivity()).setMessageResId(msg));
        return false;
    }
    
    /**
     * Called from the page's initComponents. It hides the wait view and assigns every field before
     * wiring the listeners, because updateSaveButtonState reads all of them.
     */
    public final void bindViews(View view) {
        page.setWaitViewVisible(false);
        
        emailField = view.findViewById(R.id.subpage_create_new_profile_sign_up_email_input_edittext);
        
        TextView emailTextView      = view.findViewById(R.id.subpage_create_new_profile_sign_up_email_allowed_textview);
        String   allowedEmailSuffix = getAllowedEmailSuffixes();
        // An empty suffix list hides the hint line; otherwise the hint names the allowed suffixes.
        if ("".equals(allowedEmailSuffix)) {
            emailTextView.setVisibility(View.GONE);
        } else {
            String emailHint = controller.getActivity().getString(R.string.only_email_domain_allowed, allowedEmailSuffix);
            
            emailTextView.setText(emailHint);
        }
        
        passwordField  = view.findViewById(R.id.subpage_create_new_profile_sign_up_password_input_edittext);
        firstNameField = view.findViewById(R.id.subpage_create_new_profile_sign_up_first_name_input_edittext);
        lastNameField  = view.findViewById(R.id.subpage_create_new_profile_sign_up_last_name_input_edittext);
        doneButton     = view.findViewById(R.id.subpage_create_new_profile_done_button);
        
        SimpleTextWatcher watcher = new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) { updateSaveButtonState(); }
        };
        emailField.addTextChangedListener(watcher);
        passwordField.addTextChangedListener(watcher);
        firstNameField.addTextChangedListener(watcher);
        lastNameField.addTextChangedListener(watcher);
        
        updateSaveButtonState();
        doneButton.setOnClickListener(new ClickAction(AnalyticsAction.SAVE_BUTTON) {
            @Override
            public void onClickImpl(View view, @NonNull ActionCallback viewAction) { onSaveClicked(viewAction); }
        });
        
        // The sign-in footer leaves the form through the same choice between integration and login
        // that the page uses.
        view.findViewById(R.id.subpage_create_new_profile_login_footer).setOnClickListener(new ClickAction(AnalyticsAction.SIGN_IN_BUTTON) {
            @Override
            public void onClickImpl(View view, @NonNull ActionCallback viewAction) {
                RegistrationSubPage.openIntegrationOrRegistration(viewController);
                viewAction.performDefault();
            }
        });
    }
    
}
