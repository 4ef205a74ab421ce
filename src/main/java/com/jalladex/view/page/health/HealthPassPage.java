/*
 * Shows the current user's campus health pass. It displays a gradient banner, status icon, label
 * and date, the user's name and student id, and the pass title and description. refreshUIImpl
 * needs a current user, requests the pass, and posts bindPass to the UI thread; if no pass comes
 * back, the page closes with the request's HTTP code. bindPass fills views looked up in
 * initComponents and starts a countdown of at least 60 seconds. CountdownHandler drives
 * tickCountdown once a second, and when the count reaches zero the page closes automatically.
 */
package com.jalladex.view.page.health;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.UiThread;

import com.jalladex.androidutils.UiUtils;
import com.jalladex.androidutils.view.uicomponents.webimageview.WebImageView;
import com.jalladex.controller.mainactivity.MainActivity;
import com.jalladex.controller.service.events.AnalyticsContext;
import com.jalladex.studentlifemobileapi.resource.HealthPass;
import com.jalladex.studentlifemobileapi.resource.User;
import com.jalladex.studentlifemobileapi.resource.request.get.callback.GetRequestCallBack;
import com.jalladex.utils.CommonUtils;
import com.jalladex.utils.RETimeFormatter;
import com.jalladex.view.MainViewController;
import com.jalladex.view.page.ClosableSubPage;
import com.readyeducation.vistacollege.R;

import java.net.HttpURLConnection;
import java.util.List;

public class HealthPassPage extends ClosableSubPage {

	/**
	 * These views are looked up once in initComponents and filled by bindPass.
	 */
	private View topBanner;
	private WebImageView statusIcon;
	private View bannerSeparator;
	private TextView labelText;
	private TextView dateText;
	private TextView studentNameText;
	private TextView studentIdText;
	private TextView titleText;
	private View descriptionContainer;
	private TextView descriptionText;

	/**
	 * This stays at MAX_VALUE until bindPass sets it from the pass validity.
	 */
	private int secondsRemaining = Integer.MAX_VALUE;

	public HealthPassPage(@NonNull final MainViewController mainViewController) {
		super(mainViewController);
	}

	/**
	 * For example, angle 90 gives BOTTOM_TOP, while angle 45 or missing gradient data gives
	 * LEFT_RIGHT.
	 */
	@NonNull
	private static GradientDrawable.Orientation gradientOrientation(@NonNull final HealthPass healthPass) {
		// Only the angles 90, 180 and 270 are mapped; anything else draws left to right
		if (healthPass.color_gradient_data != null) {
			if (healthPass.color_gradient_data.angle == 90) {
				return GradientDrawable.Orientation.BOTTOM_TOP;
			}
			else if (healthPass.color_gradient_data.angle == 180) {
				return GradientDrawable.Orientation.RIGHT_LEFT;
			}
			else if (healthPass.color_gradient_data.angle == 270) {
				return GradientDrawable.Orientation.TOP_BOTTOM;
			}
		}

		return GradientDrawable.Orientation.LEFT_RIGHT;
	}

	/**
	 * Each tick either closes the page once the count is at zero or below, or decrements it and
	 * schedules the next tick 1000 ms later. No tick runs once the page is killed. With
	 * secondsRemaining set to 60, the first call drops it to 59, and the 60th delayed tick finds 0
	 * and closes the page.
	 */
	private void tickCountdown() {
		if (isKilled()) {
			return;
		}

		if (secondsRemaining <= 0) {
			closeSubPageAsAutomaticAction();
		} else {
			--secondsRemaining;
			refreshHandler.sendDelayed(1000);
		}
	}

	/**
	 * The page is held through the WeakHandler's reference, so a message can arrive after the page
	 * is gone. handleMessage drops it when the page has been collected or killed.
	 */
	private static class CountdownHandler extends MainActivity.WeakHandler<HealthPassPage> {
		CountdownHandler(HealthPassPage subPage) {
			super(subPage);
		}

		@Override
		public void handleMessage(@NonNull final Message message) {
			final HealthPassPage subPage = ref.get();
			if (subPage != null && !subPage.killed) {
				subPage.tickCountdown();
			}
		}
	}
	private final MainActivity.WeakHandler<HealthPassPage> refreshHandler = new CountdownHandler(this);

	@UiThread
	private void bindPass(@NonNull final User user, @NonNull final HealthPass healthPass) {
		// A pass validity is never treated as shorter than 60 seconds: valid_for 30 gives 60, and
		// valid_for 300 stays 300. The first tick runs immediately.
		secondsRemaining = Math.max(60, healthPass.valid_for);
		tickCountdown();

		UiUtils.setBackgroundCompat(topBanner, gradientDrawable(healthPass));

		statusIcon.setBitmapUrl(healthPass.icon_url);
		labelText.setText(healthPass.label);

		// A default pass has no date, and in that case the separator, date and label are hidden
		// together.
		final String dateText = getPassDateText(healthPass);
		if (CommonUtils.isEmpty(dateText)) {
			bannerSeparator.setVisibility(View.GONE);
			this.dateText.setVisibility(View.GONE);
			labelText.setVisibility(View.GONE);
		} else {
			bannerSeparator.setVisibility(View.VISIBLE);
			this.dateText.setVisibility(View.VISIBLE);
			labelText.setVisibility(View.VISIBLE);

			this.dateText.setText(dateText);
		}

		studentNameText.setText(user.username);
		studentIdText.setText(user.student_identifier);

		titleText.setText(healthPass.name);

		if (CommonUtils.isEmpty(healthPass.description)) {
			descriptionContainer.setVisibility(View.GONE);
		} else {
			descriptionContainer.setVisibility(View.VISIBLE);
			descriptionText.setText(healthPass.description);
		}

		// The wait view is hidden only once all fields are bound.
		setWaitViewVisible(false);
	}

	/**
	 * Returns the fixed grey pair when there is no gradient data or fewer than two colors.
	 * Otherwise it returns one parsed color per string, and any string that fails to parse becomes
	 * 0xFFDCDCDC. For example, ["#FF0000", "bad"] gives red followed by that grey.
	 */
	private static int[] gradientColors(@NonNull final HealthPass healthPass) {
		if (healthPass.color_gradient_data == null || healthPass.color_gradient_data.colors.size() < 2) {
			return new int[] {
					0xFFDCDCDC,
					0xFFE2E2E2
			};
		}

		final List<String> colorStrs = healthPass.color_gradient_data.colors;

		final int[] colorInts = new int[colorStrs.size()];
		for (int i = 0; i < colorInts.length; ++i) {
			colorInts[i] = UiUtils.parseColorOrDefault(colorStrs.get(i), 0xFFDCDCDC);
		}
		return colorInts;
	}

	private static Drawable gradientDrawable(@NonNull final HealthPass healthPass) {
		return new GradientDrawable(gradientOrientation(healthPass), gradientColors(healthPass));
	}

	/**
	 * Returns null for a default pass. Otherwise it returns the current date, formatted from
	 * System.currentTimeMillis(), not a date carried by the pass.
	 */
	private String getPassDateText(@NonNull final HealthPass healthPass) {
		if (healthPass.is_default) {
			return null;
		} else {
			return RETimeFormatter.dateToString(controller.getActivity(), System.currentTimeMillis(), false);
		}
	}

	@NonNull
	@Override
	public AnalyticsContext getAnalyticsCurrentContext() {
		return AnalyticsContext.HEALTH_PASS;
	}

	@Override
	protected int getLayoutID() {
		return R.layout.subpage_health_pass;
	}

	@Override
	protected int getTitleStringResId() {
		return R.string.my_campus_pass;
	}

	@Override
	protected void initComponents(final View view) {
		topBanner = view.findViewById(R.id.subpage_health_pass_top_banner);
		statusIcon = view.findViewById(R.id.subpage_health_pass_status_icon);
		bannerSeparator = view.findViewById(R.id.subpage_health_pass_banner_separator);
		labelText = view.findViewById(R.id.subpage_health_pass_label_textview);
		dateText = view.findViewById(R.id.subpage_health_pass_date_textview);
		studentNameText = view.findViewById(R.id.subpage_health_pass_student_name_textview);
		studentIdText = view.findViewById(R.id.subpage_health_pass_student_id_textview);
		titleText = view.findViewById(R.id.subpage_health_pass_title);
		descriptionContainer = view.findViewById(R.id.subpage_health_pass_description_container);
		descriptionText = view.findViewById(R.id.subpage_health_pass_description);
	}

	@Override
	protected void refreshUIImpl(@NonNull final Runnable onDone) {
		final User user = controller.getUserService().getCurrentUser();
		// Without a signed-in user the pass cannot be shown, so the page closes with a 404 code
		// before any request is made.
		if (user == null) {
			closeSubPageWithHttpErrorCode(HttpURLConnection.HTTP_NOT_FOUND);
			return;
		}

		controller.getApiManager().getHealthPass(new GetRequestCallBack<HealthPass>() {

			@Override
			protected void requestResult(@Nullable final HealthPass healthPass, final int httpCode, final String errorMessage) {
				// A missing pass closes the page with whatever HTTP code the request reported.
				if (healthPass == null) {
					closeSubPageWithHttpErrorCode(httpCode);
				} else {
					// Views are bound on the UI thread, wherever the callback runs.
					controller.getActivity().runOnUiThread(new Runnable() {

						@Override
						public void run() {
							bindPass(user, healthPass);
						}
					});
				}
			}
		});
	}

	@Override
	public void viewAdded() {
		super.viewAdded();
		// The pass is re-requested, and the countdown restarted, every time the view is added.
		refreshUI();
	}

}
