/*
 * Overlay page explaining how to scan a QR code, opened from the scan page's info button. It shows
 * a bundled help image and a single button that closes the overlay, reported under the LETS_SCAN
 * analytics action. Nothing is kept between openings; each view is set up again in
 * initSubComponents.
 */
package com.jalladex.view.page.attendance;

import android.view.View;

import androidx.annotation.NonNull;

import com.jalladex.androidutils.view.actions.ActionCallback;
import com.jalladex.androidutils.view.actions.ClickAction;
import com.jalladex.androidutils.view.uicomponents.REButton;
import com.jalladex.androidutils.view.uicomponents.webimageview.WebImageView;
import com.jalladex.controller.service.events.AnalyticsAction;
import com.jalladex.controller.service.events.AnalyticsContext;
import com.jalladex.view.MainViewController;
import com.jalladex.view.page.common.TransparentBackgroundPage;
import com.readyeducation.vistacollege.R;

public class QrScanHelpPage extends TransparentBackgroundPage {
	
	public QrScanHelpPage(@NonNull MainViewController mainView) {
		super(mainView);
	}
	
	@Override
	@NonNull
	public AnalyticsContext getAnalyticsCurrentContext() {
		return AnalyticsContext.QR_SCAN_HELP;
	}
	@Override
	protected int getSubLayoutID() {
		return R.layout.subpage_qr_scanning_help;
	}
	
	@Override
	protected void initSubComponents(@NonNull View rootView) {
		WebImageView image_view = (WebImageView) rootView.findViewById(R.id.subpage_qr_scanning_help_image);
		image_view.setImageResource(R.drawable.ic_scan_hint_icon_nodpi);
		
		REButton lets_scan = (REButton) rootView.findViewById(R.id.subpage_qr_scanning_help_dismiss_button);
		lets_scan.setOnClickListener(new ClickAction(AnalyticsAction.LETS_SCAN) {
			
			@Override
			public void onClickImpl(View v, @NonNull ActionCallback actionCallback) {
				QrScanHelpPage.this.closeSubPage();
				actionCallback.performDefault();
			}
		});
	}
	
	
}
