/*
 * Shows either a web address or an inline HTML string in a WebView; the title, URL and HTML come
 * from the launching intent in setupViews, which then calls loadContent. loadContent sets up the
 * WebView and installs a client that sends tel: and mailto: links to outside apps, loads links in
 * place while a page is still loading, and hands content that is not HTML to outside apps after
 * looking up its MIME type. The pageLoaded and navigatedInPage flags are set by those client
 * callbacks and steer both link handling and back navigation. kill hides the view and clears its
 * cache after a delay.
 */
package com.jalladex.view.page.enrollment;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Handler;
import android.util.Log;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewConfiguration;
import android.webkit.DownloadListener;
import android.webkit.MimeTypeMap;
import android.webkit.SslErrorHandler;
import android.webkit.URLUtil;
import android.webkit.WebBackForwardList;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.jalladex.androidutils.UiUtils;
import com.jalladex.androidutils.view.actions.ActionCallback;
import com.jalladex.androidutils.view.actions.ClickAction;
import com.jalladex.controller.service.events.AnalyticsAction;
import com.jalladex.controller.service.events.AnalyticsContext;
import com.jalladex.middlewareapi.ThreadPool;
import com.jalladex.utils.CommonUtils;
import com.jalladex.view.MainViewController;
import com.readyeducation.vistacollege.R;

import java.io.IOException;
import java.net.URL;
import java.net.URLConnection;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

class CollegeSchedulerPage extends EnrollmentPage {
	/**
	 * Delay kill waits before clearing the WebView cache, taken from the platform zoom-controls
	 * timeout.
	 */
	private static final long zoomControlsTimeout = ViewConfiguration.getZoomControlsTimeout();
	
	private String htmlText;
	private String url;
	/**
	 * Set once a link is loaded while the page is still loading; nothing in this class resets it,
	 * and interceptBackButtonAction reads it.
	 */
	private boolean navigatedInPage;
	/**
	 * False from onPageStarted until onPageFinished; while false, shouldOverrideUrlLoading loads
	 * differing URLs straight into the WebView.
	 */
	private boolean pageLoaded;
	
	CollegeSchedulerPage(MainViewController mainViewController, EnrollmentArgs args) {
		super(mainViewController, args);
	}
	
	@SuppressLint("SetJavaScriptEnabled")
	private void configureWebView(WebView webView) {
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setVerticalScrollBarEnabled(false);
		webView.requestFocusFromTouch();
		webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
		webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
		webView.getSettings().setDomStorageEnabled(true);
		webView.getSettings().setUseWideViewPort(true);
		webView.getSettings().setLoadWithOverviewMode(true);
		
		// Pinch zoom stays enabled, but the on-screen zoom buttons are hidden.
		webView.getSettings().setBuiltInZoomControls(true);
		webView.getSettings().setDisplayZoomControls(false);
		
		// A scale of 0 leaves the starting zoom to the WebView's default behavior.
		webView.setInitialScale(0);
	}
	
	private boolean canHandleIntent(@NonNull Context context, @NonNull Intent intent) {
		PackageManager packageManager = context.getPackageManager();
		List<ResolveInfo> activities = packageManager.queryIntentActivities(intent, 0);
		// True when at least one activity resolves the intent; flags 0 applies no match filters.
		return activities.size() > 0;
	}
	
	private void dialPhone(@NonNull String url) {
		Intent intent = new Intent(Intent.ACTION_CALL);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setData(Uri.parse(url));
		try {
			if (canHandleIntent(context, intent)) {
				controller.getActivity().startActivity(intent);
			} else {
				// Drops the message's last character and appends ": ", so "No app found." becomes
				// "No app found: "; an empty message shows no toast.
				String noAppFoundErrStr = getString2(R.string.no_app_found_msg);
				if (noAppFoundErrStr.length() > 0) {
					noAppFoundErrStr = noAppFoundErrStr.substring(0, noAppFoundErrStr.length() - 1);
					noAppFoundErrStr += ": ";
					Toast.makeText(context, noAppFoundErrStr, Toast.LENGTH_LONG).show();
				}
			}
		} catch (ActivityNotFoundException e) {
			// Covers a launch that still fails after the resolve check passed.
			Toast.makeText(context, "We are sorry, but we can't find any suitable app for send a phone "
					+ "number", Toast.LENGTH_SHORT).show();
		}
	}
	
	private void sendEmail(@NonNull String url) {
		Intent intent = new Intent(Intent.ACTION_SENDTO);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setData(Uri.parse(url));
		try {
			if (canHandleIntent(context, intent)) {
				controller.getActivity().startActivity(intent);
			} else {
				String noAppFoundErrStr = getString2(R.string.no_app_found_msg);
				if (noAppFoundErrStr.length() > 0) {
					noAppFoundErrStr = noAppFoundErrStr.substring(0, noAppFoundErrStr.length() - 1);
					noAppFoundErrStr += ": ";
					Toast.makeText(context, noAppFoundErrStr, Toast.LENGTH_LONG).show();
				}
			}
		} catch (ActivityNotFoundException e) {
			Toast.makeText(context, "We are sorry, but we can't find any suitable app for send an email",
					Toast.LENGTH_SHORT).show();
		}
	}
	
	/**
	 * Opens a connection on a pool thread and waits up to two seconds for its Content-Type,
	 * blocking the caller meanwhile. A timeout, a malformed URL, an I/O error or a missing header
	 * all give null, so callers fall back to getMimeType.
	 */
	private static String fetchContentType(final String contentUrl) {
		String result = null;
		try {
			ThreadPool<String> pool = new ThreadPool<>();
			Future<String> future = pool.schedule(new Callable<String>() {
				String openAndGetType() throws IOException {
					URL url = new URL(contentUrl);
					URLConnection connection = url.openConnection();
					return connection.getContentType();
				}
				
				@Override
				public String call() throws IOException {
					return openAndGetType();
				}
			});
			// A TimeoutException is caught below like any other failure, leaving result null.
			result = future.get(2, TimeUnit.SECONDS);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
	
	private void loadContent() {
		WebView webView = (WebView) findViewById(R.id.web_id);
		configureWebView(webView);
		webView.setWebChromeClient(new CollegeChromeClient());
		webView.setWebViewClient(new WebViewClient() {
			@TargetApi(24)
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
				// The request-based overload (API 24+) forwards to the string overload, so both
				// paths share one set of rules.
				String contentUrl = request.getUrl().toString();
				return shouldOverrideUrlLoading(view, contentUrl);
			}
			
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String contentUrl) {
				// Needs at least one digit: "tel:12-34" strips to "1234" and dials, while a bare
				// "tel:" falls through to normal handling.
				if (contentUrl.startsWith("tel:") && (contentUrl.replaceAll("\\D+","").length() > 0)) {
					dialPhone(contentUrl);
					return true;
				}
				
				if (contentUrl.startsWith("mailto:")) {
					String email = contentUrl.split(":", 2)[1];
					if (Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
						sendEmail(contentUrl);
						return true;
					}
				}
				// While the current page is loading, any different URL is loaded in place; a URL
				// equal to the current one goes on to the MIME checks.
				if (!pageLoaded) {
					if (!contentUrl.equals(view.getUrl())) {
						navigatedInPage = true;
						view.loadUrl(contentUrl);
						return true;
					}
				}
				String url = contentUrl;
				// Tries the network probe first, then the file-extension lookup.
				String mimeType  = fetchContentType(url);
				if (mimeType == null) {
					mimeType  = getMimeType(url);
				}
				boolean downloadable = false;
				// With no known type, the kind of element last hit-tested decides whether the link
				// counts as something to open outside.
				if (mimeType == null) {
					WebView.HitTestResult hr = view.getHitTestResult();
					downloadable =
							(hr != null) && ((hr.getType() == WebView.HitTestResult.EMAIL_TYPE)              ||
							                 (hr.getType() == WebView.HitTestResult.GEO_TYPE)                ||
							                 (hr.getType() == WebView.HitTestResult.PHONE_TYPE)              ||
							                 (hr.getType() == WebView.HitTestResult.IMAGE_TYPE)              ||
							                 (hr.getType() == WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE));
				}
				if ((mimeType != null) || downloadable) {
					// A type containing "text/html", such as "text/html; charset=utf-8", stays in
					// the WebView; any other known type, or a hit-tested link with no type, opens
					// externally.
					if ((mimeType == null) || !mimeType.contains("text/html")) {
						Log.e("CollegeSchedulerSubPage", " Loading mimeType = " + mimeType);
						Uri uri = Uri.parse(url);
						openExternalUri(uri);
						return true;
					}
				}
				// The base WebViewClient returns false, so the WebView loads the URL itself.
				return super.shouldOverrideUrlLoading(view, contentUrl);
			}
			
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				pageLoaded = false;
				super.onPageStarted(view, url, favicon);
			}
			
			@Override
			public void onPageFinished(WebView view, String url) {
				pageLoaded = true;
				super.onPageFinished(view, url);
			}
			
			// Looks up the MIME type again, builds a VIEW intent for the URI and starts it only if
			// some app resolves it; otherwise it toasts the trimmed message with the type
			// appended.
			private void openExternalUri(Uri uri) {

				String mimeType = fetchContentType(uri.toString());
				if (mimeType == null) {
					mimeType = getMimeType(uri.toString());
				}
				Intent intent = new Intent(Intent.ACTION_VIEW);
				if (mimeType != null && !mimeType.contains("text/html")) {
					intent.setType(mimeType);
				}
				intent.setData(uri);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				if (canHandleIntent(context, intent)) {
					controller.getActivity().startActivity(intent);
				} else {
					String noAppFoundErrStr = getString2(R.string.no_app_found_msg);
					if (noAppFoundErrStr.length() > 0) {
						noAppFoundErrStr = noAppFoundErrStr.substring(0, noAppFoundErrStr.length() - 1);
						noAppFoundErrStr += ": ";
						Toast.makeText(context, noAppFoundErrStr + mimeType, Toast.LENGTH_LONG).show();
					}
				}
			}
			
			@Override
			public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
				// Stops the progress indicator; the base handler then cancels the load.
				progress.setLoading(false);
				super.onReceivedSslError(view, handler, error);
			}
		});
		// Downloads are handed to an external viewer using the type the WebView reports; if no app
		// exists, the failure is only logged.
		webView.setDownloadListener(new DownloadListener() {
			@Override
			public void onDownloadStart(String url, String userAgent, String contentDisposition,
			                            String mimetype, long contentLength) {
				Intent intent = new Intent(Intent.ACTION_VIEW);
				try {
					intent.setDataAndType(Uri.parse(url), mimetype);
					controller.getActivity().startActivity(intent);
				} catch (ActivityNotFoundException ex) {
					ex.printStackTrace();
				}
			}
		});
		// A URL takes priority over HTML text; an invalid URL and the case where both are blank
		// show the same error dialog.
		if (!CommonUtils.isBlank(url)) {
			if (URLUtil.isValidUrl(url)) {
				webView.loadUrl(url);
			} else {
				UiUtils.showDialog(new UiUtils.DialogBuilder(controller.getActivity())
						.setMessageResId(R.string.error_msg_enter_valid_url)
						.setCancelable(false)
						.setYesTextResId(R.string.ok));
			}
		} else if (!CommonUtils.isBlank(htmlText)) {
			webView.loadData(htmlText, "text/html", "utf-8");
		}
		else {
			UiUtils.showDialog(new UiUtils.DialogBuilder(controller.getActivity())
					.setMessageResId(R.string.error_msg_enter_valid_url)
					.setCancelable(false)
					.setYesTextResId(R.string.ok));
		}
		// Makes sure the WebView gets focus even when requestFocusFromTouch did not give it.
		if (!webView.hasFocus()) {
			webView.requestFocus();
		}
	}
	
	/**
	 * Maps the URL's file extension to a type, e.g. ".../file.pdf" to "application/pdf"; gives
	 * null when the platform has no mapping.
	 */
	private static String getMimeType(String url) {
		String type = null;
		String extension = MimeTypeMap.getFileExtensionFromUrl(url);
		if (extension != null) {
			MimeTypeMap mime = MimeTypeMap.getSingleton();
			type = mime.getMimeTypeFromExtension(extension);
		}
		return type;
	}
	
	@Override
	protected int getLayoutID() {
		return R.layout.subpage_enrollment_collegescheduler;
	}
	
	@Override
	protected void setupViews(View v) {
		super.setupViews(v);
		// The extras must be read before loadContent, which decides what to load from url and
		// htmlText.
		Intent intent = getIntent();
		String title = intent.getStringExtra("com.readyeducation.banner_title");
		url = intent.getStringExtra("com.readyeducation.web_url");
		htmlText = intent.getStringExtra("com.readyeducation.html_text");
		// The header's back button closes the subpage, then lets the default action run.
		setHeader(title, new ClickAction(AnalyticsAction.BACK_CLOSE_BUTTON) {
			@Override
			public void onClickImpl(View view, @NonNull ActionCallback callback) {
				closeSubPage();
				callback.performDefault();
			}
		});
		loadContent();
	}
	
	@NonNull
	@Override
	public AnalyticsContext getAnalyticsCurrentContext() {
		return AnalyticsContext.ENROLLMENT_COLLEGE_SCHEDULER;
	}
	
	@Override
	public boolean interceptBackButtonAction() {
		WebView webView = (WebView) findViewById(R.id.web_id);
		if (!webView.canGoBack()) return super.interceptBackButtonAction();
		webView.goBack();
		WebBackForwardList history = webView.copyBackForwardList();
		int index = history.getCurrentIndex();
		if (navigatedInPage && (!webView.canGoBack() || (index <= 1))) return super.interceptBackButtonAction();
		return false;
	}
	
	@Override
	public synchronized void kill() {
		WebView webView = (WebView) findViewById(R.id.web_id);
		if (webView != null) {
			webView.setVisibility(View.GONE);
			final Handler handler = webView.getHandler();
			if (handler != null) {
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						try {
							webView.clearCache(true);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}, zoomControlsTimeout);
			}
		}
		super.kill();
	}
	
	/**
	 * Chrome client that supplies the video loading view, mirrors page progress in the loading
	 * indicator, and calls findPage for EnrollmentHomePage when a custom view is hidden.
	 */
	private class CollegeChromeClient extends WebChromeClient {
		private View videoProgressView;
		
		@Override
		public View getVideoLoadingProgressView() {
			// Inflated on first request and reused on later calls.
			if (videoProgressView == null) {
				LayoutInflater inflater = getLayoutInflater();
				videoProgressView = inflater.inflate(R.layout.dialog_transparent_progress, null);
			}
			return videoProgressView;
		}
		
		@Override
		public void onHideCustomView() {
			super.onHideCustomView();
			findPage(EnrollmentHomePage.class);
		}
		
		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			// The indicator stays on until progress reaches 100.
			progress.setLoading(newProgress < 100);
		}
	}
}
