/*
 * Turns a paged list of wall posts or comments into list rows and routes each row's taps to the
 * matching flow. Subclasses supply every piece of post data through the abstract accessors.
 * getItemView inflates one of four layouts, chosen by loadNextPage() and hasMultipleImages(), and
 * caches a WallPostViewHolder in the row's tag. bindPostRow then fills the text, images, counts,
 * author header and buttons. Taps open the comments, likers, full-image, member and options flows.
 * A post id given at construction is scrolled to in onItemsAdded and consumed on its first bind,
 * where a fade timed from creationTime highlights it once.
 */
package com.jalladex.view.page.community.wall.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.UiThread;

import com.jalladex.androidutils.ImageLoader;
import com.jalladex.androidutils.UiUtils;
import com.jalladex.androidutils.accessibility.AccessibilityUtils;
import com.jalladex.androidutils.app.AppBranding;
import com.jalladex.androidutils.view.actions.ActionCallback;
import com.jalladex.androidutils.view.actions.ClickAction;
import com.jalladex.androidutils.view.uicomponents.RETextView;
import com.jalladex.androidutils.view.uicomponents.ViewWithFlatScaledBackground;
import com.jalladex.androidutils.view.uicomponents.listview.PagingListAdapter;
import com.jalladex.androidutils.view.uicomponents.listview.PullToRefreshListViewContainer;
import com.jalladex.androidutils.view.uicomponents.webimageview.AbstractWebImageView;
import com.jalladex.androidutils.view.uicomponents.webimageview.WebImageView;
import com.jalladex.androidutils.view.uicomponents.webimageview.WebRoundImageView;
import com.jalladex.controller.MainController;
import com.jalladex.controller.service.events.AnalyticsAction;
import com.jalladex.studentlifemobileapi.resource.Channel;
import com.jalladex.studentlifemobileapi.resource.CommunityMemberInterface;
import com.jalladex.studentlifemobileapi.resource.CommunityMemberInterface.CommunityMemberType;
import com.jalladex.studentlifemobileapi.resource.CommunityMemberInterface.UseAsMemberInfo;
import com.jalladex.studentlifemobileapi.resource.SimpleUser;
import com.jalladex.studentlifemobileapi.resource.User;
import com.jalladex.studentlifemobileapi.resource.WallPost;
import com.jalladex.studentlifemobileapi.resource.subresource.MetadataInformation;
import com.jalladex.utils.CommonUtils;
import com.jalladex.utils.RETimeFormatter;
import com.jalladex.utils.ResultCallback;
import com.jalladex.utils.cache.resolve.value.model.ResolvedValue;
import com.jalladex.utils.tuple.NonNullPair;
import com.jalladex.view.MainViewController;
import com.jalladex.view.page.BasePage;
import com.jalladex.view.page.community.CommunityPermissions;
import com.jalladex.view.page.community.wall.WhoLikedPostPage;
import com.jalladex.view.page.community.wall.interaction.WallItemDeleter;
import com.jalladex.view.page.community.wall.interaction.WallItemLikeToggler;
import com.jalladex.view.page.common.FullImagePage;
import com.jalladex.view.uicomponents.tabview.REViewPagerWrapper;
import com.jalladex.view.uicomponents.uiblock.UIBLinkPreviewsGroup;
import com.jalladex.view.uicomponents.uiblock.UIBVLinkPreviewsGroup;
import com.readyeducation.vistacollege.R;

import java.util.List;

public abstract class WallPostListAdapter<T extends WallPost> extends PagingListAdapter {
	/**
	 * Host used to build the likers, full-image and member pages this adapter opens.
	 */
	@NonNull
	final         MainViewController pageHost;
	protected final MainController   controller;
	/**
	 * Page that receives the pages opened from this adapter through openPage.
	 */
	final BasePage pageManager;

	/**
	 * Post id to scroll to and flash once. consumeHighlight sets it to null on the first bind of
	 * that post, so later scrolls and page loads neither jump nor animate again.
	 */
	private       Integer highlightedPostId;
	/**
	 * Time the adapter was built, in milliseconds. The highlight fade waits until 300 ms after
	 * this moment.
	 */
	private final long    creationTime;

	WallPostListAdapter(@NonNull MainViewController pageHost, @NonNull BasePage pageManager, @NonNull PullToRefreshListViewContainer listViewContainer, @Nullable Integer highlightedPostId) {
		super(pageHost.getController().getActivity(), listViewContainer);
		this.pageHost        = pageHost;
		this.controller      = pageHost.getController();
		this.pageManager     = pageManager;
		this.highlightedPostId = highlightedPostId;

		this.creationTime = System.currentTimeMillis();

		listViewContainer.setBackgroundColor(UiUtils.getColorRes(controller.getActivity(), R.color.very_light_gray));
	}

	// ------------ methods to implement to work with subclasses ------------
	
	protected abstract int getPostId(T post);
	/**
	 * Key used for item ids and analytics extras. It defaults to the post id, and subclasses can
	 * override it where the id alone is not unique.
	 */
	protected int getPostKey(T post) {
		return getPostId(post);
	}

	/**
	 * Must return epoch seconds, because WallPostViewHolder.setPostDate reads it with
	 * Moment.fromEpochSeconds.
	 */
	protected abstract long getPostDate(@NonNull T post);
	protected abstract int getLikeCount(T post);
	protected abstract int getCommentCount(T post);
	protected abstract boolean hasUserBadge(T post);
	protected abstract boolean hasImage(T post);
	protected abstract String getImageThumbUrl(T post);
	protected abstract List<String> getImageUrls(T post);
	protected abstract String getFullImageUrl(T post);
	protected abstract List<String> getFullImageUrls(T post);
	/**
	 * Picks between the single-image and the pager layouts, and between the two image-binding
	 * branches in bindPostRow.
	 */
	protected abstract boolean hasMultipleImages(T post);
	protected abstract boolean isLiked(T post);
	protected abstract String getMessage(T post);
	protected abstract int getUserId(@NonNull T post);
	@NonNull
	protected abstract CommunityMemberType getMemberType(@NonNull T post);
	protected abstract List<MetadataInformation> getLinkMetadata(T post);
	protected abstract String getAvatarUrl(T post);
	@Nullable
	protected abstract ImageLoader.ImageSource getCategoryIcon(T post);
	protected abstract CharSequence getCategoryText(T post);
	protected abstract boolean isFlagged(T post);
	protected abstract boolean canComment(T post);
	protected abstract boolean canLike(T post);
	@NonNull
	protected abstract WallItemLikeToggler getLikeAction(@NonNull T post);

	protected abstract void editPost(@NonNull T post);
	protected abstract WallItemDeleter createDeleter(@NonNull T post);
	protected abstract void flagPost(T post);
	protected abstract void openCommentsPage(T post);

	protected abstract CharSequence getUserName(T post);
	/**
	 * Besides its paging role, a true result here also selects the comment layouts, the comment
	 * label for editing, the comment variant of the like icons and the removal of the like button
	 * background.
	 */
	protected abstract boolean loadNextPage();
	/**
	 * Used by the likers page with skip and take already adjusted when the current user is
	 * prepended locally.
	 */
	protected abstract void loadPostLikers(@NonNull T post, int skip, int take, @NonNull ResultCallback<List<CommunityMemberInterface>> resultCallback);

	// ------------ key methods ------------
	
	@Override
	protected int getItemId(Object item) {
		// The list identifies rows by getPostKey, not getPostId, so a subclass that overrides the
		// key changes item identity too.
		return getPostKey((T) item);
	}

	@Override
	protected int getInitialPageSize() {
		// Number of items requested for the first page.
		return 50;
	
	}
	
	/**
	 * Scans the loaded items for the highlighted id and returns its index among items, not
	 * counting list headers. It returns null when no id is pending, when the post is not loaded
	 * yet, or when the scan throws.
	 */
	@Nullable
	Integer getHighlightedPosition() {
		if (highlightedPostId != null) {
			try {
				for (int i = 0; i < getCount(); i++) {
					T post = (T) getItem(i);
					if (highlightedPostId.equals(getPostId(post))) {
						return i;
					}
				}
			}catch(Throwable e) {e.printStackTrace();};
		}
		return null;
	}
	
	@UiThread
	@Override
	protected void onItemsAdded(int firstItemPosition, int count) {
		Integer pos = getHighlightedPosition();
		if (pos != null) {
			// Header rows come before the items in the ListView, so their count is added. For
			// example, with one header and the post at index 4, the selection becomes row 5.
			listView.setSelection(Math.max(0, pos + listView.getHeaderViewsCount()));
		}
	}
	

	@Override
	protected boolean isSelectableItem(int itemPosition) {
		return true;
	}
	
	
	public void onPause() {
	}

	@SuppressWarnings("unchecked")
	@Override
	protected View getItemView(int position, Object item, ViewGroup parent, View convertView) {
		// Bridges the untyped adapter callback to the typed overload, so subclasses can override
		// it with T.
		return getItemView(position, (T) item, parent, convertView);
	}

	protected View getItemView(final int position, final T post, final ViewGroup parent, View convertView) {
		// A recycled ProgressBar row has no WallPostViewHolder tag, so it is replaced by a freshly
		// inflated post layout just like a missing view.
		if (convertView == null || convertView instanceof ProgressBar) {
			convertView = controller.getActivity().getLayoutInflater().inflate(getLayoutForType(position), parent, false);
			convertView.setTag(new WallPostViewHolder(convertView));
		}

		final WallPostViewHolder holder = (WallPostViewHolder) convertView.getTag();

		bindPostViews(post, holder);

		// highlight
		boolean highlight = consumeHighlight(post);

		// A recycled row may still be running another post's fade, so the animation is cleared and
		// the background reset to white.
		if (!highlight) {
			holder.rootView.clearAnimation();
			holder.rootView.setBackgroundColor(Color.WHITE);
		} else {
			holder.rootView.setBackgroundColor(Color.WHITE);

			// The fade runs from the app's branding color to white.
			int brandingColor = AppBranding.getBrandingColor(controller.getActivity());
			final int red = Color.red(brandingColor);
			final int green = Color.green(brandingColor);
			final int blue = Color.blue(brandingColor);

			final long initDelay = 300;
			final long fadeDuration = 1200;

			// The AlphaAnimation from 0 to 0 serves only as a timer. applyTransformation moves
			// each channel linearly toward 255. For example, a red channel of 40 at
			// interpolatedTime 0.5 gives 40 + 215 × 0.5 = 147.
			Animation animation = new AlphaAnimation(0, 0) {
				@Override
				protected void applyTransformation(float interpolatedTime, Transformation t) {
					int r = (int) (red + ((255 - red) * interpolatedTime));
					int g = (int) (green + ((255 - green) * interpolatedTime));
					int b = (int) (blue + ((255 - blue) * interpolatedTime));
					int color = Color.argb(255, r, g, b);

					holder.rootView.setBackgroundColor(color);
				}
			};

			long curTime = System.currentTimeMillis();

			// Rows bound soon after the adapter is built wait out the rest of the 300 ms. A bind
			// 100 ms after creation gets a 200 ms start offset, while a later bind starts at once.
			if (curTime < creationTime + initDelay) {
				long diff = (creationTime + initDelay) - curTime;
				if (diff > 0) {
					animation.setStartOffset(diff);
				}
			}

			animation.setDuration(fadeDuration);
			// With no fill after the end, the view returns to the white background set above.
			animation.setFillAfter(false);

			holder.rootView.startAnimation(animation);
		}

		return convertView;
	}
	
	/**
	 * Returns true at most once for the pending id, so only the first bind of that post animates.
	 */
	private boolean consumeHighlight(T post) {
		Integer myHighlightedId = highlightedPostId;
		if (myHighlightedId != null && myHighlightedId.equals(getPostId(post))) {
			highlightedPostId = null;
			return true;
		}
		return false;
	}

	/**
	 * Despite its name, the argument is a list position. Its view type is mapped to a layout: 0
	 * single-image post, 1 multi-image post, 2 single-image comment, anything else multi-image
	 * comment.
	 */
	final int getLayoutForType(int type) {
		int typeLayout;
		int viewType = getItemViewType(type);

		if (viewType == 0) {
			typeLayout = R.layout.component_wallpost;
		} else if (viewType == 1) {
			typeLayout = R.layout.component_wallpost_multi_images;
		} else if (viewType == 2) {
			typeLayout = R.layout.component_post_comment;
		} else {
			typeLayout = R.layout.component_post_comment_multi_images;
		}

		return typeLayout;
	}

	/**
	 * Opens a likers page whose loader wraps loadPostLikers. When currentUser is given, because
	 * the post is liked, that user is prepended on the page where skip is 1 and the server request
	 * shrinks by one. For example, skip 1 and take 20 request skip 1 and limit 19, then add the
	 * user, giving 20 rows. Skip 21 and take 20 request skip 20 and limit 19.
	 */
	private void openLikersPage(final T post, final User currentUser) {
		WhoLikedPostPage likersPage = new WhoLikedPostPage(pageHost) {

			@Override
			protected void loadLikers(int skip, int take, @NonNull final ResultCallback<List<CommunityMemberInterface>> callback) {
				int p_skip = skip;
				int p_limit = take;

				if (currentUser != null) { // substract the possible current user list member added)
					if (p_skip != 1) {
						p_skip--;
					}
					p_limit--;
				}

				loadPostLikers(post, p_skip, p_limit, new ResultCallback<List<CommunityMemberInterface>>() {
					@Override
					public void result(@Nullable List<CommunityMemberInterface> result) {
						if (result == null) {
							callback.result(null);
						} else {
							if (currentUser != null && skip == 1) {
								// Builds the current user's list entry from local session data
								// instead of server results.
								result.add(0, new SimpleUser(currentUser.id, currentUser.username, currentUser.avatar_thumb_url, currentUser.related_cc_admin_data));
							}
							callback.result(result);
						}
					}
				});
			}
		};

		pageManager.openPage(likersPage);
	}

	private void bindPostViews(T post, WallPostViewHolder holder) {
		// The flagged argument is always false here, so a flagged post shows the hint text in
		// place of its message and images.
		boolean flaggedPost = false;
		bindPostRow(post, holder, flaggedPost);
	}
	
	private void updateLikeAndCommentCount(final T post, boolean likedPost, boolean hasImages, int likeCount, int commentCount, final WallPostViewHolder holder) {
		// drawable resource ids of the like icon, comment variant first
		int likedIconResource;
		int colorResource;
		if (likedPost) {
			likedIconResource = 
					loadNextPage()
					? 2131231307
					: 2131231305;
			colorResource = AppBranding.getBrandingColor(controller.getActivity());
		} else {
			likedIconResource = 
					loadNextPage()
					? 2131231306
					: 2131231304;
			colorResource = UiUtils.getColorRes(controller.getActivity(), R.color.dark_gray3);;
		}
		
		// The like icon and label are optional views, so layouts that lack them skip the coloring.
		if (holder.likeButtonIcon != null) {
			ImageLoader.showResource(controller.getActivity(), holder.likeButtonIcon, likedIconResource );
			holder.likeButtonIcon.setPaintColor(colorResource);
		}
		if (holder.likeButtonText != null) {
			holder.likeButtonText.setTextColor(colorResource);
		}

		// With zero likes the count button is hidden, so it can't open an empty likers page.
		if (likeCount > 0) {
			holder.likeCountButton.setVisibility(View.VISIBLE);
			String likeCountString = controller.getActivity().getResources().getQuantityString(R.plurals.x_likes, likeCount, likeCount);
			AccessibilityUtils.setContentDescription(holder.likeCountButton, likeCountString);
			holder.likeCountText.setText(likeCountString);
			holder.likeCountButton.setOnClickListener(new ClickAction(AnalyticsAction.FEED_LIKE_DETAILS_BUTTON) {
				@Override
				public void onClickImpl(View v, @NonNull ActionCallback callback) {
					int postKey = getPostKey(post);
					// The current user is passed only when the post is liked, so the likers page
					// prepends them only in that case.
					openLikersPage(post, isLiked(post) ? controller.getUserService().getCurrentUser() : null);
					callback.performWithExtra(postKey);
				}
			});
		} else {
			holder.likeCountButton.setVisibility(View.GONE);
		}
		
		if (holder.likeAndCommentCountContainer != null) {
			
			ViewGroup.LayoutParams layoutParameters = holder.likeAndCommentCountContainer.getLayoutParams();
			if (layoutParameters != null) {
				int newHeightDp = 0;
				// Height of the counts strip: 38 dp when there are likes or comments. Otherwise it
				// is 0 dp under images and 8 dp as spacing under plain text.
				if (likeCount == 0 && commentCount == 0) {
					newHeightDp  = hasImages ? 0 : 8;
				} else {
					newHeightDp = 38;
				}

				layoutParameters.height = (int) UiUtils.dpToPx(controller.getActivity(), newHeightDp); // dp 
				holder.likeAndCommentCountContainer.setLayoutParams(layoutParameters);
			}
		}
	}
	
	/**
	 * A post is the viewer's own when its author matches the identity in use. While acting as
	 * another member (use-as data present) that member's type and id must match. Otherwise the
	 * author must be a USER with the current user's id, and a missing user means the post is not
	 * theirs.
	 */
	final boolean isOwnPost(T post) {
		NonNullPair<UseAsMemberInfo, List<Channel>> useAsInfo = controller.getUserSession().getGroupModel().getUseAsMemberData();
		if (useAsInfo == null) {
			User currentUser = controller.getUserService().getCurrentUser();
			if (currentUser == null) {
				return false;
			}

			return getMemberType(post) == CommunityMemberType.USER && (currentUser.id == getUserId(post));
		} else {
			return getMemberType(post) == useAsInfo.getFirst().memberType && useAsInfo.getFirst().memberId == getUserId(post);
		}
	}
	
	boolean canEdit(T post) {
		return isOwnPost(post);
	}

	boolean canDelete(T post) {
		return isOwnPost(post);
	}

	/**
	 * Own posts can be edited and deleted, and others' posts can be flagged, so each post gets at
	 * least one option under these base rules.
	 */
	boolean canFlag(T post) {
		return !isOwnPost(post);
	}

	private void onLikeClicked(@NonNull T post) {
		WallItemLikeToggler toggler = getLikeAction(post);
		// The toggler receives this adapter so it can update the list after the like changes.
		toggler.like(this);
	}

	/**
	 * Builds the options sheet: edit for own posts, delete for own posts, and flag only when
	 * delete is not offered. Delete and flag both ask for confirmation before acting.
	 */
	private void showPostOptions(final T post) {
		UiUtils.ChoiceDialogBuilder builder = new UiUtils.ChoiceDialogBuilder(controller.getActivity(), UiUtils.ChoiceDialogStyle.MULTI_CHOICE_DIALOG_STYLE_OVERFLOW_BOTTOM);

		if (canEdit(post)) {
			builder.addItem(AnalyticsAction.DIALOG_OPTION_EDIT_POST).setLabelResId(loadNextPage() ? R.string.edit_comment_action : R.string.edit_post).setAction(new Runnable() {
				@Override
				public void run() {
					editPost(post);
				}
			});
		}

		if (canDelete(post)) {
			builder.addItem(AnalyticsAction.DIALOG_OPTION_DELETE).setLabelResId(R.string.delete).setStyle(UiUtils.ChoiceItemStyle.LIGHT_RED_ROUNDED).setAction(new Runnable() {
				@Override
				public void run() {
					Runnable confirmedAction = new Runnable() {
						@Override
						public void run() {
							deletePost(post);
						}
					};
					UiUtils.showDialog(new UiUtils.DialogBuilder(controller.getActivity())
							.setTitleResId(R.string.question_confirm_delete_title).setMessageResId(R.string.question_confirm_delete_message)
							.setYesTextResId(R.string.yes).setNoTextResId(R.string.no).setYesAction(confirmedAction));
				}
			});
		} else if (canFlag(post)) {
			builder.addItem(AnalyticsAction.DIALOG_OPTION_FLAG_POST).setLabelResId(R.string.flag_post).setStyle(UiUtils.ChoiceItemStyle.LIGHT_RED_ROUNDED).setAction(new Runnable() {
				@Override
				public void run() {
					Runnable confirmedAction = new Runnable() {
						@Override
						public void run() {
							flagPost(post);
						}
					};
					UiUtils.showDialog(new UiUtils.DialogBuilder(controller.getActivity())
							.setTitleResId(R.string.question_confirm_flag_post_title).setMessageResId(R.string.question_confirm_flag_post_message)
							.setYesTextResId(R.string.yes).setNoTextResId(R.string.no).setYesAction(confirmedAction));
				}
			});
		}

		UiUtils.showChoiceDialog(builder);
	}
	
	private void deletePost(@NonNull T post) {
		WallItemDeleter deleter = createDeleter(post);
		// The deleter receives this adapter so it can update the list after removal.
		deleter.deleteItem(this);
	}

	/**
	 * Returns view types 0 to 3, which must stay in step with getLayoutForType and the count of 4
	 * in getViewTypeCount.
	 */
	int getViewTypeForPost(@Nullable T post) {
		int retVal;
		
		if (loadNextPage()) {
			retVal = hasMultipleImages(post) ? 3 : 2;
		} else {
			retVal = hasMultipleImages(post) ? 1 : 0;
		}

		return retVal;
	}
	
	@Override
	public int getItemViewType(int pos) {
		T item = (T) getItem(pos);
		return getViewTypeForPost(item);
	}

	@Override
	public int getViewTypeCount() {
		return 4;
	}
	
	@NonNull
	private ResolvedValue buildAnalyticsParams(@NonNull T post) {
		return new ResolvedValue(getPostKey(post));
	}

	/**
	 * Binds every holder view for one post. Optional holder views are null-checked because the
	 * four layouts don't all contain them. Each listener is replaced on every bind, so it always
	 * refers to the current post.
	 */
	void bindPostRow(@NonNull final T post, final WallPostViewHolder holder, boolean flaggedPost) {
		// Shared by the comments-count button and the comment button. It opens the post's
		// comments, hides the keyboard and logs the post id.
		ClickAction openPostPageAction = new ClickAction(AnalyticsAction.ROW_SELECTION) {
			@Override
			public void onClickImpl(View v, @NonNull ActionCallback callback) {
				openCommentsPage(post);
				UiUtils.hideKeyboard(controller.getActivity(), v);
				callback.performWithExtra(getPostId(post));
			};
		};
		
		int likeCount = getLikeCount(post);
		int commentCount = getCommentCount(post);
		boolean showFlaggedHint = !flaggedPost && isFlagged(post);
		// A flagged post hides its images together with its message, so the images count as absent
		// for layout and separator purposes.
		boolean hasImages = hasImage(post) && !showFlaggedHint;
		
		if (holder.commentsCountButton != null) {
			holder.commentsCountButton.setOnClickListener(openPostPageAction);

			if (commentCount < 1) {
				holder.commentsCountButton.setVisibility(View.GONE);
			} else {
				holder.commentsCountButton.setVisibility(View.VISIBLE);
				String commentsString = controller.getActivity().getResources().getQuantityString(R.plurals.x_comments, commentCount, commentCount);
				holder.commentsCountButton.setText(commentsString);	
			}
		}

		if (holder.likeButton != null) {
			if (canLike(post)) {
				holder.likeButton.setVisibility(View.VISIBLE);
			} else {
				holder.likeButton.setVisibility(View.GONE);
			}
		}
		if (holder.commentButton != null) {
			holder.commentButton.setOnClickListener(openPostPageAction);
			
			if (canComment(post)) {
				holder.commentButton.setVisibility(View.VISIBLE);
			} else {
				holder.commentButton.setVisibility(View.GONE);
			}
		}

		// Runs after hasImages is known, because the height of the counts strip depends on it.
		updateLikeAndCommentCount(post, isLiked(post), hasImages, likeCount, commentCount, holder);

		String message = getMessage(post);
		boolean hasMessage = !CommonUtils.isBlank(message);

		if (showFlaggedHint) {
			holder.messageText.setVisibility(View.VISIBLE);

			holder.messageText.setTextColor(UiUtils.getColorRes(controller.getActivity(), R.color.gray));
			holder.messageText.setText(R.string.social_wall_message_flagged_hint_text);
		} else if (hasMessage) {
			holder.messageText.setVisibility(View.VISIBLE);

			holder.messageText.setTextColor(UiUtils.getColorRes(controller.getActivity(), R.color.dark_gray3));
			holder.messageText.setText(message);

			// Link taps in the message are logged with the post key.
			holder.messageText.setLinkClickAnalyticsActionParams(buildAnalyticsParams(post));
		} else {
			holder.messageText.setVisibility(View.GONE);
		}

		if (hasImages) {
			holder.messageImageContainer.setVisibility(View.VISIBLE);

			if (hasMultipleImages(post)) {
				if (holder.messageImages != null) {
					// Pages are rebuilt on each bind, because a recycled pager may still hold
					// another post's images.
					holder.messageImages.clearPages();

					for (String url : getImageUrls(post)) {
						WebImageView wiv = new WebImageView(controller.getActivity());
						wiv.setScaleType(ImageView.ScaleType.CENTER_CROP);
						wiv.setBitmapUrl(url);
						wiv.setOnClickListener(new ClickAction(AnalyticsAction.IMAGE_FULLSCREEN_CLICK) {
							@Override
							public void onClickImpl(View v, @NonNull ActionCallback callback) {
								// The page shown in the pager picks the full-size URL, so
								// getFullImageUrls must list images in the same order and number
								// as getImageUrls.
								String fullImageUrl = getFullImageUrls(post).get(holder.messageImages.getCurrentPageByIndex());
								pageManager.openPage(new FullImagePage(pageHost, fullImageUrl));
								callback.performWithExtra(getPostId(post));
							}
						});
						

						holder.messageImages.addPage(wiv);
					}
				}
			} else {
				if (holder.messageImage != null) {
					holder.messageImage.setBitmapUrl(getImageThumbUrl(post));
				}
				
				holder.messageImageContainer.setOnClickListener(new ClickAction(AnalyticsAction.IMAGE_FULLSCREEN_CLICK) {
					@Override
					public void onClickImpl(View v, @NonNull ActionCallback callback) {
						pageManager.openPage(new FullImagePage(pageHost, getFullImageUrl(post)));
						callback.performWithExtra(getPostId(post));
					};
				});
			}
		} else {
			holder.messageImageContainer.setVisibility(View.GONE);

			if (holder.messageImage != null) {
				// Clears image URLs left from a recycled row, since the container is hidden.
				holder.messageImage.setBitmapUrl(null);
			}

			if (holder.messageImages != null) {
				holder.messageImages.clearPages();
			}
		}
		
		if (holder.linksPreview != null) {
			holder.linksPreview.setParams(new UIBLinkPreviewsGroup.Params(getContext())
					.setLinksMetadataList(getLinkMetadata(post))
					.setLinkClickAnalyticsActionParams(buildAnalyticsParams(post)));
		}
		
		// The separator appears only when both text and images are shown.
		holder.contentSeparator.setVisibility((hasMessage && hasImages) ? View.VISIBLE : View.GONE);

		holder.setPostDate(controller.getActivity(), getPostDate(post));
		

		holder.userNameText.setText(getUserName(post));
		
		if (holder.categoryIcon != null) {
			ImageLoader.ImageSource categoryImage = getCategoryIcon(post);
			if (categoryImage == null) {
				holder.categoryIcon.setVisibility(View.GONE);
			} else {
				holder.categoryIcon.setVisibility(View.VISIBLE);
				holder.categoryIcon.setImage(categoryImage);
			}
		}
		
		if (holder.categoryText != null) {
			CharSequence categoryText = getCategoryText(post);
			if (categoryText == null) {
				holder.categoryText.setVisibility(View.GONE);
			} else {
				holder.categoryText.setVisibility(View.VISIBLE);
				holder.categoryText.setText(categoryText);
			}
		}

		// Reset to null before the new URL, so each bind starts from an empty avatar.
		holder.userProfileImage.setBitmapUrl(null);
		holder.userProfileImage.setBitmapUrl(getAvatarUrl(post));
		
		holder.userBadge.setVisibility(hasUserBadge(post) ? View.VISIBLE : View.GONE);
		
		int userId = getUserId(post);
		// Only a positive author id links to a member page. Otherwise the header is disabled and
		// hidden from accessibility, descendants included.
		if (userId > 0) { 
			holder.userProfileContainer.setEnabled(true);
			holder.userProfileContainer.setOnClickListener(new ClickAction(AnalyticsAction.FEED_USER) {
				@Override
				public void onClickImpl(View v, @NonNull ActionCallback callback) {
					CommunityMemberType memberType = getMemberType(post);

					CommunityPermissions.openMemberPage(pageHost, memberType, userId);

					callback.performDefault();
				}
			});

			AccessibilityUtils.setImportance(holder.userProfileContainer, AccessibilityUtils.ImportantForAccessibility.AUTO);

		} else {
			holder.userProfileContainer.setEnabled(false);
			holder.userProfileContainer.setOnClickListener(null);

			AccessibilityUtils.setImportance(holder.userProfileContainer, AccessibilityUtils.ImportantForAccessibility.NO_HIDE_DESCENDANTS);
		}

		if (holder.likeButton != null) {
			// In the comment variant, any background on the like button is removed.
			if (loadNextPage()) { 
				if (holder.likeButton.getBackground() != null) {
					UiUtils.setBackgroundCompat(holder.likeButton, (Drawable) null);
				}
			}
			holder.likeButton.setOnClickListener(new ClickAction(AnalyticsAction.THREAD_COMMENT_LIKE) {
				@Override
				public void onClickImpl(View v, @NonNull ActionCallback callback) {
					onLikeClicked(post);

					callback.performDefault();
				}
			});
		}

		// The more button appears only when at least one option would be listed in
		// showPostOptions.
		if (canEdit(post) || canDelete(post) || canFlag(post)) {
			holder.moreButton.setVisibility(View.VISIBLE);
			holder.moreButton.setOnClickListener(new ClickAction(AnalyticsAction.MORE_BUTTON) {
				@Override
				public void onClickImpl(View v, @NonNull ActionCallback callback) {
					showPostOptions(post);

					callback.performDefault();
				}
			});
		} else {
			holder.moreButton.setVisibility(View.GONE);
		}
	}

	static class WallPostViewHolder {
		final View rootView;

		@Nullable final View bottomButtonsContainer;
		final          View topSeparator;
		@Nullable final View commentButton;
		@Nullable final TextView commentsCountButton;

		final View moreButton;
		@Nullable final View likeButton;
		@Nullable final ViewWithFlatScaledBackground likeButtonIcon;
		@Nullable final TextView likeButtonText;
		
		@Nullable final View likeAndCommentCountContainer;
		final          View likeCountButton;
		final          TextView likeCountText;

		final View contentSeparator;

		final RETextView messageText;

		final View messageImageContainer;
		@Nullable final WebImageView messageImage;
		@Nullable final REViewPagerWrapper messageImages;
		@Nullable final UIBVLinkPreviewsGroup linksPreview;

		private final TextView postDateText;
		final         TextView userNameText;
		@Nullable final AbstractWebImageView categoryIcon;
		@Nullable final TextView categoryText;
		
		final         WebRoundImageView userProfileImage;
		final         View  userBadge;
		final View userProfileContainer;

		WallPostViewHolder(View convertView) {
			rootView = convertView;
			topSeparator = rootView.findViewById(R.id.component_wallpost_top_separator);
			
			// extra button
			bottomButtonsContainer = rootView.findViewById(R.id.component_wallpost_bottom_buttons_container);
			commentButton = convertView.findViewById(R.id.component_wallpost_comment_button);
			
			commentsCountButton = (TextView) convertView.findViewById(R.id.component_wallpost_comments_count_button);
			moreButton = convertView.findViewById(R.id.component_wallpost_more_button);
			likeButton = convertView.findViewById(R.id.component_wallpost_like_button);
			likeButtonIcon = (ViewWithFlatScaledBackground) convertView.findViewById(R.id.component_wallpost_like_button_icon);
			likeButtonText = (TextView) convertView.findViewById(R.id.component_wallpost_like_button_text);
			
			likeAndCommentCountContainer = rootView.findViewById(R.id.component_wallpost_like_and_comment_count_container);
			likeCountButton = convertView.findViewById(R.id.component_wallpost_like_count_button);
			likeCountText = (TextView) convertView.findViewById(R.id.component_wallpost_like_count_button_text);
			
			// message
			messageText = (RETextView) convertView.findViewById(R.id.component_wallpost_message_content_text);
			messageImageContainer = convertView.findViewById(R.id.component_wallpost_message_image_container);
			messageImage = (WebImageView) convertView.findViewById(R.id.component_wallpost_message_image);
			messageImages = (REViewPagerWrapper) convertView.findViewById(R.id.component_wallpost_message_images);
			linksPreview = (UIBVLinkPreviewsGroup) convertView.findViewById(R.id.component_wallpost_links_preview);
			contentSeparator = convertView.findViewById(R.id.component_wallpost_message_content_image_text_separator);
			
			// header
			postDateText = (TextView) convertView.findViewById(R.id.component_wallpost_post_date_text);
			userNameText = (TextView) convertView.findViewById(R.id.component_wallpost_user_name_text);
			categoryIcon = (AbstractWebImageView) convertView.findViewById(R.id.component_wallpost_post_category_icon);
			categoryText = (TextView) convertView.findViewById(R.id.component_wallpost_category_text);

			userProfileImage = (WebRoundImageView) convertView.findViewById(R.id.component_wallpost_user_profile_image);
			userBadge = convertView.findViewById(R.id.component_wallpost_user_profile_image_badge);
			userProfileContainer = convertView.findViewById(R.id.component_wallpost_user_profile_picture_and_text_container);
			
			// Content descriptions are set only when a MainController can be resolved from the
			// row's context.
			if (MainController.fromContext(rootView.getContext()) != null) {
				AccessibilityUtils.setContentDescriptionFromRes(likeButton, R.string.like);
				AccessibilityUtils.setContentDescriptionFromRes(commentButton, R.string.comment);
				AccessibilityUtils.setContentDescriptionFromRes(userProfileContainer, R.string.accessibility_go_to_the_user_profile);
			}
		}

		/**
		 * The date is read as epoch seconds and shown as a relative past time.
		 */
		void setPostDate(@NonNull Context context, long postDate) {
			RETimeFormatter.Moment moment = RETimeFormatter.Moment.fromEpochSeconds(postDate);
	
			postDateText.setText(RETimeFormatter.pastMessageTimeToString(context, moment));
		}
	}
}
