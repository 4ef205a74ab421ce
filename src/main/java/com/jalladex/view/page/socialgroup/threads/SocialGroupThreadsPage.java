/*
 * Lists the threads of a social group as rows that open the full discussion when tapped. The
 * superclass requests ranges through loadPosts, which fetches threads from the API, and builds
 * each row with buildPostParams. getPostParams returns null for the group, so no params are
 * produced for it. The loader is created with load-more turned on and without a data source.
 * getItemParentId and getCommentParentId expose a thread row's id and a comment's group_thread_id
 * to the superclass.
 */
package com.jalladex.view.page.socialgroup.threads;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jalladex.androidutils.view.actions.ActionCallback;
import com.jalladex.androidutils.view.actions.ClickAction;
import com.jalladex.controller.MainController;
import com.jalladex.controller.service.events.AnalyticsAction;
import com.jalladex.listeners.EmptyPageListener;
import com.jalladex.studentlifemobileapi.resource.ResourcesListResource;
import com.jalladex.studentlifemobileapi.resource.SocialGroup;
import com.jalladex.studentlifemobileapi.resource.SocialGroupComment;
import com.jalladex.studentlifemobileapi.resource.SocialGroupThread;
import com.jalladex.studentlifemobileapi.resource.request.get.callback.GetRequestCallBack;
import com.jalladex.utils.ResultCallback;
import com.jalladex.view.page.BasePage;
import com.jalladex.view.page.discussions.DiscussionThreadPage;
import com.jalladex.view.uicomponents.uiblock.AbstractUIBSocialGroupThread;
import com.jalladex.view.uicomponents.uiblock.AbstractUIBSocialPost;
import com.jalladex.view.uicomponents.uiblock.UIBSocialGroupThreadRaw;

import java.util.List;

public class SocialGroupThreadsPage extends SocialGroupPostsPage {

	public SocialGroupThreadsPage(@NonNull MainController controller, @NonNull BasePage modelPage, @Nullable SocialGroup group, @NonNull PostsConfig config) {
		super(controller, modelPage, group, config);
		
		page.addModelListener(new EmptyPageListener() {
			
			@Override
			public void onSocialGroupCommentRemoved(SocialGroupComment socialGroupComment) {
				SocialGroupThreadsPage.this.onCommentAdded(socialGroupComment);
			}
		});
	}
	
	@Override
	protected int getPostId(@NonNull Object item) {
		return getThreadId((SocialGroupThread) item);
	}
	
	protected int getThreadId(@NonNull SocialGroupThread thread) {
		return thread.id;
	}
	
	@Override
	protected @NonNull PostsLoader<SocialGroup, SocialGroupThread> createLoader(@NonNull PostsConfig config) {
		// Only load-more is configured; unlike the two comment pages, no data source is attached
		// to this loader.
		return new PostsLoader<SocialGroup, SocialGroupThread>(config).setLoadMoreEnabled(true);
	}
	
	@Override
	boolean matchesItem(@NonNull AbstractUIBSocialPost.Params itemParams) {
		// Any thread row matches, with no further check on the wrapped thread.
		return itemParams instanceof AbstractUIBSocialGroupThread.Params;
	}

	@Override
	@Nullable
	Integer getCommentParentId(@NonNull Object comment) {
		// Reads group_thread_id, the counterpart of getItemParentId, which yields a thread row's
		// own id.
		return getGroupThreadId((SocialGroupComment) comment);
	}
	
	@Nullable
	Integer getGroupThreadId(@NonNull SocialGroupComment comment) {
		return comment.group_thread_id;
	}	
	
	@Override
	@Nullable
	Integer getItemParentId(AbstractUIBSocialPost.Params itemParams) {
		if (itemParams instanceof AbstractUIBSocialGroupThread.Params) {
			SocialGroupThread parent = ((AbstractUIBSocialGroupThread.Params) itemParams).socialGroupThread;
			
			// Reads the thread's id without a null check, so thread params must wrap a non-null
			// thread.
			return parent.id;
		}
		
		return null;
	}	

	@Override
	@Nullable
	protected AbstractUIBSocialPost.Params getPostParams(@NonNull Object group) {
		return createGroupParams((SocialGroup) group);
	}
	
	@Nullable
	protected AbstractUIBSocialPost.Params createGroupParams(@NonNull SocialGroup group) {
		// Always null, so no params are produced for the group itself.
		return null;
	}

	@Override
	@NonNull
	protected AbstractUIBSocialPost.Params buildPostParams(@NonNull Object item, @Nullable Object selectedItem, @Nullable Object previousItem) {
		return createThreadParams((SocialGroupThread) item, (SocialGroupThread) selectedItem, (SocialGroupThread) previousItem);
	}
	
	@NonNull
	protected AbstractUIBSocialPost.Params createThreadParams(@NonNull SocialGroupThread thread, @Nullable SocialGroupThread selectedThread, @Nullable SocialGroupThread previousThread) {
		// selectedThread and previousThread are not used, so thread rows carry no selection or
		// parent state.
		UIBSocialGroupThreadRaw.Params params = new UIBSocialGroupThreadRaw.Params(controller.getActivity(), thread);
		
		params.setOnClickListener(new ClickAction(AnalyticsAction.ROW_SELECTION) {
			
			@Override
			public void onClickImpl(View view, @NonNull ActionCallback actionCallback) {
				// Tapping a row replaces the top page with a DiscussionThreadPage for this thread,
				// passing the loader's config on.
				com.jalladex.view.MainViewController viewController = controller.getPageStack();
				final DiscussionThreadPage page = new DiscussionThreadPage(viewController, thread, loader.config);
				viewController.replaceTopPage(page);
				actionCallback.performDefault();
			}
		});
		
		// Row text is ellipsized, which keeps long thread text to a shortened form in the list.
		params.setTextEllipsized(true);

		return params;
	}

	@Override
	protected void loadPosts(@NonNull Object parent, int from, int to, @NonNull ResultCallback callback) {
		loadThreads((SocialGroup) parent, from, to, callback);
	}

	protected void loadThreads(@NonNull SocialGroup group, int startIndex, int endIndex, @NonNull ResultCallback<List<SocialGroupThread>> callback) {
		// Fetches the group's threads between startIndex and endIndex with null as the fourth
		// argument; a null result reaches the callback as a null list.
		controller.getApiManager().getSocialGroupThreads(group.id, startIndex, endIndex, null,  new GetRequestCallBack<ResourcesListResource<SocialGroupThread>>() {
			
			@Override
			protected void requestResult(@Nullable ResourcesListResource<SocialGroupThread> result) {
				handleResult(result);
			}

			protected void handleResult(@Nullable ResourcesListResource<SocialGroupThread> result) {
				callback.result(result == null ? null : result.resourcesList);
			}
		});
	}

}
