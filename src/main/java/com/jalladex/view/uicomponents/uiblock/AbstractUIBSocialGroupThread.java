/*
 * Renders a social-group discussion thread: initView caches the text and icon views, and
 * applyParams fills them from a SocialGroupThread carried in Params. The static factory builds
 * summary-mode Params, choosing the raw or HTML subclass by whether the thread has an HTML
 * message. Subclasses render the body through setBodyTextFromSGT. Summary mode hides the category
 * label and the comment counter; full mode shows both, with the counter icon tinted in the
 * branding color.
 */
package com.jalladex.view.uicomponents.uiblock;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.jalladex.androidutils.app.AppBranding;
import com.jalladex.androidutils.view.uicomponents.ViewWithFlatScaledBackground;
import com.jalladex.studentlifemobileapi.resource.SocialGroupThread;
import com.jalladex.utils.CommonUtils;
import com.jalladex.utils.RETimeFormatter;
import com.readyeducation.vistacollege.R;

public abstract class AbstractUIBSocialGroupThread<T extends AbstractUIBSocialGroupThread.Params> extends AbstractUIBSocialPost<T> {

	private TextView categoryTextView;
	private TextView titleTextView;
	private TextView addedTimeTextView;
	
	private TextView commentsCounterTextView;
	private ViewWithFlatScaledBackground countIconView;
	
	AbstractUIBSocialGroupThread(@NonNull Context context) throws Throwable {
		super(context);
	}
	
	/**
	 * Factory Params are always in summary mode. An empty message_html selects
	 * UIBSocialGroupThreadRaw.Params; any other value selects UIBSocialGroupThreadHTML.Params.
	 */
	public static Params createSummaryViewParamsFromSocialGroupThread(@NonNull Context context, @NonNull SocialGroupThread feedPostThread) {
		Params params;
		if (CommonUtils.isEmpty(feedPostThread.message_html)) {
			params = new UIBSocialGroupThreadRaw.Params(context, feedPostThread);
		} else {
			params = new UIBSocialGroupThreadHTML.Params(context, feedPostThread);
		}
		
		params.setSummaryViewMode(true);
		
		return params;
	}

	protected abstract void setBodyTextFromSGT(@NonNull SocialGroupThread socialGroupThread);
	
	@Override
	protected void applyParams(@NonNull T params) {
		super.applyParams(params);
		
		SocialGroupThread socialGroupThread = params.socialGroupThread;
		
		if (params.summaryViewMode) {
			categoryTextView.setVisibility(View.GONE);
		} else {
			categoryTextView.setVisibility(View.VISIBLE);
			categoryTextView.setText(R.string.discussion);
		}
		
		// Ellipsized threads keep the title to one line. Otherwise Integer.MAX_VALUE removes the
		// limit, which also undoes an earlier one-line setting on the same view.
		titleTextView.setMaxLines(params.isTextEllipsized ? 1 : Integer.MAX_VALUE);
		titleTextView.setText(socialGroupThread.subject);
		
		setBodyTextFromSGT(socialGroupThread);
		
		// added_time is cast to long before being turned into epoch seconds, so any fractional
		// seconds are dropped.
		addedTimeTextView.setText(RETimeFormatter.pastMessageTimeToString(context, RETimeFormatter.Moment.fromEpochSeconds((long) socialGroupThread.added_time)));
		
		if (params.summaryViewMode) {
			commentsCounterTextView.setVisibility(View.GONE);
			countIconView.setVisibility(View.GONE);
		} else {
			commentsCounterTextView.setVisibility(View.VISIBLE);
			countIconView.setVisibility(View.VISIBLE);
			// comment_count serves both as the plural selector and as the format argument, so 1
			// picks the singular form and fills in 1.
			commentsCounterTextView.setText(context.getResources().getQuantityString(R.plurals.x_discussion_threads, socialGroupThread.comment_count, socialGroupThread.comment_count));
			int brandingColor = AppBranding.getBrandingColor(context);
			// The normal, pressed and disabled colors are all set to the branding color, so the
			// icon looks the same in every state.
			countIconView.setPaintColor(brandingColor);
			countIconView.setPaintPressedColor(brandingColor);
			countIconView.setPaintDisabledColor(brandingColor);
		}
	}
	
	@Override
	protected void initView(View view) {
		categoryTextView = (TextView)view.findViewById(R.id.component_ui_block_social_group_thread_category_textview);
		titleTextView = (TextView)view.findViewById(R.id.component_ui_block_social_group_thread_title_textview);
		addedTimeTextView = (TextView)view.findViewById(R.id.component_ui_block_social_group_thread_added_time_textview);
		
		commentsCounterTextView = (TextView)view.findViewById(R.id.component_ui_block_social_group_thread_comments_counter_textview);
		countIconView = view.findViewById(R.id.component_ui_block_social_group_thread_count_icon);
	}
	
	/**
	 * Options for one thread block; isTextEllipsized is read directly by applyParams.
	 */
	public static abstract class Params<T extends AbstractUIBSocialGroupThread> extends AbstractUIBSocialPost.Params<T> {
		
		@NonNull public final SocialGroupThread socialGroupThread;
		
		boolean isTextEllipsized;
		
		public Params(@NonNull Context context, @NonNull SocialGroupThread socialGroupThread) {
			super(context);
			
			this.socialGroupThread = socialGroupThread;
		}
		
		public Params<T> setTextEllipsized(boolean isTextEllipsized) {
			this.isTextEllipsized = isTextEllipsized;
			return this;
		}
	}
}
