/*
 * Overlay that shows the outcome of an attendance scan: an icon, a message, an optional action
 * button and a close button. All three values are fixed in the constructor and bound to the views
 * in initSubComponents. The close button closes the overlay under the BACK_CLOSE_BUTTON analytics
 * action.
 */
package com.jalladex.view.page.attendance;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jalladex.androidutils.ImageLoader;
import com.jalladex.androidutils.view.actions.ActionCallback;
import com.jalladex.androidutils.view.actions.ClickAction;
import com.jalladex.controller.service.events.AnalyticsAction;
import com.jalladex.controller.service.events.AnalyticsContext;
import com.jalladex.view.MainViewController;
import com.jalladex.view.page.common.TransparentBackgroundPage;
import com.readyeducation.vistacollege.R;

public class QrScanResultPage extends TransparentBackgroundPage {
	
	@DrawableRes
	private final int iconResId;
	@NonNull
	private final String message;
	@Nullable
    private final ResultAction action;
	
	public QrScanResultPage(@NonNull MainViewController mainView, int iconResId, @NonNull String message, @Nullable ResultAction action) {
		super(mainView);
		this.iconResId = iconResId;
		this.message = message;
		this.action = action;
	}
	
	@Override
	@NonNull
	public AnalyticsContext getAnalyticsCurrentContext() {
		return AnalyticsContext.ATTENDANCE_RESULT;
	}
	@Override
	protected int getSubLayoutID() {
		return R.layout.subpage_qr_scanning_result;
	}
	
	@Override
	protected void initSubComponents(@NonNull View rootView) {
		final ImageView icon_view = (ImageView) rootView.findViewById(R.id.subpage_qr_scanning_result_icon_view);
		ImageLoader.showResource(controller.getActivity(), icon_view, iconResId);
		
		TextView message_textview = (TextView) rootView.findViewById(R.id.subpage_qr_scanning_result_message_textview);
		message_textview.setText(message);
		
		final TextView action_button = (TextView) rootView.findViewById(R.id.subpage_qr_scanning_result_action_button);
		// The action button is shown only when an action is given; otherwise it keeps the
		// visibility set in the layout.
		if (action != null) {
			action_button.setVisibility(View.VISIBLE);
			action_button.setText(action.labelResId);
			// The action's own ClickAction handles the tap, so this page does not close itself
			// when the action runs.
			action_button.setOnClickListener(action.listener);
		}

		TextView close_button = (TextView) rootView.findViewById(R.id.subpage_qr_scanning_result_close_button);
		close_button.setOnClickListener(new ClickAction(AnalyticsAction.BACK_CLOSE_BUTTON) {
			
			@Override
			public void onClickImpl(View v, @NonNull ActionCallback actionCallback) {
				QrScanResultPage.this.closeSubPage();
				actionCallback.performDefault();
			}
		});
	}
	
	/**
	 * Pairs a label string resource with its click handler; the package-private constructor means
	 * only classes in this package can create one.
	 */
	public static final class ResultAction {
		
		private final int labelResId;
		@NonNull
		private final ClickAction listener;
		
		ResultAction(int labelResId, @NonNull ClickAction listener) {
			this.labelResId = labelResId;
			this.listener = listener;
		}
	}
	
}
