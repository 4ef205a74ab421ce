/*
 * Shows the comments of one social group thread, with a composer footer. A page built from a
 * thread id fetches the thread in initComponents and then runs setUpViews on the UI thread. A page
 * built from a thread object sets up at once. The footer shows, and the title reads "comments",
 * only when the user's member type in the thread's group reaches the group's minimum for
 * commenting. This check runs on focus and on every reload. The comment length limit comes from
 * getPostCharLimit with the thread's group id. A refresh of type 1 also reloads the user's social
 * groups.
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
import com.jalladex.studentlifemobileapi.resource.SocialGroup;
import com.jalladex.studentlifemobileapi.resource.SocialGroupComment;
import com.jalladex.studentlifemobileapi.resource.SocialGroupThread;
import com.jalladex.studentlifemobileapi.resource.request.callback.AbstractRequestCallBack;
import com.jalladex.studentlifemobileapi.resource.request.edit.post.callback.PostRequestCallBack;
import com.jalladex.studentlifemobileapi.resource.request.get.callback.GetRequestCallBack;
import com.jalladex.utils.ResultCallback;
import com.jalladex.utils.tuple.NonNullPair;
import com.jalladex.view.MainViewController;
import com.jalladex.view.page.community.wall.WallBasePage;
import com.jalladex.view.page.community.wall.adapter.GroupThreadWallAdapter;
import com.jalladex.view.page.community.wall.adapter.SocialGroupWallPage;
import com.readyeducation.vistacollege.R;

import java.util.List;

public final class SocialGroupCommentsSubPage extends WallBasePage {
	
	/**
	 * Always set, even when the thread itself must still be fetched.
	 */
	private final int                threadId;
	/**
	 * Null when the page was built from an id.
	 */
	private final SocialGroupThread thread;
	/**
	 * Presenter given to the wall page; its loadPage does nothing and its container is a fresh
	 * one, not the layout's list.
	 */
	private final GroupThreadWallAdapter commentsPresenter;
	
	private WriteNewCommentFooterView footerView;
	/**
	 * Assigned in setUpViews, so it stays null until the thread is known.
	 */
	private SocialGroupWallPage       commentsView;
	
	public SocialGroupCommentsSubPage(MainViewController _mainViewController, int _threadId) {
		// No thread and no wall id; the thread is fetched in initComponents.
		this(_mainViewController, _threadId, null, null);
	}
	
	public SocialGroupCommentsSubPage(MainViewController _mainViewController, int _threadId, Integer _wallId) {
		this(_mainViewController, _threadId, null, _wallId);
	}
	
	public SocialGroupCommentsSubPage(MainViewController _mainViewController, @NonNull SocialGroupThread _thread) {
		this(_mainViewController, _thread.id, _thread, null);
	}
	
	private SocialGroupCommentsSubPage(MainViewController _mainViewController, int _threadId, SocialGroupThread _thread, Integer _wallId) {
		super(_mainViewController, _wallId);
		
		threadId = _threadId;
		thread = _thread;
		
		commentsPresenter = new GroupThreadWallAdapter(mainView, this, new PullToRefreshListViewContainer(controller.getActivity()), null) {
			
			@Override
			protected void loadPage(int _limit, int _offset, @NonNull Runnable _callback, @NonNull Runnable _errorCallback) {
				//Nothing
			}
		};
		
		// Registered in the constructor, and filtered by threadId, which is known before the
		// thread is loaded.
		addModelListener(new EmptyPageListener() {
			
			@Override
			public void onSocialGroupCommentRemoved(@NonNull final SocialGroupComment _groupComment) {
				// Events whose group_thread_id is not this thread's id are dropped; matching ones
				// go to commentsView on the UI thread.
				if (_groupComment.group_thread_id != threadId) return;
				
				controller.getActivity().runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						commentsView.prependItem(_groupComment);
					}
				});
			}
		});
	}
	
	
	private @NonNull AbstractRequestCallBack<?> requestNewComment(String message, @NonNull List<String> image_urls) {
		PostRequestCallBack request = new PostRequestCallBack<>();
		// The first argument is null; the thread id identifies where the comment goes.
		controller.getApiManager().postSocialGroupThreadComment(null, threadId, message, image_urls, request);
		return request;
	}
	
	/**
	 * Must run on the UI thread; the footer is created before the focus listener and reload
	 * override that update it.
	 */
	private void setUpViews(View _rootView, @NonNull SocialGroupThread _thread) {
		footerView = _rootView.findViewById(R.id.campus_feed_thread_comments_write_new_comment_footer_view);
		footerView.setUpComposer(controller, this, _rootView, new WriteNewCommentFooterView.CommentSubmitter() {
			
			@Override
			protected @NonNull AbstractRequestCallBack<?> createRequest(String message, @NonNull List<String> image_urls) {
				return requestNewComment(message, image_urls);
			}
			
			@Override
			protected @Nullable Integer getMaxLength() {
				// The limit is scoped to the thread's group, unlike the campus page, which passes
				// null.
				return getPostCharLimit(controller, _thread.group_id);
			}
		});
		// Focus re-checks membership, so the footer follows changes to the group model.
		addModelListener(new EmptyPageListener() {
			
			@Override
			public void onFocus() {
				refreshFooterAsync(_thread);
			}
		});
		PullToRefreshListViewContainer listviewContainerView = _rootView.findViewById(R.id.campus_feed_thread_comments_list);
		commentsView = new SocialGroupWallPage(mainView, this, listviewContainerView, commentsPresenter, _thread, wallId) {
			
			@Override
			protected void loadComments(int _refreshType, int _limit, @NonNull Runnable _noConnectionRunnable, @NonNull Runnable _errorCallerRunnable, @Nullable ResultCallback _callback) {
				// Only a refresh of type 1 asks the status manager to reload social groups; every
				// type then loads comments as usual.
				if (_refreshType == 1) {
					controller.getStatusManager().reloadSocialGroups();
				}
				super.loadComments(_refreshType, _limit, _noConnectionRunnable, _errorCallerRunnable, _callback);
			}
			
			@Override
			public void reload(Runnable _callback) {
				// The footer and title are refreshed before each reload.
				refreshFooterAsync(_thread);
				super.reload(_callback);
			}
		};
		listviewContainerView.setAdapter(new ReversedListAdapter(commentsView));
		
		commentsView.refresh();
		
		setWaitViewVisible(false);
	}
	
	/**
	 * Posted to the UI thread because it changes views and runs from the focus and reload
	 * callbacks.
	 */
	private void refreshFooterAsync(final SocialGroupThread _thread) {
		controller.getActivity().runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				updateFooterAndTitle(_thread);
			}
		});
	}
	
	private void updateFooterAndTitle(SocialGroupThread _thread) {
		int titleStringId;
		int groupId = _thread.group_id;
		// Reads the group from the session's group model. Example: member_type 1 with
		// min_commenting_member_type 2 hides the footer and sets the title to wall_post. A group
		// not in the model does the same.
		SocialGroup group = controller.getUserSession().getGroupModel().getGroup(Integer.valueOf(groupId));
		if (group != null && group.member_type >= group.min_commenting_member_type) {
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
		return AnalyticsContext.CLASS_WALL_COMMENTS;
	}
	
	@Override
	public int getLayoutID() {
		return R.layout.subpage_wall_post_comments;
	}
	
	@Override
	protected int getTitleStringResId() {
		// A placeholder until updateFooterAndTitle sets the real title.
		return R.string.loading;
	}
	
	@Override
	protected void getViewedNotification(@NonNull List<NonNullPair<NotificationHelper.NotificationType, Integer>> _consumedNotifications) {
		// Both notification kinds are consumed by thread id, so they can be cleared before the
		// thread loads.
		_consumedNotifications.add(new NonNullPair<>(NotificationHelper.NotificationType.NEW_SOCIAL_GROUP_COMMENT, Integer.valueOf(threadId)));
		_consumedNotifications.add(new NonNullPair<>(NotificationHelper.NotificationType.NEW_SOCIAL_GROUP_COMMENT_LIKE, Integer.valueOf(threadId)));
	}
	
	@Override
	public void initComponents(final @NonNull View _rootView) {
		// Without a thread, the thread is fetched first; a failure closes the page with the error
		// code.
		if (thread == null) {
			controller.getApiManager().getSocialGroupThread(threadId, new GetRequestCallBack<SocialGroupThread>() {
				
				@Override
				protected void requestResult(@Nullable SocialGroupThread _thread, int _errorCode, String _errorMessage) {
					if (_thread == null) {
						closeSubPageWithHttpErrorCode(_errorCode);
					} else {
						// The callback is not assumed to be on the UI thread, so setup is posted
						// there.
						controller.getActivity().runOnUiThread(new Runnable() {
							
							@Override
							public void run() {
								setUpViews(_rootView, _thread);
							}
						});
					}
				}
			});
		} else {
			setUpViews(_rootView, thread);
		}
	}
}
