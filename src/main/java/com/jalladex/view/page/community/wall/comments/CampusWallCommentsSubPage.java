/*
 * Shows the comments of one campus wall thread, with a footer for writing new ones. A page built
 * from a thread id has no thread yet, so initComponents fetches it and runs setUpViews on the UI
 * thread. A page built from a thread object goes straight to setUpViews. setUpViews wires the list
 * adapter, the composer and a model listener that adds incoming comments for this thread to the
 * list. Whether the footer shows depends on the thread's post category. It is re-checked on each
 * reload and on collapse, always through the UI thread.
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
import com.jalladex.studentlifemobileapi.resource.CampusWallComment;
import com.jalladex.studentlifemobileapi.resource.CampusWallThread;
import com.jalladex.studentlifemobileapi.resource.SocialPostCategory;
import com.jalladex.studentlifemobileapi.resource.request.callback.AbstractRequestCallBack;
import com.jalladex.studentlifemobileapi.resource.request.edit.post.callback.PostRequestCallBack;
import com.jalladex.studentlifemobileapi.resource.request.get.callback.GetRequestCallBack;
import com.jalladex.utils.tuple.NonNullPair;
import com.jalladex.view.MainViewController;
import com.jalladex.view.page.community.wall.WallBasePage;
import com.jalladex.view.page.community.wall.adapter.CampusWallCommentAdapter;
import com.jalladex.view.page.community.wall.adapter.CampusWallList;
import com.readyeducation.vistacollege.R;

import java.util.List;

public final class CampusWallCommentsSubPage extends WallBasePage {
	
	private final int                  threadId;
	private final CampusWallThread   thread;
	/**
	 * Presenter handed to the comment adapter. Its loadPage is a no-op and its list container is a
	 * fresh one, not the container found in the layout.
	 */
	private final CampusWallList commentsPresenter;
	
	/**
	 * Assigned only in setUpViews, so it stays null until the thread is known.
	 */
	private CampusWallCommentAdapter commentsView;
	private WriteNewCommentFooterView footerView;
	
	public CampusWallCommentsSubPage(MainViewController _mainViewController, int _threadId) {
		// Passes a null wall id to the (int, Integer) constructor, leaving the thread to be
		// fetched in initComponents.
		this(_mainViewController, _threadId, null);
	}
	
	public CampusWallCommentsSubPage(MainViewController _mainViewController, int _threadId, @Nullable Integer _wallId) {
		this(_mainViewController, _threadId, null, _wallId);
	}
	
	public CampusWallCommentsSubPage(MainViewController _mainViewController, @NonNull CampusWallThread _thread) {
		// The thread id is read from the given thread, and no wall id is set.
		this(_mainViewController, _thread.id, _thread, null);
	}
	
	private CampusWallCommentsSubPage(MainViewController _mainViewController, int _threadId, CampusWallThread _thread, @Nullable Integer _wallId) {
		super(_mainViewController, _wallId);
		
		threadId = _threadId;
		thread = _thread;
		
		// Needs controller, mainView and wallId from the super constructor, so it must come after
		// super().
		commentsPresenter = new CampusWallList(mainView, this, new PullToRefreshListViewContainer(controller.getActivity()), _wallId) {
			@Override
			protected void loadPage(int _limit, int _offset, @NonNull Runnable _callback, @NonNull Runnable _errorCallback) {}
		};
	}
	
	/**
	 * Posts to the stored threadId and returns the callback, so the composer can follow the
	 * request's outcome.
	 */
	private @NonNull AbstractRequestCallBack<?> requestNewComment(String message, @NonNull List<String> image_urls) {
		PostRequestCallBack request = new PostRequestCallBack<>();
		controller.getApiManager().postCampusWallComment(threadId, message, image_urls, request);
		return request;
	}
	
	/**
	 * The footer is updated on the UI thread because the reload and collapse callbacks that call
	 * this are not assumed to run on it.
	 */
	private void updateFooterAsync(final int _threadPostType) {
		controller.getActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				updateFooterVisibility(_threadPostType);
			}
		});
	}
	
	/**
	 * Must run on the UI thread with a non-null thread, because it touches views and reads the
	 * thread's id and post_type.
	 */
	private void setUpViews(final @NonNull View _rootView, @NonNull CampusWallThread _campusWallThread) {
		PullToRefreshListViewContainer listviewContainerView = _rootView.findViewById(R.id.campus_feed_thread_comments_list);
		
		footerView = _rootView.findViewById(R.id.campus_feed_thread_comments_write_new_comment_footer_view);
		
		// Wraps reload so each reload re-checks footer visibility against the thread's post type
		// before the normal reload runs.
		commentsView = new CampusWallCommentAdapter(mainView, this, listviewContainerView, commentsPresenter, _campusWallThread, wallId) {
			@Override
			public void reload(Runnable _callback) {
				updateFooterAsync(_campusWallThread.post_type);
				super.reload(_callback);
			}
		};
		
		// The list shows commentsView through ReversedListAdapter rather than directly.
		listviewContainerView.setAdapter(new ReversedListAdapter(commentsView));
		
		// A null divider plus a zero divider height removes the separators between rows.
		listviewContainerView.getListView().setDivider(null);
		listviewContainerView.getListView().setDividerHeight(0);
		
		footerView.setUpComposer(controller, this, _rootView, new WriteNewCommentFooterView.CommentSubmitter() {
			@Override
			protected @NonNull AbstractRequestCallBack<?> createRequest(String message, @NonNull List<String> image_urls) {
				return requestNewComment(message, image_urls);
			}
			
			@Override
			protected @Nullable Integer getMaxLength() {
				// The limit is asked for with a null second argument; the social group page passes
				// the thread's group id here instead.
				return getPostCharLimit(controller, null);
			}
		});
		
		// Registered only after commentsView is assigned, so the callbacks below can use it.
		addModelListener(new EmptyPageListener() {
			@Override
			public void onCampusWallCommentAdded(final CampusWallComment _campusWallComment) {
				controller.getActivity().runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// Comments added to other threads are ignored; the check runs inside the
						// UI runnable, just before the prepend.
						if (_campusWallThread.id != _campusWallComment.campus_thread_id) return;
						commentsView.prependItem(_campusWallComment);
					}
				});
			}
			
			@Override
			public void onCollapse() {
				updateFooterAsync(_campusWallThread.post_type);
			}
		});
		
		// Starts loading the comments, then hides the wait view without waiting for the result.
		commentsView.refresh();
		setWaitViewVisible(false);
	}
	
	/**
	 * Commenting is allowed only when the category id resolves and that category is not
	 * integrated. For example, an unknown post_type gives a null category, so the footer becomes
	 * GONE.
	 */
	private void updateFooterVisibility(int _threadPostType) {
		boolean isCreateCommentValid = false;
		SocialPostCategory postCategory = controller.getUserSession().getSectionModel().getPostCategoryById(_threadPostType);
		if (postCategory != null && !postCategory.is_integrated) {
			isCreateCommentValid = true;
		}
		footerView.setVisibility(isCreateCommentValid ? View.VISIBLE : View.GONE);
	}
	
	@Override
	public @NonNull AnalyticsContext getAnalyticsCurrentContext() {
		return AnalyticsContext.CAMPUS_FEED_COMMENT;
	}
	
	@Override
	public int getLayoutID() {
		return R.layout.subpage_wall_post_comments;
	}
	
	@Override
	protected int getTitleStringResId() {
		return R.string.comments;
	}
	
	@Override
	protected void getViewedNotification(@NonNull List<NonNullPair<NotificationHelper.NotificationType, Integer>> _consumedNotifications) {
		// Both the new-comment and the comment-like notifications are marked consumed, each keyed
		// by the thread id.
		_consumedNotifications.add(new NonNullPair<>(NotificationHelper.NotificationType.NEW_CAMPUS_WALL_COMMENT, Integer.valueOf(threadId)));
		_consumedNotifications.add(new NonNullPair<>(NotificationHelper.NotificationType.NEW_CAMPUS_WALL_COMMENT_LIKE, Integer.valueOf(threadId)));
	}
	
	@Override
	public void initComponents(final @NonNull View _rootView) {
		// The thread is null when the page was built from an id alone.
		if (thread == null) {
			controller.getApiManager().getCampusWallThread(threadId, new GetRequestCallBack<CampusWallThread>() {
				@Override
				protected void requestResult(@Nullable CampusWallThread _campusWallThread, int _errorCode, String _errorMessage) {
					if (_campusWallThread == null) {
						// On a failed fetch the page closes with the HTTP error code, and
						// setUpViews never runs.
						closeSubPageWithHttpErrorCode(_errorCode);
					} else {
						// The request callback is not assumed to be on the UI thread, so view
						// setup is posted there.
						controller.getActivity().runOnUiThread(new Runnable() {
							@Override
							public void run() {
								setUpViews(_rootView, _campusWallThread);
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
