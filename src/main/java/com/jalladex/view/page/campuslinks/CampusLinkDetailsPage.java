/*
 * Shows one campus link as a full-screen page, choosing how to present it from where the link
 * finally leads. Each refreshUI resolves the link's URL through its redirects on the controller's
 * background runner. It then posts the result to the activity's UI thread, where showResolvedUrl
 * picks one of three views. A URL ending in ".pdf" gets the description and an open-PDF button,
 * and a Play Store URL gets the description and a store button. Any other URL is loaded in the
 * inherited web view with navigation controls added below it. The show methods use the view fields
 * bound in initComponents, which calls refreshUI only after binding them.
 */
package com.jalladex.view.page.campuslinks;

import android.annotation.SuppressLint;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.UiThread;

import com.jalladex.androidutils.UiUtils;
import com.jalladex.androidutils.view.actions.ActionCallback;
import com.jalladex.androidutils.view.actions.ClickAction;
import com.jalladex.controller.service.events.AnalyticsAction;
import com.jalladex.controller.service.events.AnalyticsContext;
import com.jalladex.studentlifemobileapi.resource.CampusLink;
import com.jalladex.utils.CommonUtils;
import com.jalladex.view.MainViewController;
import com.readyeducation.vistacollege.R;

/**
 * Matches JavaScript being enabled for the web view in WebPageBase.initComponents.
 */
@SuppressLint("SetJavaScriptEnabled")
public class CampusLinkDetailsPage extends WebPageBase {
	private @NonNull final CampusLink campusLink;
	
	private TextView descriptionView;
	private View playStoreButton;
	private TextView pdfButton;
	private LinearLayout container;
	
	public CampusLinkDetailsPage(MainViewController controller, @NonNull CampusLink campusLink) {
		super(controller);
		
		this.campusLink = campusLink;
	}
	
	@Override
	@NonNull
	public AnalyticsContext getAnalyticsCurrentContext() {
		return AnalyticsContext.CAMPUS_LINK_OPEN;
	}
	
	@Override
	protected @Nullable Integer getLogEventPageViewedExtraId() {
		return campusLink.id;
	}
	
	@Override
	public String getPageUniqueID() {
		// Appending the link id gives each link its own page ID, e.g. the base ID followed by 42
		// for the link with id 42.
		return super.getPageUniqueID() + campusLink.id;
	}
	
	@Override
	public int getLayoutID() {
		return R.layout.subpage_campus_link_details;
	}
	
	@Override
	protected int getWebViewId() {
		return R.id.subpage_campus_link_details_webview;
	}
	
	@Override
	public void initComponents(View root) {
		super.initComponents(root);
		
		// The link's name is used only when no title has already been set.
		if (CommonUtils.isEmpty(getTitleString())) {
			setTitleComponentText(campusLink.name);
		}
		
		container = root.findViewById(R.id.subpage_campus_link_details_webview_container);
		descriptionView = root.findViewById(R.id.subpage_campus_link_details_description_textview);
		playStoreButton = root.findViewById(R.id.subpage_campus_link_details_open_play_store_button);
		pdfButton = root.findViewById(R.id.subpage_campus_link_details_open_pdf_button);
		
		// Stays hidden unless showWebLink decides a web page will be shown.
		setMoreButtonVisible(false);
		
		refreshUI();
	}
	
	@Override
	public void refreshUI() {
		// Resolution runs off the UI thread, and the result is posted back because showResolvedUrl
		// touches views.
		controller.runInBackground(new Runnable() {
			@Override
			public void run() {
				String url = CommonUtils.resolveRedirect(campusLink.getWebLinkUrl());
				
				controller.getActivity().runOnUiThread(new Runnable() {
					@Override
					public void run() {
						showResolvedUrl(url);
					}
				});
			}
		});
	}
	
	@UiThread
	private void showResolvedUrl(@Nullable final String url) {
		// The page may have been killed while the URL was resolving, and kill destroys the web
		// view.
		if (killed) { return; }
		
		if (url == null) { return; }
		
		// The tests use the resolved URL, so a link that redirects to "…/guide.pdf" takes the PDF
		// path. The ".pdf" test is case-sensitive, so "GUIDE.PDF" falls through to showWebLink.
		if (url.endsWith(".pdf")) {
			showPdf(url);
		} else if (url.startsWith("market://") || url.startsWith("http://play.google.com/store/apps/") || url.startsWith("https://play.google.com/store/apps/")) {
			showPlayStore();
		} else {
			showWebLink();
		}
	}
	
	private void showPlayStore() {
		setMoreButtonVisible(false);
		
		descriptionView.setText(campusLink.description);
		// The description and button take the place of the web view.
		webView.setVisibility(View.GONE);
		
		playStoreButton.setOnClickListener(new ClickAction(AnalyticsAction.LINKS_DETAILS_OPEN_PLAY_STORE_BUTTON) {
			@Override
			public void onClickImpl(View view, @NonNull ActionCallback handler) {
				
				try {
					// Opens the link's own URL, not the resolved one; a failure is only printed.
					controller.openLink(campusLink.getWebLinkUrl());
				}
				catch (Throwable err) { err.printStackTrace(); }
				
				// Runs whether or not opening the link failed.
				handler.performDefault();
			}
		});
		
		pdfButton.setVisibility(View.GONE);
		
		setWaitViewVisible(false);
	}
	
	@UiThread
	private void showPdf(@NonNull final String url) {
		setMoreButtonVisible(false);
		
		descriptionView.setText(campusLink.description);
		webView.setVisibility(View.GONE);
		
		playStoreButton.setVisibility(View.GONE);
		
		pdfButton.setVisibility(View.VISIBLE);
		pdfButton.setOnClickListener(new ClickAction(AnalyticsAction.LINKS_DETAILS_OPEN_PDF_BUTTON) {
			@Override
			public void onClickImpl(View view, @NonNull ActionCallback callback) {
				try {
					// Opens the resolved URL captured when showPdf ran; a failure also shows a
					// toast.
					controller.openLink(url);
				}
				catch (Throwable err) {
					err.printStackTrace();
					UiUtils.showToastOnUi(controller.getActivity(), R.string.cannot_open_file);
				}
				
				callback.performDefault();
			}
		});
		
		// No page load happens on this path, so onPageFinished in WebPageBase never hides the wait
		// view; it is hidden here instead.
		setWaitViewVisible(false);
	}
	
	private void showWebLink() {
		setMoreButtonVisible(true);
		
		descriptionView.setVisibility(View.GONE);
		playStoreButton.setVisibility(View.GONE);
		pdfButton.setVisibility(View.GONE);
		
		// getNavControls creates the controls bound to webView on first call; they are added to
		// the container at full width.
		container.addView(getNavControls().getInflatedView(), new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		
		// Loads the unresolved link URL; WebPageBase's client then routes mailto, tel, intent and
		// other non-http links itself.
		webView.loadUrl(campusLink.getWebLinkUrl());
	}
	
	@Override
	public boolean isFullScreen() {
		return true;
	}
}
