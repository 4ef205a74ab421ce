/*
 * Renders one social-group comment or sub-comment into an inflated layout. initView caches the
 * child views, and applyParams then copies each Params field onto them, so initView has to run
 * before any applyParams call. The static factory picks the raw-text or HTML Params subclass from
 * the comment, and each subclass fills the body through setBodyTextFromSGC. Params flags choose
 * one of three status lines (syncing, just posted, or the comment's age) and either a compact
 * summary footer or a full footer with a sub-comment counter and a reply button. Grayed-out or
 * syncing comments are dimmed to half alpha.
 */
package com.jalladex.view.uicomponents.uiblock;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jalladex.androidutils.ImageLoader;
import com.jalladex.androidutils.UiUtils;
import com.jalladex.androidutils.app.AppBranding;
import com.jalladex.androidutils.view.actions.ClickAction;
import com.jalladex.androidutils.view.ripple.DotDrawable;
import com.jalladex.androidutils.view.uicomponents.ViewWithFlatScaledBackground;
import com.jalladex.androidutils.view.uicomponents.ViewWithRotatableFlatScaledBackground;
import com.jalladex.studentlifemobileapi.resource.SocialGroupSubComment;
import com.jalladex.studentlifemobileapi.resource.WallComment;
import com.jalladex.utils.CommonUtils;
import com.jalladex.utils.RETimeFormatter;
import com.readyeducation.vistacollege.R;

public abstract class AbstractUIBSocialGroupComment<T extends AbstractUIBSocialGroupComment.Params> extends AbstractUIBSocialPost<T> {
	
	/**
	 * Alpha applied to most child views when the comment is grayed out or still syncing.
	 */
	private static final float DISABLED_VIEWS_ALPHA = 0.5f;
	
	private View sideLineViewTransparent;
	private View sideLineViewSolid;
	
	private TextView userNameAbrevTextView;
	private TextView userNameFullTextView;
	private TextView statusTextView;
	private ViewWithRotatableFlatScaledBackground statusIconView;
	private View bodyContainer;
	private TextView footerAddedTimeTextView;
	
	private View commentsCountContainer;
	private TextView commentsCounterTextView;
	private ViewWithRotatableFlatScaledBackground countIconView;
	
	private View replyContainer;
	private ViewWithFlatScaledBackground replyIconView;
	private View bottomSpacer;
	
	/**
	 * Alpha last pushed to the child views; applyParams uses it to skip the per-view setAlpha
	 * calls when the value has not changed. It starts at 1, the default view alpha, so a first
	 * call with an undimmed comment changes nothing.
	 */
	private float lastAlpha = 1;
	
	AbstractUIBSocialGroupComment(@NonNull Context context) throws Throwable {
		super(context);
	}
	
	/**
	 * An empty HTML body selects UIBSocialGroupCommentRaw.Params, and any other value selects
	 * UIBSocialGroupCommentHTML.Params. Only SocialGroupSubComment instances get the side line, so
	 * sub-comments appear indented under their parent. The syncing and just-posted flags are
	 * chained last because those setters return Params.
	 */
	public static Params createViewParamsFromSocialGroupComment(@NonNull Context context, boolean summaryViewMode, @NonNull WallComment feedPostComment, boolean isSyncing, boolean isJustPosted) {
		Params params;
		if (CommonUtils.isEmpty(feedPostComment.getCommentHtmlText())) {
			params = new UIBSocialGroupCommentRaw.Params(context, feedPostComment);
		} else {
			params = new UIBSocialGroupCommentHTML.Params(context, feedPostComment);
		}
		
		if (feedPostComment instanceof SocialGroupSubComment) {
			params.setSideLineVisible(true);
		}
		
		params.setSummaryViewMode(summaryViewMode);
		
		return params.setSyncing(isSyncing).setJustPosted(isJustPosted);
		
	}
	
	/**
	 * Subclasses render the comment text into the body area, as raw text or as HTML to match the
	 * Params type the factory chose.
	 */
	protected abstract void setBodyTextFromSGC(@NonNull WallComment feedPostComment);
	
	@Override
	protected void applyParams(@NonNull T params) {
		super.applyParams(params);
		
		// Syncing counts as grayed, so a comment still being sent is dimmed and its counter and
		// reply controls are disabled, exactly as for an explicitly grayed-out one.
		boolean isGrayed = params.isGrayedOut || params.isSyncing;
		float alpha = isGrayed? DISABLED_VIEWS_ALPHA : 1f;
		
		int brandingColor = AppBranding.getBrandingColor(context);	
			
		if (params.sideLineVisible) {
			sideLineViewTransparent.setVisibility(View.VISIBLE);
			sideLineViewSolid.setVisibility(View.VISIBLE);
			// The wide strip gets the branding color passed through UiUtils.withAlpha with 0.2,
			// and the narrow strip gets the full color.
			sideLineViewTransparent.setBackgroundColor(UiUtils.withAlpha(brandingColor, 0.2f));
			sideLineViewSolid.setBackgroundColor(brandingColor);
		} else {
			sideLineViewTransparent.setVisibility(View.GONE);
			sideLineViewSolid.setVisibility(View.GONE);
		}
		
		WallComment feedPostComment = params.feedPostComment;
		
		String fullUserName = params.feedPostComment.getAuthorDisplayName();
		
		UiUtils.setBackgroundCompat(userNameAbrevTextView, new DotDrawable(UiUtils.getAvatarColor(context, fullUserName)));
		
		// Takes the first character after trimming, so a name of "  xyz" shows "x". A blank or
		// null name gives an empty string, which avoids charAt on an empty string.
		String userNameAbrev = CommonUtils.isBlank(fullUserName) ? "" : "" + fullUserName.trim().charAt(0);
	    userNameAbrevTextView.setText(userNameAbrev);
		userNameFullTextView.setText(fullUserName);
		
		// Status precedence is syncing, then just posted, then the plain age. In the syncing case
		// the status text is forced to full alpha so the "syncing" label stays readable while the
		// rest of the comment is dimmed.
		if (params.isSyncing) {
			statusTextView.setAlpha(1f);
			statusTextView.setText(R.string.syncing);
			statusIconView.setAllPaintColors(brandingColor);
			ImageLoader.showResource(context, statusIconView, R.drawable.sync_icon);
			statusIconView.setVisibility(View.VISIBLE);
			statusIconView.setRotateAnimationOn(true);
		} else if (params.isJustPosted) {
			statusTextView.setAlpha(alpha);
			statusTextView.setText(R.string.discussion_posted);
			statusIconView.setAllPaintColors(Color.TRANSPARENT);
			ImageLoader.showResource(context, statusIconView, R.drawable.round_check);
			statusIconView.setVisibility(View.VISIBLE);
			statusIconView.setRotateAnimationOn(false);
		} else {
			statusIconView.setVisibility(View.GONE);
			// Clears any icon left from an earlier applyParams on this view, because the age-only
			// status shows no icon.
			statusIconView.setImageBitmap(null);
			// Summary mode hides the header status; the age is shown in the footer instead.
			if (params.summaryViewMode) {
				statusTextView.setVisibility(View.GONE);
			} else {
				statusTextView.setAlpha(alpha);
				statusTextView.setVisibility(View.VISIBLE);
				statusTextView.setText(RETimeFormatter.pastMessageTimeToString(context, RETimeFormatter.Moment.fromEpochSeconds(feedPostComment.getAddedTimeEpochSeconds())));
			}
		}
		
		setBodyTextFromSGC(feedPostComment);
		
		if(params.summaryViewMode) {
			footerAddedTimeTextView.setVisibility(View.VISIBLE);
			footerAddedTimeTextView.setText(RETimeFormatter.pastMessageTimeToString(context, RETimeFormatter.Moment.fromEpochSeconds(feedPostComment.getAddedTimeEpochSeconds())));
			
			commentsCountContainer.setVisibility(View.GONE);
			countIconView.setVisibility(View.GONE);
			replyContainer.setVisibility(View.GONE);
			bottomSpacer.setVisibility(View.GONE);
		} else {
			footerAddedTimeTextView.setVisibility(View.GONE);

			// A negative sub-comment count hides both the counter and the reply button, and the
			// bottom spacer takes their place so the block keeps its bottom padding.
			if (feedPostComment.getSubCommentsCount() < 0) {
				commentsCountContainer.setVisibility(View.GONE);
				replyContainer.setVisibility(View.GONE);
				bottomSpacer.setVisibility(View.VISIBLE);
			} else {
				commentsCountContainer.setVisibility(View.VISIBLE);
				bottomSpacer.setVisibility(View.GONE);
				int iconColor;
				// With zero sub-comments the counter is disabled and its label hidden, and only a
				// light gray icon remains. No click listener is set in this branch, so one from an
				// earlier call or from setOnClickListener stays attached.
				if (feedPostComment.getSubCommentsCount() == 0) {
					commentsCountContainer.setEnabled(false);
					commentsCounterTextView.setVisibility(View.GONE);
					iconColor = UiUtils.getColorRes(context, R.color.light_gray);
				} else {
					commentsCountContainer.setEnabled(!isGrayed);
					// While children are being fetched, the counter is disabled and its listener
					// removed so a second fetch cannot start.
					if (params.isFetchingChildren) {
						commentsCountContainer.setEnabled(false);
						commentsCountContainer.setOnClickListener(null);
					} else {
						commentsCountContainer.setEnabled(!isGrayed);
						commentsCountContainer.setOnClickListener(params.onCommentsClickAction);
					}
					
					commentsCounterTextView.setVisibility(View.VISIBLE);
					commentsCounterTextView.setTextColor((params.isDisplayingChildren) ? brandingColor : UiUtils.getColorRes(context, R.color.dark_gray2));
					// The count is passed twice: once to choose the plural form and once as the
					// format argument. For example, 3 selects the "other" form and fills in 3.
					commentsCounterTextView.setText(context.getResources().getQuantityString(R.plurals.x_comments, feedPostComment.getSubCommentsCount(), feedPostComment.getSubCommentsCount()));
					iconColor = brandingColor;
				}
				// The spinning sync icon takes priority over the expanded or collapsed icon and is
				// shown even when the count is zero.
				if (params.isFetchingChildren) {
					ImageLoader.showResource(context, countIconView, R.drawable.sync_icon);
					countIconView.setRotateAnimationOn(true);
				} else {
					if (params.isDisplayingChildren) {
						countIconView.setRotateAnimationOn(false);
						ImageLoader.showResource(context, countIconView, R.drawable.vd_discussions_colured);
					} else {
						countIconView.setRotateAnimationOn(false);
						ImageLoader.showResource(context, countIconView, R.drawable.vd_discussions_grey);
					}
				}
				countIconView.setVisibility(View.VISIBLE);
				// Paint color is applied after the drawable is loaded, so the gray or branding
				// tint holds for whichever icon was just shown.
				countIconView.setAllPaintColors(iconColor);
				
				replyIconView.setAllPaintColors(brandingColor);
				// The reply button shows only when a reply action was supplied, so it never
				// appears without a handler.
				if (params.onReplyClickAction != null) {
					replyContainer.setVisibility(View.VISIBLE);
					replyContainer.setOnClickListener(params.onReplyClickAction);
				} else {
					replyContainer.setVisibility(View.GONE);
				}				
			}
		}

		// Set outside the mode branches, so the reply button's enabled state always follows the
		// grayed state, even when the button is hidden.
		replyContainer.setEnabled(!isGrayed);
		
		// Only views listed here are dimmed. The status text sets its own alpha in each branch
		// above, and the status icon is never dimmed.
		if (lastAlpha != alpha) {
			lastAlpha = alpha;
			
			sideLineViewTransparent.setAlpha(alpha);
			sideLineViewSolid.setAlpha(alpha);
			
			userNameAbrevTextView.setAlpha(alpha);
			userNameFullTextView.setAlpha(alpha);
			bodyContainer.setAlpha(alpha);
			
			footerAddedTimeTextView.setAlpha(alpha);
			
			commentsCountContainer.setAlpha(alpha);
			replyContainer.setAlpha(alpha);
			replyIconView.setAlpha(alpha);
			commentsCounterTextView.setAlpha(alpha);
			countIconView.setAlpha(alpha);
			
			bottomSpacer.setAlpha(alpha);
		}	
	}
	
	@Override
	protected void initView(View view) {
		
		//{ Side Line		
		sideLineViewTransparent = view.findViewById(R.id.component_ui_block_social_group_comment_side_line_view_transparent);
		sideLineViewSolid = view.findViewById(R.id.component_ui_block_social_group_comment_side_line_view_solid);
		sideLineViewTransparent.setVisibility(View.GONE);
		sideLineViewSolid.setVisibility(View.GONE);
		//}

		userNameAbrevTextView = (TextView)view.findViewById(R.id.component_ui_block_social_group_comment_username_abrev_textview);
		userNameFullTextView = (TextView)view.findViewById(R.id.component_ui_block_social_group_comment_username_full_textview);
		statusTextView = (TextView)view.findViewById(R.id.component_ui_block_social_group_comment_status_textview);
		statusIconView = view.findViewById(R.id.component_ui_block_social_group_comment_status_iconview);
		
		bodyContainer = view.findViewById(R.id.component_ui_block_social_group_comment_body_container);
		
		footerAddedTimeTextView = (TextView)view.findViewById(R.id.component_ui_block_social_group_comment_footer_added_time_textview);
		
		commentsCountContainer = view.findViewById(R.id.component_ui_block_social_group_comment_counter_container);
		commentsCounterTextView = (TextView)view.findViewById(R.id.component_ui_block_social_group_comment_comments_counter_textview);
		countIconView = view.findViewById(R.id.component_ui_block_social_group_comment_count_icon);
		
		replyContainer = view.findViewById(R.id.component_ui_block_social_group_comment_reply_container);
		replyIconView = view.findViewById(R.id.component_ui_block_social_group_comment_reply_icon);
		bottomSpacer = view.findViewById(R.id.component_ui_block_social_group_comment_bottom_spacer);
		bottomSpacer.setVisibility(View.GONE);
	}
	
	/**
	 * Routes the block's click listener to the sub-comment counter only. A later applyParams with
	 * a positive count replaces it with onCommentsClickAction, or with null while children are
	 * fetching.
	 */
	@Override
	public void setOnClickListener(View.OnClickListener onClickListener) {
		
		commentsCountContainer.setOnClickListener(onClickListener);
	}
	
	/**
	 * Options for one comment block. The package-private fields are read directly by applyParams,
	 * and each setter returns this so calls can be chained.
	 */
	public static abstract class Params<T extends AbstractUIBSocialGroupComment> extends AbstractUIBSocialPost.Params<T> {
		
		/**
		 * The comment being rendered, fixed at construction.
		 */
		@NonNull public final WallComment feedPostComment;
		
		boolean sideLineVisible = false;
		
		@Nullable ClickAction onReplyClickAction;
		@Nullable ClickAction onCommentsClickAction;
		
		boolean isSyncing;
		boolean isJustPosted;
		/**
		 * Marks the sub-comments as expanded, which colors the counter text and selects the
		 * colored discussions icon.
		 */
		boolean isDisplayingChildren;
		/**
		 * Marks a sub-comment fetch in progress, which shows the spinning icon and blocks counter
		 * clicks.
		 */
		boolean isFetchingChildren;
		boolean isGrayedOut;

		public Params(@NonNull Context context, @NonNull WallComment feedPostComment) {
			super(context);
			
			this.feedPostComment = feedPostComment;
		}
		
		/**
		 * Returns this without storing the action, so chains keep working. Clicks for this block
		 * are set with setOnCommentsClickAction and setOnReplyClickAction.
		 */
		@Deprecated
		@Override
		/**
		 * Not implemented yet
		 */
		public Params<T> setOnClickListener(@Nullable ClickAction onClickAction) {
			return this;
		}
		
		public Params<T> setOnCommentsClickAction(@Nullable ClickAction onCommentsClickAction) {
			this.onCommentsClickAction = onCommentsClickAction;
			return this;
		}
		
		public Params<T> setOnReplyClickAction(@Nullable ClickAction onReplyClickAction) {
			this.onReplyClickAction = onReplyClickAction;
			return this;
		}
		
		public Params<T> setSideLineVisible(boolean sideLineVisible) {
			this.sideLineVisible = sideLineVisible;
			return this;
		}
		
		public Params<T> setSyncing(boolean isSyncing) {
			this.isSyncing = isSyncing;
			return this;
		}
		
		public Params<T> setJustPosted(boolean isJustPosted) {
			this.isJustPosted = isJustPosted;
			return this;
		}
		
		public Params<T> setDisplayingChildren(boolean isDisplayingChildren) {
			this.isDisplayingChildren = isDisplayingChildren;
			return this;
		}
		
		public Params<T> setFetchingChildren(boolean isFetchingChildren) {
			this.isFetchingChildren = isFetchingChildren;
			return this;
		}
		
		public Params<T> setGrayedOut(boolean isGrayedOut) {
			this.isGrayedOut = isGrayedOut;
			return this;
		}
	}
}
