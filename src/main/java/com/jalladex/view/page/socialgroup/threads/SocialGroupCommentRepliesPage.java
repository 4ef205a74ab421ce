/*
 * Lists the replies under one social group comment, with that comment shown as a header, by
 * filling in the hooks of SocialGroupPostsPage. The superclass calls loadPosts with an index
 * range, which fetches that slice of replies from the API and passes the list on. buildPostParams
 * turns each reply into row params, and getPostParams builds the header from the parent comment.
 * New replies go through the loader's data source: createPost builds a local reply from the
 * signed-in user, and submitPost sends it to the server and hands back the status code and stored
 * reply on the UI thread.
 */
package com.jalladex.view.page.socialgroup.threads;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jalladex.controller.MainController;
import com.jalladex.controller.service.a.AcademicAccountIntegration;
import com.jalladex.studentlifemobileapi.resource.AcademicAccount;
import com.jalladex.studentlifemobileapi.resource.ResourcesListResource;
import com.jalladex.studentlifemobileapi.resource.SocialGroupComment;
import com.jalladex.studentlifemobileapi.resource.SocialGroupSubComment;
import com.jalladex.studentlifemobileapi.resource.User;
import com.jalladex.studentlifemobileapi.resource.WallComment;
import com.jalladex.studentlifemobileapi.resource.request.edit.post.callback.PostRequestCallBack;
import com.jalladex.studentlifemobileapi.resource.request.get.callback.GetRequestCallBack;
import com.jalladex.utils.NonNullResultCallback;
import com.jalladex.utils.ResultCallback;
import com.jalladex.utils.tuple.Pair;
import com.jalladex.view.page.BasePage;
import com.jalladex.view.uicomponents.uiblock.AbstractUIBSocialGroupComment;
import com.jalladex.view.uicomponents.uiblock.AbstractUIBSocialPost;

import java.util.List;

public class SocialGroupCommentRepliesPage extends SocialGroupPostsPage {

	public SocialGroupCommentRepliesPage(@NonNull MainController controller, @NonNull BasePage modelPage, 
			@NonNull SocialGroupComment subComment, @NonNull PostsConfig config) {
		super(controller, modelPage, subComment, config);
	}
	
	@Override
	protected int getPostId(@NonNull Object item) {
		// Items arrive as Object and are cast to SocialGroupSubComment, so any other item type
		// throws ClassCastException here.
		return getCommentId((SocialGroupSubComment) item);
	}
	
	protected int getCommentId(@NonNull SocialGroupSubComment comment) {
		return comment.id;
	}
	
	@Override
	protected @NonNull PostsLoader<SocialGroupComment, SocialGroupSubComment> createLoader(@NonNull PostsConfig config) {
		// The data source is attached to a new PostsLoader built from the same config, so reply
		// creation and submission are specific to this page.
		return new PostsLoader<SocialGroupComment, SocialGroupSubComment>(config).withDataSource(new PostsDataSource<SocialGroupComment, SocialGroupSubComment>() {	
			@Override
			@Nullable SocialGroupSubComment createPost(@NonNull SocialGroupComment parentComment, @NonNull String content) {
				// Builds the reply locally, before any server round trip; with no signed-in user
				// there is no author to build it from, so null is returned.
				User user = controller.getUserService().getCurrentUser();
				if (user == null) return null;
				
				return new SocialGroupSubComment(parentComment.id, user.username, content);
			}
			
			@Override
			void submitPost(@NonNull SocialGroupComment parentComment, @NonNull String content, @NonNull NonNullResultCallback<Pair<Integer, SocialGroupSubComment>> callback) {
				User user = controller.getUserService().getCurrentUser();
				if (user == null) return;
				
				// The academic account id is optional: it stays null when there is no course
				// integration or the integration has no account, and the request is still sent.
				AcademicAccountIntegration integration = controller.getSessionStatus().getCourseIntegration();
				AcademicAccount account = integration == null ? null : integration.getAccount();
				Integer academic_account_id = account == null ? null : account.id;
				
				controller.getApiManager().postSocialGroupThreadSubComment(academic_account_id, parentComment.id, content, new PostRequestCallBack<SocialGroupSubComment>() {
					
					@Override
					protected void requestResult(@Nullable SocialGroupSubComment result, int statusCode, String statusMessage) {
						// Moves to the UI thread before calling back, so the callback runs there
						// whatever thread delivered the response; the pair carries the status code
						// even when result is null, e.g. (statusCode, null).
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
	@Nullable
	protected AbstractUIBSocialPost.Params getPostParams(@NonNull Object parent) {
		return createCommentParams((SocialGroupComment) parent);
	}
	
	@Override
	boolean matchesItem(@NonNull AbstractUIBSocialPost.Params itemParams) {
		// Only reply rows match: non-comment params are rejected outright, and comment params
		// match only when their comment is a SocialGroupSubComment.
		if (itemParams instanceof AbstractUIBSocialGroupComment.Params == false)
			return false;
		
		WallComment itemComment = ((AbstractUIBSocialGroupComment.Params) itemParams).feedPostComment;
		
		return itemComment instanceof SocialGroupSubComment;
	}

	@Nullable
	protected AbstractUIBSocialPost.Params createCommentParams(@NonNull SocialGroupComment comment) {
		// The header passes true as the second flag and false for both selection flags, while
		// reply rows in createSubCommentParams pass false and compute those flags.
		return AbstractUIBSocialGroupComment.createViewParamsFromSocialGroupComment(controller.getActivity(), true, comment, false, false);
	}
	
	@Override
	@NonNull
	protected AbstractUIBSocialPost.Params buildPostParams(@NonNull Object item, @Nullable Object selectedItem, @Nullable Object previousItem) {
		return createSubCommentParams((SocialGroupSubComment) item, (SocialGroupSubComment) selectedItem, (SocialGroupSubComment) previousItem);
	}
	
	@NonNull
	protected AbstractUIBSocialPost.Params createSubCommentParams(@NonNull SocialGroupSubComment subComment, @Nullable SocialGroupSubComment selectedSubComment, @Nullable SocialGroupSubComment previousSubComment) {
		
		// Selection is by reference, not id: a separately loaded copy of the selected reply with
		// the same id does not count as selected.
		boolean isSelected = subComment == selectedSubComment;
		// isParent is true only when the previous item has the same id as this one, e.g. previous
		// id 7 and current id 7; a null previous item gives false.
		boolean isParent = previousSubComment == null ? false : previousSubComment.id == subComment.id;
		return AbstractUIBSocialGroupComment.createViewParamsFromSocialGroupComment(controller.getActivity(), false, subComment, isSelected, isParent) ;
	}	

	@Override
	protected void loadPosts(@NonNull Object parent, int from, int to, @NonNull ResultCallback callback) {
		loadSubComments((SocialGroupComment) parent, from, to, callback);
	}
	
	protected void loadSubComments(@NonNull SocialGroupComment comment, int startIndex, int endIndex, @NonNull ResultCallback<List<SocialGroupSubComment>> callback) {
		// Requests the replies between startIndex and endIndex for this comment; statusCode and
		// statusMessage are ignored.
		controller.getApiManager().getSocialGroupCommentSubComments(comment.id, startIndex, endIndex, new GetRequestCallBack<ResourcesListResource<SocialGroupSubComment>>() {
			
			@Override
			protected void requestResult(@Nullable ResourcesListResource<SocialGroupSubComment> result, int statusCode, String statusMessage) {
				handleResult(result);
			}

			protected void handleResult(@Nullable ResourcesListResource<SocialGroupSubComment> result) {
				// A null result reaches the callback as a null list; otherwise the resource's list
				// is passed through unchanged.
				callback.result(result == null ? null : result.resourcesList);
			}
		});
	}

}
