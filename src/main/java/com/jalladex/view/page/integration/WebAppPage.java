/*
 * Hosts an HTML5 integration web app in a WebView, driven by a request cycle holding a URL and
 * cookies. getRequestCycle picks a usable request cycle from integration config for callers to
 * construct the page with. initComponents adds navigation controls and sets a fixed user agent.
 * viewAdded resolves "$" placeholder cookie values, stores the cookies for the URL, and then loads
 * it. The wait indicator is hidden once a page finishes loading.
 */
package com.jalladex.view.page.integration;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jalladex.androidutils.UiUtils;
import com.jalladex.controller.service.UserSessionManager;
import com.jalladex.controller.service.events.AnalyticsContext;
import com.jalladex.studentlifemobileapi.resource.School;
import com.jalladex.studentlifemobileapi.resource.Session;
import com.jalladex.studentlifemobileapi.resource.User;
import com.jalladex.studentlifemobileapi.resource.subresource.IntegrationConfigData;
import com.jalladex.studentlifemobileapi.resource.subresource.RequestCycleI;
import com.jalladex.utils.CommonUtils;
import com.jalladex.view.MainViewController;
import com.jalladex.view.page.campuslinks.WebPageBase;
import com.jalladex.view.uicomponents.uiblock.UIBWebBrowserNavControls;
import com.readyeducation.vistacollege.R;

import java.util.HashMap;
import java.util.Map;

public class WebAppPage extends WebPageBase {

	@NonNull private final RequestCycleI requestCycle;

	public WebAppPage(@NonNull MainViewController controller, @NonNull RequestCycleI requestCycle) {
		super(controller);
		this.requestCycle = requestCycle;
	}

	/**
	 * Returns null when the config is missing, the client list is empty, or the first entry has an
	 * empty url; entries after the first are never considered.
	 */
	@Nullable
	public static RequestCycleI getRequestCycle(@Nullable IntegrationConfigData intData) {
		if (intData == null)
			return null;
		if (intData.client_int.isEmpty()) return null;
		RequestCycleI rc = intData.client_int.get(0);
		if (CommonUtils.isEmpty(rc.url)) return null;
		return rc;
	}

	@Override
	protected int getWebViewId() {
		return R.id.subpage_webapp_webview;
	}

	@Override
	protected void onPageLoaded(String url) {
		super.onPageLoaded(url);
		setWaitViewVisible(false);	
	}

	@NonNull
	@Override
	public AnalyticsContext getAnalyticsCurrentContext() {
		return AnalyticsContext.HTML5_WEBAPP_INTEGRATION;
	}

	@Override
	protected int getLayoutID() {
		return R.layout.subpage_webapp;
	}

	@Override
	protected void initComponents(View rootView) {
		super.initComponents(rootView);
		LinearLayout browserControlsContainer = (LinearLayout) rootView.findViewById(R.id.subpage_webapp_webview_container);
		UIBWebBrowserNavControls browserControlsActionBar = getNavControls();
		// The browser button is switched off, while the other navigation controls stay available.
		browserControlsActionBar.setBrowserButtonVisibleRun(false);
		// The controls bar is appended to the container at full width and at its own height.
		browserControlsContainer.addView(browserControlsActionBar.getInflatedView(), new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		// Every request from this WebView sends this fixed desktop Safari user agent instead of
		// the WebView default.
		webView.getSettings().setUserAgentString("Mozilla/5.0 (Macintosh; Intel Mac OS X 10_11) AppleWebKit/601.1.46 (KHTML, like Gecko) Version/9.0 Safari/601.1.42");
	}

	@Override
	public void viewAdded() {
		super.viewAdded();
		Map<String, String> cookies = new HashMap<>();
		// A cookie whose value resolves to null is dropped; for example, "$mw_user_session_key" is
		// dropped when there is no current session.
		for (String name : requestCycle.cookies.keySet()) {
			String value = overrideIntentUrl(requestCycle.cookies.get(name));
			if (value != null) {
				cookies.put(name, value);
			}
		}
		// Cookies are stored before loadUrl so the first request already carries them.
		UiUtils.setCookies(controller.getActivity(), requestCycle.url, cookies);
		webView.loadUrl(requestCycle.url);
	}

	// Values starting with "$" are placeholders resolved from the current school or session
	@Nullable
	private String overrideIntentUrl(@Nullable String intentUrl) {
		// Null or empty values give null, so the cookie is dropped.
		if (CommonUtils.isEmpty(intentUrl)) return null;
		if (!intentUrl.startsWith("$")) {
			return intentUrl;
		}
		if ("$ready_school_id".equals(intentUrl)) {
			School school = controller.getUserSession().getSectionModel().getSchool();
			return school != null ? String.valueOf(school.id): null;
		}
		if ("$mw_user_session_key".equals(intentUrl)) {
			UserSessionManager sessionManager = controller.getUserService();
			User user = sessionManager.getCurrentUser();
			Session session = sessionManager.getCurrentSession();
			// The value has the form "rea:" + email + ":" + session id, and is null if either the
			// user or the session is missing.
			return (user == null || session == null) ? null : "rea:" + user.email + ":" + session.id;
		}
		// Any other "$" value is not recognised and drops the cookie.
		return null;
	}
}
