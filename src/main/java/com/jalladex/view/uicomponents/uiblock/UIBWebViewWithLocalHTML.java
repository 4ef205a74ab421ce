/*
 * Block that renders an HTML fragment in a WebView by inserting it, along with the branding color
 * for links, into a raw HTML template. applyParams shows the progress bar, hides the WebView,
 * stores the link handler and loads the built page; the client's onPageFinished swaps the two
 * back. Link taps reach the stored LinkClickOverride through shouldOverrideUrlLoading. The default
 * handler in Params sends the link to MainController.openLink and consumes the tap.
 */
package com.jalladex.view.uicomponents.uiblock;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jalladex.androidutils.UiUtils;
import com.jalladex.androidutils.app.AppBranding;
import com.jalladex.controller.MainController;
import com.jalladex.utils.CommonUtils;
import com.readyeducation.vistacollege.R;

public class UIBWebViewWithLocalHTML extends AbstractUIB<UIBWebViewWithLocalHTML.Params> {
	private WebView mWebView;
	private View mProgressBar;
	
	/**
	 * Copied from Params on each applyParams and read by the WebViewClient on every link tap.
	 */
	@Nullable
	private LinkClickOverride linkClickOverride;
	
	public UIBWebViewWithLocalHTML(@NonNull Context context) throws Throwable {
		super(context);
	}
	
	@Override
	protected int getLayoutResId() {
		return R.layout.ui_block_webview_with_local_html;
	}
	
	@Override
	protected void applyParams(@NonNull UIBWebViewWithLocalHTML.Params params) {
		super.applyParams(params);
		
		// If no MainController is found, visibility is left as it is but the content still loads.
		MainController mainController = MainController.fromContext(context);
		if(mainController != null){
			mainController.getActivity().runOnUiThread(new Runnable() {
				@Override
				public void run() {
					mProgressBar.setVisibility(View.VISIBLE);
					mWebView.setVisibility(View.GONE);
				}
			});
		}
		
		// Stored before loading, so link taps in the new content already use this handler.
		linkClickOverride = params.linkClickOverride;
		
		setWebViewHtmlTextContent(context, mWebView, params.rawHTMLText);
	}
	
	private static void setWebViewHtmlTextContent(@NonNull Context context, @NonNull WebView webView, @Nullable String rawHTMLTextContent) {
		// Null becomes an empty string, because String.replace below throws on a null replacement.
		if (CommonUtils.isEmpty(rawHTMLTextContent)) {
			rawHTMLTextContent = "";
		}
		
		webView.setScrollContainer(false);
		
		webView.setVerticalScrollBarEnabled(false);
		webView.setHorizontalScrollBarEnabled(false);
		webView.setOverScrollMode(WebView.OVER_SCROLL_NEVER);
		
		// The template is read on every call and has two placeholders, one for the link color and
		// one for the body.
		final String rawHtmlTemplate = UiUtils.readRawResource(context, R.raw.html_view_template);
		// String.replace swaps every occurrence of each placeholder. The color gets a leading '#',
		// and the body is inserted as-is, so its markup is rendered.
		final String finalHtmlContent = rawHtmlTemplate.replace("$$$LINK_COLOR$$$", "#" + UiUtils.toHexString(AppBranding.getBrandingColor(context)))
		                                               .replace("$$$MESSAGE_BODY$$$", rawHTMLTextContent);
		// Loading from a string still triggers the client's onPageFinished, which hides the
		// progress bar and shows the WebView again.
		webView.loadDataWithBaseURL("", finalHtmlContent, "text/html; charset=utf-8", "utf-8", "");
	}
	
	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void initView(View mainParentView) {
		mProgressBar = mainParentView.findViewById(R.id.ui_block_webview_with_local_html_progressbar);
		mWebView = mainParentView.findViewById(R.id.ui_block_webview_with_local_html_webview);
		
		mWebView.getSettings().setJavaScriptEnabled(true);
		
		// The client is set once here and reads linkClickOverride at tap time, so later
		// applyParams calls change link handling without a new client.
		mWebView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				MainController mainController = MainController.fromContext(context);
				if(mainController != null){
					mainController.getActivity().runOnUiThread(new Runnable() {
						@Override
						public void run() {
							mProgressBar.setVisibility(View.GONE);
							mWebView.setVisibility(View.VISIBLE);
						}
					});
				}
			}
	
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Returning true consumes the tap so the WebView does not navigate; with no
				// handler, or when it declines, the default handling applies.
				if(linkClickOverride != null && linkClickOverride.interceptLinkClickAction(url)){
					return true;
				}
				
				return super.shouldOverrideUrlLoading(view, url);
			}
		});
	}
	
	public interface LinkClickOverride {
		boolean interceptLinkClickAction(@Nullable String link);
	}
	
	public static final class Params extends AbstractUIBParams<UIBWebViewWithLocalHTML>{
		@Nullable
		String rawHTMLText;
		
		@Nullable
		LinkClickOverride linkClickOverride;
		
		public Params(@NonNull Context context) {
			super(context);
			
			// Default handler: every link goes to MainController.openLink. Any error, including
			// the NullPointerException from a missing controller, is printed, and the tap is still
			// consumed, so the WebView never navigates on its own unless this handler is replaced.
			linkClickOverride = new LinkClickOverride() {
				@Override
				public boolean interceptLinkClickAction(@Nullable String link) {
					try {
						MainController.fromContext(context).openLink(link);
					} catch (Throwable throwable) {
						throwable.printStackTrace();
					}
					return true;
				}
			};
		}
		
		/**
		 * Passing null leaves every link to the WebView's default handling.
		 */
		public Params setLinkClickOverride(@Nullable LinkClickOverride value){
			this.linkClickOverride = value;
			return this;
		}
		
		public Params setRawHTMLText(@Nullable String rawHTMLText){
			this.rawHTMLText = rawHTMLText;
			return this;
		}
	}
}
