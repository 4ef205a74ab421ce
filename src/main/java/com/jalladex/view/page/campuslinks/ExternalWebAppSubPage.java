/*
 * Shows an external web app link inside the app's web view, signed in with a server-issued
 * external session. When the page is added, `viewAdded` first checks that the link really is an
 * external web app link and closes the page otherwise. It then asks the API for an external
 * session. A failed request closes the page with its HTTP code. On success, `loadWebApp` runs on
 * the UI thread: it stores the session id as a cookie for the link URL and then loads that URL.
 * `initComponents` adds navigation controls with the browser button hidden, and `onPageLoaded`
 * hides the wait view.
 */
package com.jalladex.view.page.campuslinks;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jalladex.androidutils.UiUtils;
import com.jalladex.controller.service.events.AnalyticsContext;
import com.jalladex.studentlifemobileapi.resource.CampusLink;
import com.jalladex.studentlifemobileapi.resource.ExternalSession;
import com.jalladex.studentlifemobileapi.resource.request.edit.post.callback.PostRequestCallBack;
import com.jalladex.view.MainViewController;
import com.jalladex.view.uicomponents.uiblock.UIBWebBrowserNavControls;
import com.readyeducation.vistacollege.R;

import java.util.HashMap;
import java.util.Map;

public class ExternalWebAppSubPage extends WebPageBase {
	
	/**
	 * Link whose raw URL is both the cookie scope and the page loaded, and whose type is checked
	 * before any session is requested.
	 */
	@NonNull private final CampusLink campusLink;
	
	ExternalWebAppSubPage(@NonNull MainViewController viewController, @NonNull CampusLink campusLink) {
		super(viewController);
		
		this.campusLink = campusLink;
	}
	
	@Override
	protected int getWebViewId() {
		return R.id.subpage_webapp_webview;
	}
	
	private void loadWebApp(@NonNull ExternalSession session) {
		// The cookie is set before loadUrl so that the very first request to the link's URL
		// already carries the session id.
		Map<String, String> cookies = new HashMap<>();
		cookies.put("rea.user_token", session.id);
		
		String url = campusLink.getRawLinkURL();
		UiUtils.setCookies(controller.getActivity(), url, cookies);
		
		webView.loadUrl(url);
	}
	
	@Override
	protected void onPageLoaded(String url) {
		super.onPageLoaded(url);
		
		// The wait view stays up until the first page finishes loading, so a slow session request
		// plus page load shows progress rather than a blank view.
		setWaitViewVisible(false);
	}
	
	@Override
	public @NonNull AnalyticsContext getAnalyticsCurrentContext() {
		return AnalyticsContext.EXTERNAL_WEBAPP;
	}
	
	@Override
	protected int getLayoutID() {
		return R.layout.subpage_webapp;
	}
	
	@Override
	protected void initComponents(View mainView) {
		super.initComponents(mainView);
		
		LinearLayout webViewContainer = mainView.findViewById(R.id.subpage_webapp_webview_container);
		UIBWebBrowserNavControls navControls = getNavControls();
		navControls.setBrowserButtonVisibleRun(false);
		// The controls are appended to the end of the container, full width and only as tall as
		// their own content.
		webViewContainer.addView(navControls.getInflatedView(), new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
	}
	
	@Override
	public void viewAdded() {
		super.viewAdded();
		
		// Links of any other type make the page close itself without a session ever being
		// requested.
		if (!CampusLink.CampusLinkType.isType(campusLink.link_type, CampusLink.CampusLinkType.TYPE_EXTERNAL_WEB_APP)) {
			
			closeSubPage();
			
			return;
		}
		
		controller.getApiManager().postExternalSession(new PostRequestCallBack<ExternalSession>() {
			@Override
			protected void requestResult(@Nullable final ExternalSession session, final int httpResultCode, final String httpResultMessage) {
				if (session == null) {
					// A null session means the request failed; the HTTP code is passed on so the
					// close can reflect it.
					closeSubPageWithHttpErrorCode(httpResultCode);
					
					return;
				}
				
				// Cookie and web view calls are made on the UI thread, so loading is posted there
				// from the request callback.
				controller.getActivity().runOnUiThread(new Runnable() {
					@Override
					public void run() {
						loadWebApp(session);
					}
				});
			}
		});
	}
	
}
