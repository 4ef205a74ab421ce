/*
 * Collects a user name and password for an integration and hands them to onCredentialsResult
 * through deliverResult. deliverResult is synchronized and guarded by a flag, so exactly one
 * result gets through. Signing in delivers the credentials and then closes the page. kill delivers
 * null, which is ignored when credentials already went out, so the caller sees either the
 * credentials or null, never both. The prompt text, username hint and title all come from the
 * IntegrationData.
 */
package com.jalladex.view.page.login.integration;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jalladex.androidutils.UiUtils;
import com.jalladex.androidutils.view.actions.ActionCallback;
import com.jalladex.androidutils.view.actions.ClickAction;
import com.jalladex.controller.service.a.Credentials;
import com.jalladex.controller.service.events.AnalyticsAction;
import com.jalladex.controller.service.events.AnalyticsContext;
import com.jalladex.studentlifemobileapi.resource.IntegrationData;
import com.jalladex.utils.CommonUtils;
import com.jalladex.view.MainViewController;
import com.jalladex.view.page.ClosableSubPage;
import com.readyeducation.vistacollege.R;

/**
 * Native form asking for the user name and password of the user's account in the school's system.
 * The result (null when the page is closed without signing in) goes to onCredentialsResult once.
 */
public abstract class DirectIntegrationAuthPage extends ClosableSubPage {
    
    @NonNull private final IntegrationData integration;
    /**
     * Guarded by the synchronized deliverResult; once true, later results are dropped.
     */
    private boolean resultDelivered = false;
    
    private TextView usernameField;
    private TextView passwordField;
    
    public DirectIntegrationAuthPage(@NonNull MainViewController mainView, @NonNull IntegrationData integration) {
        super(mainView);
        this.integration = integration;
    }
    
    public abstract void onCredentialsResult(@Nullable Credentials creds);
    
    private synchronized void deliverResult(@Nullable Credentials creds) {
        // A second call, e.g. kill after a successful sign-in, returns here without calling back.
        if (resultDelivered) { return; }
        resultDelivered = true;
        onCredentialsResult(creds);
    }
    
    @Override
    @NonNull
    public AnalyticsContext getAnalyticsCurrentContext() { return AnalyticsContext.INTEGRATION_CONFIG; }
    
    @Override
    protected int getLayoutID() { return R.layout.subpage_integration_direct_auth; }
    
    @Override
    protected String getTitleString() { return integration.integration_short_name; }
    
    @Override
    protected int getSoftInputMode() { return 32; }
    
    @Override
    public boolean isFullScreen() { return true; }
    
    @Override
    protected void initComponents(View view) {
        TextView promptText = view.findViewById(R.id.subpage_integration_direct_auth_prompt_textview);
        // The prompt line is hidden when the integration gives no prompt text.
        if (CommonUtils.isEmpty(integration.app_credential_prompt_text)) {
            promptText.setVisibility(View.GONE);
        } else {
            promptText.setText(integration.app_credential_prompt_text);
        }
        
        usernameField = view.findViewById(R.id.subpage_integration_direct_auth_username_edittext);
        // The default hint is replaced only by a non-empty username prompt.
        if (!CommonUtils.isEmpty(integration.app_username_prompt)) { usernameField.setHint(integration.app_username_prompt); }
        passwordField = view.findViewById(R.id.subpage_integration_direct_auth_password_edittext);
        
        view.findViewById(R.id.subpage_integration_direct_auth_sign_in_button).setOnClickListener(new ClickAction(AnalyticsAction.INTEGRATION_SIGN_IN) {
            @Override
            public void onClickImpl(View v, @NonNull ActionCallback callback) {
                // The user name is trimmed and the password kept as typed; if either is empty, a
                // dialog is shown and nothing is delivered.
                String username = usernameField.getText().toString().trim();
                String password = passwordField.getText().toString();
                if (username.isEmpty() || password.isEmpty()) {
                    UiUtils.showDialog(new UiUtils.DialogBuilder(controller.getActivity()).setMessageResId(R.string.please_complete_all_fields));
                } else {
                    UiUtils.hideKeyboard(controller.getActivity(), usernameField);
                    // Delivered before closeSubPage, so if closing leads to kill, its null result
                    // is dropped by the flag.
                    deliverResult(new Credentials(username, password));
                    closeSubPage();
                }
                callback.performDefault();
            }
        });
    }
    
    @Override
    public synchronized void kill() {
        super.kill();
        // Called after super.kill; a page killed without signing in reports null.
        deliverResult(null);
    }
}
