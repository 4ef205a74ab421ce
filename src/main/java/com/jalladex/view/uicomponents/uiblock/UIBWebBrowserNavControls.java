/*
 * Navigation bar block for a WebView with back, forward, refresh and open-in-browser buttons, each
 * given a ClickAction built with an analytics action that calls performDefault after its handler.
 * The WebView is attached later through initWithWebView, and until then every button handler
 * returns without effect. The page callbacks drive button state: navigation disables back, forward
 * and refresh, a finished page stops the refresh spin and re-enables it, and refreshUI re-reads
 * canGoBack and canGoForward. All view changes except setBrowserButtonVisibleRun are posted to the
 * activity's UI thread, so the callbacks can be called from any thread.
 */
package com.jalladex.view.uicomponents.uiblock;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.webkit.WebView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.UiThread;

import com.jalladex.androidutils.view.actions.ActionCallback;
import com.jalladex.androidutils.view.actions.ClickAction;
import com.jalladex.androidutils.view.uicomponents.REIconButton;
import com.jalladex.controller.MainController;
import com.jalladex.controller.mainactivity.MainActivity;
import com.jalladex.controller.service.events.AnalyticsAction;
import com.readyeducation.vistacollege.R;

public class UIBWebBrowserNavControls extends AbstractUIB<UIBWebBrowserNavControls.Params> {
	private View backButton, forwardButton, browserButton;
	/**
	 * Typed as REIconButton because the page callbacks turn its rotate animation on and off.
	 */
	private REIconButton refreshButton;
	@Nullable
	private WebView webView;
	
	/**
	 * Takes a MainActivity, which is what the casts of context to Activity below depend on.
	 */
	UIBWebBrowserNavControls(@NonNull MainActivity context) throws Throwable {
		super(context);
	}
	
	@Override
	protected int getLayoutResId() {
		return R.layout.component_ui_block_web_browser_nav_controls;
	}
	
	@Override
	protected void applyParams(@NonNull UIBWebBrowserNavControls.Params params) {}

	@Override
	protected void initView(View mainParentView) {
		backButton = mainParentView.findViewById(R.id.component_ui_block_web_browser_nav_controls_back_button);
		forwardButton = mainParentView.findViewById(R.id.component_ui_block_web_browser_nav_controls_forward_button);
		browserButton = mainParentView.findViewById(R.id.component_ui_block_web_browser_nav_controls_browser_button);
		refreshButton = mainParentView.findViewById(R.id.component_ui_block_web_browser_nav_controls_refresh_button);
		
		// Each listener runs its action first and then performDefault, so the default action still
		// follows even when no WebView is attached.
		backButton.setOnClickListener(new ClickAction(AnalyticsAction.DIALOG_OPTION_WEBVIEW_BACK) {
			@Override
			public void onClickImpl(View v, @NonNull ActionCallback actionCallback) {
				actionBackButton();
				actionCallback.performDefault();
			}
		});
		
		forwardButton.setOnClickListener(new ClickAction(AnalyticsAction.DIALOG_OPTION_WEBVIEW_FORWARD) {
			@Override
			public void onClickImpl(View v, @NonNull ActionCallback actionCallback) {
				actionForwardButton();
				actionCallback.performDefault();
			}
		});
		
		browserButton.setOnClickListener(new ClickAction(AnalyticsAction.DIALOG_OPTION_OPEN_IN_BROWSER) {
			@Override
			public void onClickImpl(View v, @NonNull ActionCallback actionCallback) {
				actionBrowserButton();
				actionCallback.performDefault();
			}
		});
		
		refreshButton.setOnClickListener(new ClickAction(AnalyticsAction.WEBVIEW_OPTION_REFRESH) {
			@Override
			public void onClickImpl(View v, @NonNull ActionCallback actionCallback) {
				actionRefreshButton();
				actionCallback.performDefault();
			}
		});
		
		// Buttons start disabled, and only page callbacks turn them back on.
		setBrowingButtonsDisabled();
	}
	
	private void actionBackButton() {
		if(webView == null){
			return;
		}
		// Back and forward stay disabled until refreshUI re-reads the history, and refresh stays
		// disabled until onPageFinished.
		setBrowingButtonsDisabled();
		webView.goBack();
	}
	
	private void actionForwardButton() {
		if(webView == null){
			return;
		}
		setBrowingButtonsDisabled();
		webView.goForward();
	}

	private void actionBrowserButton() {
		if (webView == null) {
			return;
		}
		// getUrl can be null when no page is loaded, in which case nothing is opened.
		String url = webView.getUrl();
		if(url == null){
			return;
		}
		MainController.openUrl((Activity) context, url);
	}
	
	private void actionRefreshButton() {
		if(webView == null){
			return;
		}
		// Does not disable anything itself; the resulting onPageStarted callback does that.
		webView.reload();
	}
	
	public void onPageStarted() {
		// Turns the refresh button into a disabled spinner while the page loads.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				setBrowingButtonsDisabled();
				refreshButton.setRotateAnimationOn(true);
				refreshButton.setEnabled(false);
			}
		});
	}
	
	public void onPageFinished() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				refreshButton.setRotateAnimationOn(false);
				refreshButton.setEnabled(true);
			}
		});
		// refreshUI posts after the runnable above, so back and forward are re-read after refresh
		// is restored. runOnUiThread keeps that order whether or not the caller is already on the
		// UI thread.
		refreshUI();
	}
	
	/**
	 * Re-checks back and forward only; the refresh button keeps whatever state page start or
	 * finish left it in.
	 */
	public void onResourceLoaded() {
		refreshUI();
	}
	
	private void refreshUI() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				refreshUIRun();
			}
		});
	}
	
	@UiThread
	private void refreshUIRun() {
		// Without an attached WebView the buttons stay as they are, which is disabled from
		// initView onward.
		if (webView == null) {
			return;
		}
		backButton.setEnabled(webView.canGoBack());
		forwardButton.setEnabled(webView.canGoForward());
	}
	
	/**
	 * Only stores the reference; button states change on the next page callback.
	 */
	public void initWithWebView(@NonNull WebView webView) {
		this.webView = webView;
	}
	
	private void runOnUiThread(Runnable runnable) {
		((Activity) context).runOnUiThread(runnable);
	}
	
	/**
	 * Also turns off refresh, which only onPageFinished turns back on.
	 */
	private void setBrowingButtonsDisabled() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				backButton.setEnabled(false);
				forwardButton.setEnabled(false);
				refreshButton.setEnabled(false);
			}
		});
	}
	
	/**
	 * Must be called on the UI thread, because unlike the other state changes it does not post
	 * itself.
	 */
	@UiThread
	public void setBrowserButtonVisibleRun(boolean visible) {
		browserButton.setVisibility(visible ? View.VISIBLE : View.GONE);
	}
	
	public static final class Params extends AbstractUIBParams<UIBWebBrowserNavControls>{
		public Params(@NonNull Context context) {
			super(context);
		}
	}
}
