package com.jalladex.view.page.campuslinks;

import static com.jalladex.androidutils.UiUtils.showDialog;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.view.View;
import android.webkit.GeolocationPermissions;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jalladex.androidutils.UiUtils;
import com.jalladex.androidutils.UiUtils.DialogBuilder;
import com.jalladex.controller.mainactivity.listener.EmptyActivityListener;
import com.jalladex.controller.mainactivity.listener.ActivityListener.ActivityResult;
import com.jalladex.logging.AppLogger;
import com.jalladex.logging.AppLogger.LogCategory;
import com.jalladex.utils.NonNullResultCallback;
import com.jalladex.view.MainViewController;
import com.jalladex.view.page.ClosableSubPage;
import com.jalladex.view.uicomponents.uiblock.UIBWebBrowserNavControls;
import com.jalladex.view.uicomponents.uiblock.UIBlocksContainer;
import com.readyeducation.vistacollege.R;

import java.util.Set;
import java.util.TreeSet;

public abstract class WebPageBase extends ClosableSubPage {
	
	/**
	 * Created lazily by getNavControls; while null, the client callbacks skip notifying controls.
	 */
	@Nullable
	private UIBWebBrowserNavControls navControls;
	
	protected WebView webView;
	
	protected WebPageBase(MainViewController controller) {
		super(controller);
	}
	
	/**
	 * Upload callback handed over by onShowFileChooser and answered by the activity-result
	 * listener.
	 */
	@Nullable
	private ValueCallback<Uri[]> fileCallback = null;
	
	/**
	 * Origins the user has allowed location for, kept only in memory for this page instance.
	 */
	private final Set<String> grantedOrigins = new TreeSet<>();
	
	protected abstract @IdRes int getWebViewId();
	
	/**
	 * @return The nav controls bound to the web view, created on first use. Only call this if navigation controls are desired!
	 */
	protected UIBWebBrowserNavControls getNavControls() {
		// Checked once without a lock and again inside it, so only one control block is created.
		// It needs webView, so call it after initComponents.
		if (navControls != null) {
			return navControls;
		}

		synchronized (this) {
			if (navControls != null) {
				return navControls;
			}

			UIBWebBrowserNavControls result = UIBlocksContainer.createUIBlock(controller.getActivity(), UIBWebBrowserNavControls.class);
			result.initWithWebView(webView);

			navControls = result;
		}

		return navControls;
	}
	
	/**
	 * Hook run from onPageFinished with the finished URL; the default does nothing.
	 */
	protected void onPageLoaded(String url) {}
	
	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void initComponents(View root) {
		webView = root.findViewById(getWebViewId());
		
		// On API levels 16 to 18 the web view is drawn with a software layer.
		if (Build.VERSION.SDK_INT >= 16 && Build.VERSION.SDK_INT <= 18) {
			webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		}
		
		addActivityListener(new EmptyActivityListener() {
			@Override
			public void onResult(@NonNull ActivityResult result) {
				// 4 is the code used when starting the file chooser below
				if (result.resultCode != 4) { return; }
				
				// A result with no upload pending is ignored.
				if (fileCallback == null) { return; }
				
				Uri uri = result.getData();
				// With no data, an empty array still answers the page's file input, as no file
				// chosen.
				if (uri == null) {
					fileCallback.onReceiveValue(new Uri[0]);
				}
				else {
					fileCallback.onReceiveValue(new Uri[] { uri });
				}
			}
			
			@Override
			public void onForegroundChanged(boolean isInForeground) {
				// Pauses and resumes the web view together with the activity's foreground state.
				if (isInForeground) {
					webView.onResume();
				}
				else {
					webView.onPause();
				}
			}
		});
		
		WebSettings settings = webView.getSettings();
		settings.setSupportZoom(true);
		settings.setBuiltInZoomControls(true);
		settings.setUseWideViewPort(true);
		settings.setLoadWithOverviewMode(true);
		
		settings.setJavaScriptEnabled(true);
		settings.setDomStorageEnabled(true);
		// Any Throwable from this call is only printed, so the rest of setup still runs.
		try {
			settings.setSavePassword(false);
		}catch (Throwable err) { err.printStackTrace(); }
		
		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
				// With a null origin or callback, no prompt is shown and no answer is given.
				if (callback == null || origin == null) { return; }

				requestGeolocation(origin, callback);
			}
			
			@Override
			public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> callback, FileChooserParams fileChooserParams) {
				// Called for webView file uploads
				fileCallback = null;
				
				// The first test is true below API 21, so any call there takes this branch.
				// Otherwise only the open and open-multiple modes start the image picker with
				// request code 4; other modes get the default handling.
				if (Build.VERSION.SDK_INT < 21 || fileChooserParams.getMode() == FileChooserParams.MODE_OPEN || fileChooserParams.getMode() == FileChooserParams.MODE_OPEN_MULTIPLE) {
					fileCallback = callback;
					controller.getActivity().pickImage(4, false);
					
					return true;
				}
				
				return super.onShowFileChooser(webView, callback, fileChooserParams);
			}
		});

		webView.setWebViewClient(new WebViewClient() {
			@Override
			public void onLoadResource(WebView view, String url) {
				super.onLoadResource(view, url);

				if (navControls != null) {
					navControls.onResourceLoaded();
				}
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);

				if (navControls != null) {
					navControls.onPageFinished();
				}
				
				AppLogger.log(LogCategory.WEBVIEW, "Finished loading URL: " + url);
				onPageLoaded(url);
				// Every finished page load hides the wait view.
				setWaitViewVisible(false);
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);

				if (navControls != null) {
					navControls.onPageStarted();
				}
			}

			@Override
			public void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError error) {
				reportSslError(error);

				// Continuing needs two confirmations. The first dialog's yes opens a second one,
				// and only that dialog's yes calls proceed. The first dialog's no calls cancel.
				showDialog(new DialogBuilder(controller.getActivity()).setTitleResId(R.string.website_security_error)
						.setMessageResId(R.string.website_security_error_message).setYesTextResId(R.string.yes_continue)
						.setNoTextResId(R.string.cancel).setCancelable(false).setYesAction(new Runnable() {
							@Override
							public void run() {
								showDialog(new DialogBuilder(controller.getActivity()).setMessageResId(R.string.website_security_error_message2)
										.setYesTextResId(R.string.yes).setNoTextResId(R.string.no).setCancelable(false)
										.setYesAction(new Runnable() {
											@Override
											public void run() {
												handler.proceed();
											}
										}));
							}
						}).setNoAction(new Runnable() {
							@Override
							public void run() {
								handler.cancel();
							}
						}));
			}

			// The WebResourceRequest overload; like the String one below, it returns true when
			// handleUrlLoad handled the URL, so the web view does not load it.
			@TargetApi(Build.VERSION_CODES.N)
			@Override
			public boolean shouldOverrideUrlLoading(WebView webview, WebResourceRequest request) {
				if (request != null) {
					Uri uri = request.getUrl();
					if (uri != null) {
						if (handleUrlLoad(uri.toString())) {
							return true;
						}
					}
				}
				// A null request or URL gets the default handling.
				return super.shouldOverrideUrlLoading(webview, request);
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView webview, String urlString) {
				if (handleUrlLoad(urlString)) {
					return true;
				}
				return super.shouldOverrideUrlLoading(webview, urlString);
			}

		});
	}
	
	/**
	 * Show a prompt to acquire permission for using the device's geolocation services.
	 */
	private void requestGeolocation(@NonNull final String origin, @NonNull final GeolocationPermissions.Callback callback) {
		if (grantedOrigins.contains(origin)) {
			// This origin has already been allowed
			callback.invoke(origin, true, false);
			return;
		}
		String message = controller.getActivity().getString(R.string.x_webpage_location_permission_request, origin);
		
		// Shared by the no button, dialog cancel and a refused system permission, so each denies
		// the origin.
		final Runnable denyAction = new Runnable() {
			@Override
			public void run() {
				callback.invoke(origin, false, false);
			}
		};
		
		showDialog(new DialogBuilder(controller.getActivity())
			.setMessage(message)
			.setYesTextResId(R.string.yes)
			.setNoTextResId(R.string.no)
			.setNoAction(denyAction)
			.setCancelAction(denyAction)
			.setYesAction(new Runnable() {
				@Override
				public void run() {
					
					// A yes still needs the system permission; when granted, grantGeolocation
					// runs, and otherwise denyAction does.
					controller.getActivity().getPermissionHandler().requestPermission(1, true, new Runnable() {
						@Override
						public void run() {
							grantGeolocation(origin, callback);
						}
					}, denyAction);
				}
			})
		);
	}
	
	private void grantGeolocation(@NonNull String origin, @NonNull GeolocationPermissions.Callback callback) {
		// If location is not enabled, prompt the user to enable it.
		if (!UiUtils.isLocationEnabled(controller.getActivity())) {
			showDialog(new DialogBuilder(controller.getActivity())
				.setMessageResId(R.string.system_location_settings_enable_prompt_message)
				.setYesTextResId(R.string.yes)
				.setNoTextResId(R.string.no)
				.setYesAction(new Runnable() {
					@Override
					public void run() {
						UiUtils.openLocationSettings(controller.getActivity());
					}
				})
			);
		}
		
		// Allow the origin and remember it for later requests
		callback.invoke(origin, true, false);
		
		grantedOrigins.add(origin);
	}
	
	/**
	 * @return true if the link was overridden, false otherwise
	 */
	private boolean overrideIntentUrl(@NonNull String urlString) {
		AppLogger.log(LogCategory.WEBVIEW, "Attempting to override intent URL: " + urlString);
		
		// Stays null if parsing throws or the intent has no browser_fallback_url extra. In both
		// cases false is returned and the web view handles the URL itself.
		String fallbackUrl = null;
		try {
			// Try to parse the intent URL
			Intent yIntent = Intent.parseUri(urlString, Intent.URI_INTENT_SCHEME);
			// Get the fallback url
			fallbackUrl = yIntent.getStringExtra("browser_fallback_url");
		}
		catch (Throwable err) { err.printStackTrace(); }
		
		if (fallbackUrl == null) {
			AppLogger.log(LogCategory.WEBVIEW, "Failed to parse intent URL");
			return false;
		}
		
		AppLogger.log(LogCategory.WEBVIEW, "Successfully parsed intent for URL, requesting web view to load the browser_fallback_url: " + fallbackUrl);
		
		// The fallback page is loaded in this web view rather than launching the intent.
		webView.loadUrl(fallbackUrl);
		
		return true;
	}
	
	private void reportSslError(@Nullable SslError err) {
		// Each known primary error adds its text; any code gives a trailing newline. E.g. an
		// expired certificate logs "Received an SSL error:\nSSL_EXPIRED - The certificate has
		// expired\n" followed by the error's string form. A null error logs "null".
		String desc = "";
		if (err != null) {
			if (err.getPrimaryError() == SslError.SSL_NOTYETVALID){
				desc = "SSL_NOTYETVALID - The certificate is not yet valid";
			} else if (err.getPrimaryError() == SslError.SSL_EXPIRED){
				desc = "SSL_EXPIRED - The certificate has expired";
			} else if (err.getPrimaryError() == SslError.SSL_IDMISMATCH){
				desc = "SSL_IDMISMATCH - Hostname mismatch";
			} else if (err.getPrimaryError() == SslError.SSL_UNTRUSTED){
				desc = "SSL_UNTRUSTED - The certificate authority is not trusted";
			} else if (err.getPrimaryError() == SslError.SSL_DATE_INVALID){
				desc = "SSL_DATE_INVALID - The date of the certificate is invalid";
			} else if (err.getPrimaryError() == SslError.SSL_INVALID){
				desc = "SSL_INVALID - A generic error occurred";
			}
			desc += "\n";
		}
		AppLogger.log(LogCategory.WEBVIEW, "Received an SSL error:\n" + desc + err);
	}
	
	/**
	 * @return true if the link was overridden, false otherwise
	 */
	private boolean handleUrlLoad(@Nullable String urlString) {
		AppLogger.log(LogCategory.WEBVIEW, "Starting to load URL: " + urlString);
		// A null URL is never overridden.
		if (urlString == null) { return false; }
		
		try {
			// If mail link, open it in email app.
			if (urlString.startsWith("mailto:")) {
				controller.getActivity().startActivity(new Intent(Intent.ACTION_SENDTO, Uri.parse(urlString)));
				return true;
			}
			// If call link, open it in phone app
			else if (urlString.startsWith("tel:")) {
				controller.getActivity().startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse(urlString)));
				return true;
			}
			// If Intent URL, try to connect to the fallback URL.
			else if (urlString.startsWith("intent://")) {
				return overrideIntentUrl(urlString);
			}
			// Can open normal pages
			else if (urlString.startsWith("http://") || urlString.startsWith("https://")) {
				return false;
			}
			// Any other scheme is handed to an external app
			else {
		        openExternalApp(urlString);
		        return true;
			}
		}
		catch (Throwable err) {
			// An exception, e.g. from startActivity, is shown as a toast, and false lets the web
			// view try the URL itself.
			err.printStackTrace();
			UiUtils.showToastTextOnUi(controller.getActivity(), err.getMessage());
		}
		return false;
	}
	
	private void openExternalApp(@NonNull String urlString) {
		// Whatever Throwable the controller passes back is printed and answered with a dialog
		// about opening a third-party app.
		controller.openUrl(urlString, new NonNullResultCallback<Throwable>() {
			
			public void handleError(@NonNull Throwable result) {
				result.printStackTrace();
				showDialog(new UiUtils.DialogBuilder(controller.getActivity()).setMessageResId(R.string.web_view_opening_third_party_app_message));
			}
			
			@Override
			public void result(@NonNull Throwable result) {
				handleError(result);
			}
		});
	}
	
	@Override
	public boolean interceptBackButtonAction() {
		// Back steps through the web view's history first; the page's own back handling runs only
		// once no history is left.
		if (webView != null && webView.canGoBack()) {
			webView.goBack();
			return true;
		}
		
		return super.interceptBackButtonAction();
	}
	
	@Override
	public synchronized void kill() {
		super.kill();
		
		if (webView != null) {
			// Pages check their killed flag before touching the web view after asynchronous work,
			// since it is unusable after this.
			webView.destroy();
		}
	}
}
