/*
 * Adapts campus wall comments to the generic wall rendering contract of WallCommentAdapter, so the
 * shared list code can draw, like, delete, flag and page through the comments of one
 * CampusWallThread. Each hook that takes a WallPost or WallComment casts it to CampusWallComment
 * and delegates to a typed helper. That helper reads a field of the comment or returns a fixed
 * value. Network work goes through the controller's API manager: comments are fetched by thread
 * id, likers by comment id, and an unlike request is sent when a comment is flagged or handled.
 * The enclosing thread is read back from the inherited post field when deleting and when loading
 * comments.
 */
package com.jalladex.view.page.community.wall.adapter;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jalladex.androidutils.ImageLoader.ImageSource;
import com.jalladex.androidutils.view.uicomponents.listview.PullToRefreshListViewContainer;
import com.jalladex.listeners.EmptyPageListener;
import com.jalladex.studentlifemobileapi.resource.CampusWallComment;
import com.jalladex.studentlifemobileapi.resource.CampusWallThread;
import com.jalladex.studentlifemobileapi.resource.CommunityMemberInterface;
import com.jalladex.studentlifemobileapi.resource.CommunityMemberInterface.CommunityMemberType;
import com.jalladex.studentlifemobileapi.resource.ResourcesListResource;
import com.jalladex.studentlifemobileapi.resource.WallComment;
import com.jalladex.studentlifemobileapi.resource.WallPost;
import com.jalladex.studentlifemobileapi.resource.request.get.callback.GetRequestCallBack;
import com.jalladex.studentlifemobileapi.resource.subresource.MetadataInformation;
import com.jalladex.studentlifemobileapi.resource.subresource.WallImage;
import com.jalladex.utils.ResultCallback;
import com.jalladex.view.MainViewController;
import com.jalladex.view.page.BasePage;
import com.jalladex.view.page.community.wall.editor.EditCampusCommentPage;
import com.jalladex.view.page.community.wall.interaction.CampusWallCommentDeleter;
import com.jalladex.view.page.community.wall.interaction.CampusWallCommentLiker;
import com.jalladex.view.page.community.wall.interaction.WallItemDeleter;
import com.jalladex.view.page.community.wall.interaction.WallItemLikeToggler;

import java.util.List;

public class CampusWallCommentAdapter extends WallCommentAdapter {
	
	
	/**
	 * The thread is handed to the superclass. createDeleter and loadComments later cast the
	 * inherited post field to CampusWallThread to get its id, so a thread of that type must be
	 * what that field holds.
	 */
	public CampusWallCommentAdapter(MainViewController controller, BasePage page, PullToRefreshListViewContainer listView,
			WallPostListAdapter<CampusWallThread> threadList, CampusWallThread thread, Integer loadPostPageRunnable) {
		super(controller, page, listView, threadList, thread, loadPostPageRunnable);
		
		// Only the comment-removed callback is overridden on the page's model listener. When a
		// campus wall comment is reported removed, that comment is passed to replaceItem.
		page.addModelListener(new EmptyPageListener() {
			@Override public void onCampusWallCommentRemoved(@NonNull CampusWallComment comment)	{ CampusWallCommentAdapter.this.replaceItem(comment); }
		});
	}
	
	
	/**
	 * Every WallPost or WallComment override below uses a plain cast. An item that is not a
	 * CampusWallComment therefore throws ClassCastException rather than falling back to a default.
	 */
	@Override
	protected long getPostDate(@NonNull WallPost post) { return getAddedTime((CampusWallComment)post); }
	protected long getAddedTime(@NonNull CampusWallComment comment) { return comment.added_time; }
	
	@Override
	protected int getUserId(@NonNull WallPost post) { return getAuthorId((CampusWallComment)post); }
	protected int getAuthorId(@NonNull CampusWallComment comment) { return comment.user_id; }
	
	@Override
	@NonNull
	protected CommunityMemberType getMemberType(@NonNull WallPost post) { return getAuthorType((CampusWallComment)post); }
	/**
	 * Comment authors are always reported as ordinary users; no other member type is produced
	 * here.
	 */
	@NonNull
	protected CommunityMemberType getAuthorType(@NonNull CampusWallComment comment) { return CommunityMemberType.USER; }
	
	
	@Override
	protected int getPostId(WallPost post) { return getId((CampusWallComment)post); }
	protected int getId(CampusWallComment comment) { return comment.id; }
	
	@Override
	@Nullable
	protected ImageSource getCategoryIcon(WallPost post) { return getImageSource((CampusWallComment)post); }
	@Nullable
	protected ImageSource getImageSource(CampusWallComment comment) {
		return null;
	}
	
	@Override
	protected boolean canComment(WallPost post) { return canComment((CampusWallComment)post); }
	/**
	 * Always false, so comments never offer nested commenting. canReply also routes here, which
	 * turns off replies as well.
	 */
	protected boolean canComment(CampusWallComment comment) {
		return false;
	}
	
	@Override
	protected int getCommentCount(WallPost post) { return getCommentCount((CampusWallComment)post); }
	/**
	 * Fixed at zero to match canComment, since this adapter never allows commenting on a comment.
	 */
	protected int getCommentCount(CampusWallComment comment) { return 0;}
	
	@Override
	protected int getLikeCount(WallPost post) { return getLikeCount((CampusWallComment)post); }
	protected int getLikeCount(CampusWallComment comment) { return comment.likes; }
	
	@Override
	protected boolean hasUserBadge(WallPost post) { return hasAuthorBadge((CampusWallComment)post); }
	protected boolean hasAuthorBadge(CampusWallComment comment) { return comment.hasAuthorCCUserBadge(); }
	
	@Override
	protected boolean isFlagged(WallPost post) { return isHidden((CampusWallComment)post); }
	protected boolean isHidden(CampusWallComment comment) { return comment.is_hidden; }
	
	@Override
	protected boolean isLiked(WallPost post) { return isLiked((CampusWallComment)post); }
	@Override
	protected boolean hasMultipleImages(WallComment comment) { return hasMultiImages((CampusWallComment)comment); }
	/**
	 * Only a user_like of exactly 1 counts as liked; 0, -1 or any other value reads as not liked.
	 */
	protected boolean isLiked(CampusWallComment comment) { return comment.user_like == 1; }
	
	@Override
	protected CharSequence getCategoryText(WallPost post) { return getSecondaryText((CampusWallComment)post); }
	protected CharSequence getSecondaryText(CampusWallComment comment) { return null; }
	@Override
	protected CharSequence getUserName(WallComment comment) { return getDisplayName((CampusWallComment)comment); }
	protected CharSequence getDisplayName(CampusWallComment comment) { return comment.display_name; }
	
	@Override
	protected String getMessage(WallPost post) { return getMessage((CampusWallComment)post); }
	@Override
	protected String getFullImageUrl(WallComment comment) { return getImageUrl((CampusWallComment)comment); }
	/**
	 * The single image URL, the thumbnail URL and both URL lists are all derived from image_list
	 * through WallImage helpers. hasImage, by contrast, reads the separate has_image flag.
	 */
	protected String getImageUrl(CampusWallComment comment) { return WallImage.getImageUrl(comment.image_list); }
	@Override
	protected String getMessage(WallComment comment) { return getMessage((CampusWallComment)comment); }
	protected String getMessage(CampusWallComment comment) { return comment.comment; }
	
	@Override
	protected boolean hasImage(WallPost post) { return hasImage((CampusWallComment)post); }
	@Override
	protected boolean hasImage(WallComment comment) { return hasImage((CampusWallComment)comment); }
	protected boolean hasImage(CampusWallComment comment) { return comment.has_image; }
	
	@Override
	protected boolean hasMultipleImages(WallPost post) { return hasMultiImages((CampusWallComment)post); }
	protected boolean hasMultiImages(CampusWallComment comment) { return WallImage.hasMultiImages(comment.image_list); }
	
	@Override
	protected CharSequence getUserName(WallPost post) { return getDisplayName((CampusWallComment)post); }
	@Override
	protected int getLikeCount(WallComment comment) { return getLikeCount((CampusWallComment)comment); }
	
	@Override
	protected boolean canLike(WallPost post) { return canLike((CampusWallComment)post); }
	@Override
	protected boolean canLike(WallComment comment) { return canLike((CampusWallComment)comment); }
	/**
	 * Every comment can be liked; no per-comment or per-user check is made.
	 */
	protected boolean canLike(CampusWallComment comment) { return true; }
	
	@Override
	protected String getImageThumbUrl(WallPost post) { return getImageThumbUrl((CampusWallComment)post); }
	protected String getImageThumbUrl(CampusWallComment comment) { return WallImage.getImageThumbUrl(comment.image_list); }
	
	@Override
	protected String getFullImageUrl(WallPost post) { return getImageUrl((CampusWallComment)post); }
	
	@Override
	protected List getFullImageUrls(WallPost post) { return getImagesUrls((CampusWallComment)post); }
	protected List<String> getImagesUrls(CampusWallComment comment) { return WallImage.getImagesUrl(comment.image_list); }
	
	@Override
	protected List getImageUrls(WallPost post) { return getImagesThumbUrls((CampusWallComment)post); }
	protected List<String> getImagesThumbUrls(CampusWallComment comment) { return WallImage.getImagesThumbUrl(comment.image_list); }
	
	@Override
	protected List getLinkMetadata(WallPost post) { return getMetadata((CampusWallComment)post); }
	protected List<MetadataInformation> getMetadata(CampusWallComment comment) { return comment.metadata; }
	
	@Override
	protected WallItemDeleter createDeleter(@NonNull WallComment comment) { return createDeleter((CampusWallComment)comment); }
	@Override
	protected WallItemDeleter createDeleter(@NonNull WallPost post) { return createDeleter((CampusWallComment)post); }
	/**
	 * The deleter receives the comment plus the id of the enclosing thread. That id is taken from
	 * the inherited post field cast to CampusWallThread, so a post of any other type throws
	 * ClassCastException here.
	 */
	protected WallItemDeleter createDeleter(@NonNull CampusWallComment comment) { return new CampusWallCommentDeleter(controller, comment, ((CampusWallThread) post).id); }
	
	@Override
	protected boolean canReply(WallComment comment) { return canComment((CampusWallComment)comment); }
	
	@NonNull
	@Override
	protected WallItemLikeToggler getLikeAction(@NonNull WallComment comment) { return createLikeToggler((CampusWallComment)comment); }
	@NonNull
	@Override
	protected WallItemLikeToggler getLikeAction(@NonNull WallPost post) { return createLikeToggler((CampusWallComment)post); }
	@NonNull
	protected WallItemLikeToggler createLikeToggler(@NonNull CampusWallComment comment) { return new CampusWallCommentLiker(controller, comment); }
	
	@Override
	protected String getAvatarUrl(WallPost post) { return getAvatarUrl((CampusWallComment)post); }
	@Override
	protected String getAvatarUrl(WallComment comment) { return getAvatarUrl((CampusWallComment)comment); }
	protected String getAvatarUrl(CampusWallComment comment) { return comment.avatar_thumb; }
	
	/**
	 * Both handling a comment and flagging a post funnel into resetLike, so flagging a comment
	 * sends an unlike request for it.
	 */
	@Override
	protected void handleComment(WallComment comment) { resetLike((CampusWallComment)comment); }
	@Override
	protected void flagPost(WallPost post) { resetLike((CampusWallComment)post); }
	/**
	 * Any user_like of 0 or above triggers the request, so a comment with user_like 0 is also sent
	 * false; only negative values skip it. The request has a null callback, so its outcome is not
	 * observed here and the local user_like value is left as it was.
	 */
	protected void resetLike(CampusWallComment comment) {
		if (comment.user_like > -1) {
			controller.getApiManager().putCampusWallThreadCommentLike(comment.id, false, null);
		}
	}
	
	@Override
	protected boolean isCommentLiked(WallComment comment) { return isLiked((CampusWallComment)comment); }
	
	@Override
	protected void editPost(@NonNull WallPost post) { editPost((CampusWallComment)post); }
	/**
	 * The edit page is built on the controller's page stack and given the comment itself, then
	 * opened through pageManager.
	 */
	protected void editPost(@NonNull CampusWallComment comment) {
		pageManager.openPage(new EditCampusCommentPage(controller.getPageStack(), comment));
	}
	
	@Override
	protected int getPostId(WallComment comment) { return getId((CampusWallComment)comment); }	
	
	@Override
	protected int getCommentCount(WallComment comment) { return getCommentCount((CampusWallComment)comment); }
	
	
	/**
	 * Fetches one page of comments for the enclosing thread, whose id comes from the inherited
	 * post field. The outcome is delivered only through the ResultCallback.
	 */
	@Override
	protected void loadComments(final int page, final int pageSize, Runnable onSuccess, Runnable onError, final ResultCallback callback) {
		controller.getApiManager().getCampusWallComments(((CampusWallThread) post).id, page, pageSize, new GetRequestCallBack() {
			// The raw result is cast without a check to a list resource of campus wall comments. A
			// null result passes the cast and is handled in onResourcesLoaded.
			@Override protected void requestResult(Object result) { onResourcesLoaded((ResourcesListResource<CampusWallComment>)result); }
			
			protected void onResourcesLoaded(ResourcesListResource<CampusWallComment> resource) {
				// A null resource is reported as a null result rather than an empty list, so
				// callers must tell "no response" apart from "no comments".
				if (resource == null) {
					callback.result(null);
				} else {
					callback.result(resource.resourcesList);
				}
			}
		});
	}
	
	@Override
	protected void loadPostLikers(@NonNull WallPost post, int page, int pageSize, @NonNull final ResultCallback callback) { loadLikers((CampusWallComment)post, page, pageSize, callback); }
	/**
	 * The callback goes straight to the API manager, which delivers a list of community members
	 * for the requested page of this comment's likes.
	 */
	protected void loadLikers(@NonNull CampusWallComment comment, int page, int pageSize, @NonNull final ResultCallback<List<CommunityMemberInterface>> callback) {
		controller.getApiManager().getCampusWallCommentLikes(comment.id, page, pageSize, callback);
	}
	
}
