/*
 * Shows the comments of one social group thread under a summary of the thread, and lets each
 * comment expand its replies in place. The superclass pages through comments with loadPosts and
 * turns each into a row via buildPostParams; loadChildren fetches all replies of a comment at
 * once, and toItemParams turns those into rows. getItemParentId, getItemGroupId and
 * getCommentParentId give the superclass the comment id that a row or reply belongs to. Posting
 * uses the loader's data source in the same way as the replies page, and a sub-comment added on
 * the model page is passed to onCommentAdded through the listener set up in the constructor.
 */
package com.jalladex.view.page.socialgroup.threads;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jalladex.androidutils.view.actions.ActionCallback;
import com.jalladex.androidutils.view.actions.ClickAction;
import com.jalladex.controller.MainController;
import com.jalladex.controller.service.a.AcademicAccountIntegration;
import com.jalladex.controller.service.events.AnalyticsAction;
import com.jalladex.listeners.EmptyPageListener;
import com.jalladex.studentlifemobileapi.resource.AcademicAccount;
import com.jalladex.studentlifemobileapi.resource.ResourcesListResource;
import com.jalladex.studentlifemobileapi.resource.SocialGroupComment;
import com.jalladex.studentlifemobileapi.resource.SocialGroupSubComment;
import com.jalladex.studentlifemobileapi.resource.SocialGroupThread;
import com.jalladex.studentlifemobileapi.resource.User;
import com.jalladex.studentlifemobileapi.resource.WallComment;
import com.jalladex.studentlifemobileapi.resource.request.edit.post.callback.PostRequestCallBack;
import com.jalladex.studentlifemobileapi.resource.request.get.callback.GetRequestCallBack;
import com.jalladex.utils.NonNullResultCallback;
import com.jalladex.utils.ResultCallback;
import com.jalladex.utils.tuple.Pair;
import com.jalladex.view.page.BasePage;
import com.jalladex.view.page.discussions.ThreadCommentsPage;
import com.jalladex.view.uicomponents.uiblock.AbstractUIBSocialGroupComment;
import com.jalladex.view.uicomponents.uiblock.AbstractUIBSocialGroupThread;
import com.jalladex.view.uicomponents.uiblock.AbstractUIBSocialPost;

import java.util.List;

public class SocialGroupThreadCommentsPage extends SocialGroupPostsPage {
	
	public SocialGroupThreadCommentsPage(@NonNull MainController controller, @NonNull BasePage modelPage, @NonNull SocialGroupThread parentThread, @NonNull PostsConfig config) {
		super(controller, modelPage, parentThread, config);
		
		// page comes from the superclass; the listener overrides only the sub-comment added event,
		// leaving every other model event to EmptyPageListener.
		page.addModelListener(new EmptyPageListener() {
			
			@Override
			public void onSocialGroupSubCommentAdded(SocialGroupSubComment socialGroupSubComment) {
				SocialGroupThreadCommentsPage.this.onCommentAdded(socialGroupSubComment);
			}
		});
	}
	
	@Override
	protected int getPostId(@NonNull Object item) {
		return getCommentId((SocialGroupComment) item);
	}
	
	protected int getCommentId(@NonNull SocialGroupComment comment) {
		return comment.id;
	}
	
	@Override
	protected @NonNull PostsLoader<SocialGroupThread, SocialGroupComment> createLoader(@NonNull PostsConfig config) {
		return new PostsLoader<SocialGroupThread, SocialGroupComment>(config).withDataSource(new PostsDataSource<SocialGroupThread, SocialGroupComment>() {	
			@Override
			@Nullable SocialGroupComment createPost(@NonNull SocialGroupThread groupThread, @NonNull String content) {
				// The local comment carries the user's id and name and the thread id; null means
				// no signed-in user, so there is no author to build it from.
				User user = controller.getUserService().getCurrentUser();
				if (user == null) return null;
				
				return new SocialGroupComment(user.id, groupThread.id, user.username, content);
			}
			
			@Override
			void submitPost(@NonNull SocialGroupThread groupThread, @NonNull String content, @NonNull NonNullResultCallback<Pair<Integer, SocialGroupComment>> callback) {
				User user = controller.getUserService().getCurrentUser();
				if (user == null) return;
				
				// As in the replies page, the academic account id may be null when there is no
				// course integration or account; the request is sent either way.
				AcademicAccountIntegration integration = controller.getSessionStatus().getCourseIntegration();
				AcademicAccount account = integration == null ? null : integration.getAccount();
				Integer academic_account_id = account == null ? null : account.id;
					
				// The fourth argument is passed as null. The response is moved onto the UI thread
				// and reported as (statusCode, result), with result possibly null.
				controller.getApiManager().postSocialGroupThreadComment(academic_account_id, groupThread.id, content, null, new PostRequestCallBack<SocialGroupComment>() {
					
					@Override
					protected void requestResult(@Nullable SocialGroupComment result, int statusCode, String statusMessage) {
						controller.getActivity().runOnUiThread(new Runnable() {
							
							@Override
							public void run() {
								callback.result(new Pair<>(statusCode, result));
							}
						});
					}
				});
			}
		});
	}
	
	@Override
	boolean matchesItem(@NonNull AbstractUIBSocialPost.Params itemParams) {
		// Matches only rows whose params wrap a SocialGroupComment; thread summary params and
		// other param types fail the instanceof check.
		if (itemParams instanceof AbstractUIBSocialGroupComment.Params == false)
			return false;
		
		WallComment itemComment = ((AbstractUIBSocialGroupComment.Params) itemParams).feedPostComment;
		
		return itemComment instanceof SocialGroupComment;
	}
	
	@Override
	@NonNull
	protected AbstractUIBSocialPost.Params buildPostParams(@NonNull Object item, @Nullable Object selectedItem, @Nullable Object previousItem) {
		return createCommentParams((SocialGroupComment) item, (SocialGroupComment) selectedItem, (SocialGroupComment) previousItem);
	}
	
	
	
	@Override
	@Nullable
	Integer getItemParentId(AbstractUIBSocialPost.Params itemParams) {
		// Gives the id of the comment wrapped in a comment row, and null for params of any other
		// kind.
		if (itemParams instanceof AbstractUIBSocialGroupComment.Params) {
			WallComment comment = ((AbstractUIBSocialGroupComment.Params) itemParams).feedPostComment;
			
			if (comment instanceof SocialGroupComment)
				return ((SocialGroupComment) comment).id;
		}
		
		return null;
	}
	
	
	@NonNull
	protected AbstractUIBSocialPost.Params createCommentParams(@NonNull SocialGroupComment comment, @Nullable SocialGroupComment selectedComment, @Nullable SocialGroupComment previousComment) {
		
		// isSelected compares references, so only the very instance passed as selectedComment is
		// marked; isParent needs previousComment to share this comment's id, e.g. both 12, and is
		// false when previousComment is null.
		boolean isSelected = comment == selectedComment;
		boolean isParent = previousComment == null ? false : previousComment.id == comment.id;
		// Two click actions are attached on top of the shared view params; each does its own work
		// and then calls performDefault on the action callback.
		return AbstractUIBSocialGroupComment.createViewParamsFromSocialGroupComment(controller.getActivity(), false, comment, isSelected, isParent) 
				.setOnCommentsClickAction(new ClickAction(AnalyticsAction.THREAD_COMMENTS_VIEW) {
					
					@Override
					public void onClickImpl(View view, @NonNull ActionCallback actionCallback) {
						// Expands or collapses this comment's replies within this page instead of
						// navigating away.
						toggleChildren(comment);
						actionCallback.performDefault();
					}
				})
				.setOnReplyClickAction(new ClickAction(AnalyticsAction.THREAD_COMMENT_REPLY) {
					
					@Override
					public void onClickImpl(View view, @NonNull ActionCallback actionCallback) {
						// Replying opens a ThreadCommentsPage for this comment in place of the
						// current top page, reusing the loader's config so the new page is
						// configured like this one.
						com.jalladex.view.MainViewController viewController = controller.getPageStack();
						ThreadCommentsPage page = new ThreadCommentsPage(viewController, comment, loader.config);
						viewController.replaceTopPage(page);
						actionCallback.performDefault();
					}
				});
	}
	
	
	
	@Override
	protected @NonNull AbstractUIBSocialPost.Params toItemParams(@NonNull Object subComment) {
		// Reply rows are built with both selection flags false, so a reply is never marked as
		// selected or as parent.
		return createSubCommentParams((SocialGroupSubComment) subComment);
	}
	
	@NonNull
	protected AbstractUIBSocialPost.Params createSubCommentParams(@NonNull SocialGroupSubComment subComment) {
		return AbstractUIBSocialGroupComment.createViewParamsFromSocialGroupComment(controller.getActivity(), false, subComment, false, false);
	}
	
	@Override
	@Nullable
	Integer getItemGroupId(@Nullable AbstractUIBSocialPost.Params itemParams) {
		// Gives the comment_id of a reply row and null for params of any other kind.
		if (itemParams instanceof AbstractUIBSocialGroupComment.Params) {
			WallComment comment = ((AbstractUIBSocialGroupComment.Params) itemParams).feedPostComment;
			
			if (comment instanceof SocialGroupSubComment)
				return ((SocialGroupSubComment) comment).comment_id;
		}
		
		return null;
	}
	
	@Override
	@Nullable
	Integer getCommentParentId(@NonNull Object subComment) {
		return getSubCommentParentId((SocialGroupSubComment) subComment);
	}
	
	@Nullable
	Integer getSubCommentParentId(@NonNull SocialGroupSubComment subComment) {
		// Same value as getItemGroupId returns, but read from a raw reply object instead of row
		// params.
		return subComment.comment_id;
	}
	
	@Override
	protected void loadChildren(@NonNull Object item, @NonNull ResultCallback callback) {
		loadSubComments((SocialGroupComment) item, callback);
	}
	
	protected void loadSubComments(@NonNull SocialGroupComment comment, @NonNull ResultCallback<List<SocialGroupSubComment>> callback) {
		// Unlike loadComments, fetches every reply of the comment with no index range; the
		// callback gets null when result is null, else the list as delivered.
		controller.getApiManager().getAllSocialGroupCommentSubComments(comment.id, new GetRequestCallBack<ResourcesListResource<SocialGroupSubComment>>() {
			
			@Override
			protected void requestResult(@Nullable ResourcesListResource<SocialGroupSubComment> result) {
				handleResult(result);
			}

			protected void handleResult(@Nullable ResourcesListResource<SocialGroupSubComment> result) {
				callback.result(result == null ? null : result.resourcesList);
			}
		});
	}
	
	@Override
	protected void loadPosts(@NonNull Object parent, int from, int to, @NonNull ResultCallback callback) {
		loadComments((SocialGroupThread) parent, from, to, callback);
	}
	
	protected void loadComments(@NonNull SocialGroupThread parentThread, int startIndex, int endIndex, @NonNull ResultCallback<List<SocialGroupComment>> callback) {
		// Fetches the comments between startIndex and endIndex of the thread; a null result is
		// passed on as a null list.
		controller.getApiManager().getSocialGroupThreadComments(parentThread.id, startIndex, endIndex, new GetRequestCallBack<ResourcesListResource<SocialGroupComment>>() {
			
			@Override
			protected void requestResult(@Nullable ResourcesListResource<SocialGroupComment> result) {
				handleResult(result);
			}

			protected void handleResult(@Nullable ResourcesListResource<SocialGroupComment> result) {
				callback.result(result == null ? null : result.resourcesList);
			}
		});
	}
	
	@Override
	protected @Nullable AbstractUIBSocialPost.Params getPostParams(@NonNull Object parent) {
		// The header is a summary view built from the parent thread, via
		// createSummaryViewParamsFromSocialGroupThread.
		return createThreadSummaryParams((SocialGroupThread) parent);
	}
	
	@Nullable
	protected AbstractUIBSocialPost.Params createThreadSummaryParams(@NonNull SocialGroupThread summary) {
		return AbstractUIBSocialGroupThread.createSummaryViewParamsFromSocialGroupThread(controller.getActivity(), summary);
	}
	
}
