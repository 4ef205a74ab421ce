/*
 * Shows a social group thread message as plain text in a TextView and adds a compact mode driven
 * by the inherited isTextEllipsized flag. When the flag is set, the body is capped at two lines
 * and links are not detected. Otherwise every line is shown and all link kinds are linkified.
 */
package com.jalladex.view.uicomponents.uiblock;

import android.content.Context;
import android.text.util.Linkify;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.jalladex.studentlifemobileapi.resource.SocialGroupThread;
import com.readyeducation.vistacollege.R;

public class UIBSocialGroupThreadRaw extends AbstractUIBSocialGroupThread<UIBSocialGroupThreadRaw.Params> {

	public static final class Params extends AbstractUIBSocialGroupThread.Params<UIBSocialGroupThreadRaw> {
		public Params(@NonNull Context context, @NonNull SocialGroupThread socialGroupThread) {super(context, socialGroupThread);}
	}

	UIBSocialGroupThreadRaw(@NonNull Context context) throws Throwable {super(context);}

	@Override protected int getLayoutResId() {return R.layout.component_ui_block_social_group_thread_raw;}

	private TextView bodyTextView;

	@Override protected void initView(View v) {
		super.initView(v);

		bodyTextView = (TextView) v.findViewById(R.id.component_ui_block_social_group_thread_body_textview);
	}

	@Override
	protected void setBodyTextFromSGT(@NonNull SocialGroupThread socialGroupThread) {
		bodyTextView.setText(socialGroupThread.message);
	}

	@Override
	protected void applyParams(@NonNull Params params) {
		super.applyParams(params);
		// Integer.MAX_VALUE removes the line cap. Both settings are reapplied on every
		// applyParams, so turning the flag on or off takes effect either way.
		bodyTextView.setMaxLines(params.isTextEllipsized ? 2 : Integer.MAX_VALUE);
		// A mask of 0 turns auto-linking off. Linkify.ALL detects web addresses, email addresses,
		// phone numbers and map addresses.
		bodyTextView.setAutoLinkMask(params.isTextEllipsized ? 0 : Linkify.ALL);
	}
}
