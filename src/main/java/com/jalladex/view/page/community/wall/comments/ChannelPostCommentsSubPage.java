/*
 * Shows the comments of one channel post, together with a composer footer. The post is resolved by
 * ChannelPostLookup in initComponents. On success setUpViews runs on the UI thread; on failure the
 * page closes. The title starts as "loading". It becomes "comments" or "wall post" depending on
 * whether CommunityPermissions allows sub-level posts in the post's channel. The same check sets
 * the footer's visibility and is repeated on focus and on each reload. The notification ids and
 * the analytics extra id come from the lookup's cached post, so they are empty until it loads.
 */
package com.jalladex.view.page.community.wall.comments;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jalladex.androidutils.ReversedListAdapter;
import com.jalladex.androidutils.view.uicomponents.listview.PullToRefreshListViewContainer;
import com.jalladex.controller.service.NotificationHelper;
import com.jalladex.controller.service.events.AnalyticsContext;
import com.jalladex.listeners.EmptyPageListener;
import com.jalladex.studentlifemobileapi.resource.ChannelComment;
import com.jalladex.studentlifemobileapi.resource.ChannelPost;
import com.jalladex.studentlifemobileapi.resource.request.callback.AbstractRequestCallBack;
import com.jalladex.studentlifemobileapi.resource.request.edit.post.callback.PostRequestCallBack;
import com.jalladex.studentlifemobileapi.resource.request.get.callback.GetRequestCallBack;
import com.jalladex.utils.tuple.NonNullPair;
import com.jalladex.view.MainViewController;
import com.jalladex.view.page.community.CommunityPermissions;
import com.jalladex.view.page.community.wall.WallBasePage;
import com.jalladex.view.page.community.wall.adapter.ChannelPostWallPage;
import com.jalladex.view.page.community.wall.adapter.ChannelWallList;
import com.readyeducation.vistacollege.R;

import java.util.List;

public final class ChannelPostCommentsSubPage extends WallBasePage {
	
	/**
	 * Resolves and caches the post; getPost returns null until load succeeds, unless the lookup
	 * was built from a post.
	 */
	@NonNull
	private final ChannelPostLookup postLookup;
	private       ChannelPostWallPage commentsView;
	private final ChannelWallList commentsController;
	private WriteNewCommentFooterView footerView;
	
	public ChannelPostCommentsSubPage(MainViewController _mainView, @NonNull ChannelPostLookup _postLookup) {
		// The wall id is the lookup's contextId, which only ChannelPostLookup.forCommentId sets.
		super(_mainView, _postLookup.contextId);
		
		postLookup = _postLookup;
		// Presenter given to the comment list; loading goes through the list page, so loadPage
		// here does nothing.
		commentsController = new ChannelWallList(mainView, this, new PullToRefreshListViewContainer(controller.getActivity()), null) {
			
			@Override
			protected void loadPage(int _limit, int _offset, @NonNull Runnable _callback, @NonNull Runnable _errorCallback) {
				//Nothing
			}
		};
		// Registered in the constructor, before setUpViews assigns commentsView.
		addModelListener(new EmptyPageListener() {
			
			@Override
			public void onChannelCommentRemoved(@NonNull final ChannelComment _channelComment) {
				// Events are dropped while no post is cached, or when the comment's parent_post_id
				// is not this post's id.
				final ChannelPost post = postLookup.getPost();
				if (post == null) return;
				if (_channelComment.parent_post_id != post.id) return;
				
				controller.getActivity().runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						commentsView.prependItem(_channelComment);
					}
				});
			}
		});
	}
	
	
	/**
	 * Takes the channel id and parent post id from the lookup's cached post at the moment of
	 * sending.
	 */
	private @NonNull AbstractRequestCallBack<?> requestNewComment(String message, @NonNull List<String> image_urls) {
		ChannelPost post = postLookup.getPost();
		int channel_id;
		int parent_post_id;
		if (post == null) {
			channel_id = 0;
			parent_post_id = 0;
		} else {
			channel_id = post.channel_id;
			parent_post_id = post.id;
		}
		
		PostRequestCallBack request = new PostRequestCallBack<>();
		controller.getApiManager().postChannelComment(channel_id, parent_post_id, message, image_urls, request);
		return request;
	}
	
	/**
	 * Must run on the UI thread with the loaded post; the footer must exist before the focus
	 * listener and reload can update it.
	 */
	private void setUpViews(View _rootView, @NonNull ChannelPost post) {
		footerView = _rootView.findViewById(R.id.campus_feed_thread_comments_write_new_comment_footer_view);
		footerView.setUpComposer(controller, this, _rootView, new WriteNewCommentFooterView.CommentSubmitter() {
			
			@Override
			protected @NonNull AbstractRequestCallBack<?> createRequest(String message, @NonNull List<String> image_urls) {
				return requestNewComment(message, image_urls);
			}
			
			@Override
			protected Integer getMaxLength() {
				// Fixed limit of 750, where the campus and group pages ask getPostCharLimit.
				return 750;
			}
		});
		// Each focus re-checks the permission, so the footer and title follow changes made while
		// the page was away.
		addModelListener(new EmptyPageListener() {
			
			@Override
			public void onFocus() {
				refreshFooterAsync(post);
			}
		});
		PullToRefreshListViewContainer listviewContainerView = _rootView.findViewById(R.id.campus_feed_thread_comments_list);
		// Wraps reload so the footer and title are refreshed before each reload.
		commentsView = new ChannelPostWallPage(mainView, this, listviewContainerView, commentsController, post, wallId) {
			
			@Override
			public void reload(Runnable _callback) {
				refreshFooterAsync(post);
				super.reload(_callback);
			}
		};
		listviewContainerView.setAdapter(new ReversedListAdapter(commentsView));
		commentsView.refresh();
		
		setWaitViewVisible(false);
	}
	
	/**
	 * Posted to the UI thread because it changes views and can be reached from the focus and
	 * reload callbacks.
	 */
	private void refreshFooterAsync(final ChannelPost _post) {
		controller.getActivity().runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				updateFooterAndTitle(_post);
			}
		});
	}
	
	/**
	 * Example: if canCreateSubLevelPost is false for the post's channel_id, the footer is GONE and
	 * the title becomes wall_post; otherwise the footer is VISIBLE and the title is comments.
	 */
	private void updateFooterAndTitle(@NonNull ChannelPost _post) {
		int titleStringId;
		if (CommunityPermissions.canCreateSubLevelPost(controller, Integer.valueOf(_post.channel_id))) {
			footerView.setVisibility(View.VISIBLE);
			titleStringId = R.string.comments;
		} else {
			footerView.setVisibility(View.GONE);
			titleStringId = R.string.wall_post;
		}
		
		setTitleComponentText(titleStringId);
	}
	
	@Override
	public @NonNull AnalyticsContext getAnalyticsCurrentContext() {
		return AnalyticsContext.CHANNEL_POST_COMMENTS;
	}
	
	@Override
	public int getLayoutID() {
		return R.layout.subpage_wall_post_comments;
	}
	
	@Override
	protected int getTitleStringResId() {
		// A placeholder title until updateFooterAndTitle sets the real one.
		return R.string.loading;
	}
	
	@Override
	protected void getViewedNotification(@NonNull List<NonNullPair<NotificationHelper.NotificationType, Integer>> _consumedNotifications) {
		ChannelPost post = postLookup.getPost();
		// Before the post is known, no notifications are marked consumed.
		if (post == null) return;
		
		_consumedNotifications.add(new NonNullPair<>(NotificationHelper.NotificationType.NEW_CHANNEL_SUB_LEVEL_POST, post.id));
		_consumedNotifications.add(new NonNullPair<>(NotificationHelper.NotificationType.REACTION_TO_CHANNEL_SUB_LEVEL_POST, post.id));
	}
	
	@Override
	protected @Nullable Integer getLogEventPageViewedExtraId() {
		ChannelPost post = postLookup.getPost();
		// Null until the lookup holds a post.
		return post == null ? null : post.id;
	}
	
	@Override
	public void initComponents(final @NonNull View _rootView) {
		// The callback can fire at once when the lookup already has a post, or after one or two
		// requests otherwise.
		postLookup.load(controller, new GetRequestCallBack<ChannelPost>() {
			
			@Override
			protected void requestResult(@Nullable ChannelPost _post, int _errorCode, String _errorMessage) {
				if (_post == null) {
					// A null post, for example the lookup's own 404, closes the page with that
					// code.
					closeSubPageWithHttpErrorCode(_errorCode);
				} else { //_post != null
					controller.getActivity().runOnUiThread(new Runnable() {
						
						@Override
						public void run() {
							setUpViews(_rootView, _post);
						}
					});
				}
			}
		});
	}
}
