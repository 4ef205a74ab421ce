/*
 * Signs in an existing account by email and password, and offers a password reset. initComponents
 * prefills the cached email, wires both buttons and registers a session listener. onLoginClicked
 * validates the input, shows the wait view and starts the connection. The outcome never comes back
 * from that call: the session listener later closes the page or hides the wait view. The reset
 * flow is static, so it needs only a controller: it prompts for an email, validates it, and
 * sendPasswordReset keeps a non-cancelable progress dialog up until the API answers.
 */
package com.jalladex.view.page.login;

import android.app.ProgressDialog;
import android.text.InputType;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jalladex.androidutils.UiUtils;
import com.jalladex.androidutils.UiUtils.DialogBuilder;
import com.jalladex.androidutils.view.actions.ActionCallback;
import com.jalladex.androidutils.view.actions.ClickAction;
import com.jalladex.controller.MainController;
import com.jalladex.controller.service.events.AnalyticsAction;
import com.jalladex.controller.service.events.AnalyticsContext;
import com.jalladex.controller.service.listeners.SessionListener;
import com.jalladex.studentlifemobileapi.resource.PlainTextResource;
import com.jalladex.studentlifemobileapi.resource.request.edit.put.callback.PutRequestCallBack;
import com.jalladex.utils.CommonUtils;
import com.jalladex.utils.ResultCallback;
import com.jalladex.view.MainViewController;
import com.jalladex.view.page.ClosableSubPage;
import com.readyeducation.vistacollege.R;

/**
 * Sign-in page: email and password of an existing account, and the password reset request.
 */
public class LoginPage extends ClosableSubPage {
    
    /**
     * Set in initComponents and read by the click handlers, which can only fire after that.
     */
    private TextView emailField;
    private TextView passwordField;
    
    public LoginPage(@NonNull MainViewController mainView) { super(mainView); }
    
    @Override
    @NonNull
    public AnalyticsContext getAnalyticsCurrentContext() { return AnalyticsContext.REGISTRATION_PAGE; }
    
    @Override
    public int getInAnimation() { return 0; }
    
    @Override
    public int getOutAnimation() { return 1; }
    
    @Override
    protected int getLayoutID() { return R.layout.subpage_login; }
    
    @Override
    protected int getTitleStringResId() { return R.string.log_in; }
    
    @Override
    protected int getSoftInputMode() { return 32; }
    
    @Override
    public boolean isFullScreen() { return true; }
    
    @Override
    protected void initComponents(View view) {
        emailField    = view.findViewById(R.id.subpage_login_email_edittext);
        passwordField = view.findViewById(R.id.subpage_login_password_edittext);
        
        String cachedEmail = controller.getCachedEmail();
        // The field is prefilled only when a non-empty email is cached.
        if (!CommonUtils.isEmpty(cachedEmail)) { emailField.setText(cachedEmail); }
        
        view.findViewById(R.id.subpage_login_button).setOnClickListener(new ClickAction(AnalyticsAction.SIGN_IN_BUTTON) {
            @Override
            public void onClickImpl(View v, @NonNull ActionCallback callback) {
                onLoginClicked();
                callback.performDefault();
            }
        });
        
        view.findViewById(R.id.subpage_login_forgot_password_button).setOnClickListener(new ClickAction(AnalyticsAction.UNDEFINED) {
            @Override
            public void onClickImpl(View v, @NonNull ActionCallback callback) {
                // The reset dialog is prefilled with the raw email text; trimming and validation
                // happen when the dialog answers.
                showPasswordResetProgress(controller, emailField.getText().toString());
                callback.performDefault();
            }
        });
        
        addSessionManagerListener(new SessionListener() {
            @Override
            public void onSessionChanged() {
                int loginState = controller.getUserService().getLoginState();
                // Login state 2 closes the page, state 1 leaves the wait view showing, and any
                // other state hides it so the form can be used again.
                if (loginState == 2) {
                    closeSubPage();
                } else if (loginState != 1) {
                    setWaitViewVisible(false);
                }
            }
            
            @Override
            public void onServiceMessage(int message, Object data) { setWaitViewVisible(false); }
        });
        
        // The page opens with the wait view hidden, until a sign-in is started.
        setWaitViewVisible(false);
    }
    
    private void onLoginClicked() {
        // The email is trimmed but the password is not, so spaces in a password are kept.
        String email    = emailField.getText().toString().trim();
        String password = passwordField.getText().toString();
        
        // An invalid email or an empty password shows a dialog and returns before any request is
        // made.
        if (!CommonUtils.isValidEmail(email)) {
            UiUtils.showDialog(new DialogBuilder(controller.getActivity()).setTitleResId(R.string.invalid_email_address).setMessageResId(R.string.please_enter_valid_email));
            return;
        }
        if (password.isEmpty()) {
            UiUtils.showDialog(new DialogBuilder(controller.getActivity()).setMessageResId(R.string.please_complete_all_fields));
            return;
        }
        
        // The wait view stays up until the session listener hides it or closes the page.
        UiUtils.hideKeyboard(controller.getActivity(), view);
        setWaitViewVisible(true);
        // The password is sent as its MD5 hex digest, not as typed.
        controller.getApiManager().connect(email, CommonUtils.md5Hex(password));
    }
    
    /** Asks for the account email (filled with the given one) and sends the password reset request for it. */
    public static void showPasswordResetProgress(@NonNull final MainController controller, @Nullable String email) {
        UiUtils.showDialog(new DialogBuilder(controller.getActivity()).setTitleResId(R.string.forgot_password)
                .setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS)
                .setInputText(email)
                .setInputHint(controller.getActivity().getString(R.string.login_email_input_hint))
                .setYesTextResId(R.string.action_reset)
                .setNoTextResId(R.string.cancel)
                .setInputCallback(new ResultCallback<String>() {
                    @Override
                    public void result(@Nullable String input) {
                        // A null answer is treated as empty, which then fails validation and shows
                        // the invalid-email dialog.
                        String resetEmail = (input == null) ? "" : input.trim();
                        if (!CommonUtils.isValidEmail(resetEmail)) {
                            UiUtils.showDialog(new DialogBuilder(controller.getActivity()).setTitleResId(R.string.invalid_email_address).setMessageResId(R.string.please_enter_valid_email));
                            return;
                        }
                        sendPasswordReset(controller, resetEmail);
                    }
                }));
    }
    
    private static void sendPasswordReset(@NonNull final MainController controller, @NonNull final String email) {
        final ProgressDialog progressDialog = new ProgressDialog(controller.getActivity());
        progressDialog.setMessage(controller.getActivity().getString(R.string.please_wait));
        // Non-cancelable, so the dialog stays until the response callback dismisses it.
        progressDialog.setCancelable(false);
        progressDialog.show();
        
        controller.getApiManager().requestPasswordReset(email, new PutRequestCallBack<PlainTextResource>() {
            @Override
            protected void requestResult(@Nullable PlainTextResource result, int httpResponseCode, String httpResponseBody) {
                // Dismissal is posted to the UI thread because the dialog is a view.
                controller.getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() { progressDialog.dismiss(); }
                });
                // Any 2xx code counts as success, e.g. 204 shows the confirmation with the email;
                // anything else, e.g. 404, goes to showApiError(404).
                if (httpResponseCode >= 200 && httpResponseCode < 300) {
                    UiUtils.showDialog(new DialogBuilder(controller.getActivity())
                            .setMessage(controller.getActivity().getString(R.string.password_reset_email_sent, email)));
                } else {
                    controller.showApiError(httpResponseCode);
                }
            }
        });
    }
}
