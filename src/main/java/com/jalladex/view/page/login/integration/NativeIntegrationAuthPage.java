/*
 * Loads the first client_auth address in a WebView with JavaScript enabled and watches each
 * navigation. An address with a non-empty "token" parameter ends the flow: credentials made of an
 * empty user name and the token go to the callback, and the page closes. hasSignInPage lets
 * callers check first, since initComponents reads client_auth.get(0) unconditionally.
 * deliverResult passes on one result only, and the null sent by kill is dropped after a success.
 */
package com.jalladex.view.page.login.integration;

import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jalladex.controller.service.a.Credentials;
import com.jalladex.controller.service.events.AnalyticsContext;
import com.jalladex.studentlifemobileapi.resource.IntegrationData;
import com.jalladex.utils.CommonUtils;
import com.jalladex.utils.ResultCallback;
import com.jalladex.view.MainViewController;
import com.jalladex.view.page.ClosableSubPage;
import com.readyeducation.vistacollege.R;

/**
 * The school's own web sign-in page (the integration's client_auth request), shown in the app.
 * The sign-in is over when the page is sent to an address carrying the "token" parameter: that token is the credential.
 * The result (null when the page is closed before) goes to the callback once.
 */
public class NativeIntegrationAuthPage extends ClosableSubPage {
    
    @NonNull private final IntegrationData integration;
    @NonNull private final ResultCallback<Credentials> callback;
    private boolean resultDelivered = false;
    
    static boolean hasSignInPage(@NonNull IntegrationData integration) {
        // Checks emptiness before get(0), so an empty client_auth list gives false instead of
        // failing; a first entry with an empty url also gives false.
        return !integration.client_auth.isEmpty() && !CommonUtils.isEmpty(integration.client_auth.get(0).url);
    }
    
    NativeIntegrationAuthPage(@NonNull MainViewController mainView, @NonNull IntegrationData integration, @NonNull ResultCallback<Credentials> callback) {
        super(mainView);
        this.integration = integration;
        this.callback = callback;
    }
    
    private synchronized void deliverResult(@Nullable Credentials creds) {
        if (resultDelivered) { return; }
        resultDelivered = true;
        callback.result(creds);
    }
    
    @Override
    @NonNull
    public AnalyticsContext getAnalyticsCurrentContext() { return AnalyticsContext.INTEGRATION_CONFIG; }
    
    @Override
    protected int getLayoutID() { return R.layout.subpage_integration_web_auth; }
    
    @Override
    protected String getTitleString() { return integration.integration_short_name; }
    
    @Override
    public boolean isFullScreen() { return true; }
    
    @Override
    protected void initComponents(View view) {
        WebView webView = view.findViewById(R.id.subpage_integration_web_auth_webview);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String url) {
                // E.g. an address ending in "?token=abc" gives "abc"; without the parameter the
                // value is null and the WebView loads the address itself.
                String token = Uri.parse(url).getQueryParameter("token");
                if (CommonUtils.isEmpty(token)) { return false; }
                
                // The token is carried as the password, with an empty user name.
                deliverResult(new Credentials("", token));
                closeSubPage();
                return true;
            }
            
            @Override
            public void onPageFinished(WebView webView, String url) { setWaitViewVisible(false); }
        });
        
        // Shown before loading so the user sees progress until the first page finishes.
        setWaitViewVisible(true);
        webView.loadUrl(integration.client_auth.get(0).url);
    }
    
    @Override
    public synchronized void kill() {
        super.kill();
        // Called after super.kill, so closing before any token arrives reports null.
        deliverResult(null);
    }
}
