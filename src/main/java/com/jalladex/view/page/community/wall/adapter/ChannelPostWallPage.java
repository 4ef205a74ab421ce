/*
 * Adapts the comments under one channel post to the generic wall comment adapter. Each hook typed
 * on WallPost or WallComment casts its argument to ChannelComment and hands it to a
 * ChannelComment-typed helper, so every item this adapter receives must be a ChannelComment and
 * the page's post must be a ChannelPost. Otherwise the cast throws ClassCastException. Comments
 * are fetched page by page through the API manager using the post's channel id and id. New
 * comments reported by the parent page's model are swapped into the list with replaceItem.
 * Permission checks go through CommunityPermissions, and like and delete actions are built as
 * ChannelCommentLiker and ChannelCommentDeleter objects.
 */
package com.jalladex.view.page.community.wall.adapter;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jalladex.androidutils.ImageLoader;
import com.jalladex.androidutils.view.uicomponents.listview.PullToRefreshListViewContainer;
import com.jalladex.listeners.EmptyPageListener;
import com.jalladex.studentlifemobileapi.resource.ChannelComment;
import com.jalladex.studentlifemobileapi.resource.ChannelPost;
import com.jalladex.studentlifemobileapi.resource.ChannelPostInteraction;
import com.jalladex.studentlifemobileapi.resource.CommunityMemberInterface;
import com.jalladex.studentlifemobileapi.resource.ResourcesListResource;
import com.jalladex.studentlifemobileapi.resource.WallComment;
import com.jalladex.studentlifemobileapi.resource.WallPost;
import com.jalladex.studentlifemobileapi.resource.request.get.callback.GetRequestCallBack;
import com.jalladex.studentlifemobileapi.resource.subresource.MetadataInformation;
import com.jalladex.studentlifemobileapi.resource.subresource.WallImage;
import com.jalladex.utils.ResultCallback;
import com.jalladex.view.MainViewController;
import com.jalladex.view.page.BasePage;
import com.jalladex.view.page.community.CommunityPermissions;
import com.jalladex.view.page.community.wall.editor.EditChannelCommentPage;
import com.jalladex.view.page.community.wall.interaction.ChannelCommentDeleter;
import com.jalladex.view.page.community.wall.interaction.ChannelCommentLiker;
import com.jalladex.view.page.community.wall.interaction.WallItemDeleter;
import com.jalladex.view.page.community.wall.interaction.WallItemLikeToggler;

import java.util.List;

/**
 * Most pairs of overloads here differ only in parameter type. The WallPost and WallComment
 * overrides are thin casts, and the ChannelComment overloads read the fields, so any change in
 * behaviour belongs in the ChannelComment versions.
 */
public class ChannelPostWallPage extends WallCommentAdapter {

    protected ChannelPostWallPage(MainViewController controller, BasePage parent,
			                      PullToRefreshListViewContainer listContainer, WallPostListAdapter<ChannelPost> followingChannelPosts, ChannelPost currentPost, Integer highlightedPostId) {
        super(controller, parent, listContainer, followingChannelPosts, currentPost, highlightedPostId);

        // Each instance registers its own listener on the parent page. When the model reports a
        // new channel comment, replaceItem puts that comment object into the adapter's list.
        parent.addModelListener(new EmptyPageListener() {
            @Override
            public void onChannelCommentAdded(@NonNull final ChannelComment newComment) {
                replaceItem(newComment);
            }
        });
    }

    @Override
    protected boolean canComment(WallPost wallPost) { return canReply((ChannelComment) wallPost); }

    /**
     * The full-size URL comes from image_list through WallImage, and getFullImageUrl uses it for
     * both the post and the comment overloads.
     */
    protected String getImageUrl(ChannelComment wallPost) { return WallImage.getImageUrl(wallPost.image_list); }

    protected List<String> getImagesUrl(ChannelComment wallPost) { return WallImage.getImagesUrl(wallPost.image_list); }

    @Override
    protected String getMessage(WallPost wallPost) { return getMessage((ChannelComment) wallPost); }

    /**
     * The hidden state comes from the comment itself, and isFlagged reports it to the base
     * adapter.
     */
    protected boolean isHidden(ChannelComment wallPost) { return wallPost.isHiddenPost(); }

    @Override
    protected int getLikeCount(WallPost wallPost) { return getLikesCount((ChannelComment) wallPost); }

    /**
     * member_id is the value getUserId hands to the base adapter as the author id.
     */
    protected int getMemberId(@NonNull ChannelComment channelComment) { return channelComment.member_id; }


    @Override
    protected boolean hasMultipleImages(WallPost wallPost) { return hasMultipleImages((ChannelComment) wallPost); }

    @Override
    protected int getPostId(WallPost wallPost) { return getCommentId((ChannelComment) wallPost); }

    @Override
    protected boolean hasImage(WallPost wallPost) { return hasImages((ChannelComment) wallPost); }

    @Override
    protected int getCommentCount(WallPost wallPost) { return getReplyCount((ChannelComment) wallPost); }

    /**
     * The comment's own id serves as the post id for both getPostId overloads.
     */
    protected int getCommentId(ChannelComment channelComment) {
        return channelComment.id;
    }

    @Override
    protected void loadComments(int startPosition, int maxNumber, Runnable onSuccess, Runnable onFailure, ResultCallback channelCallback) {
        // Both ids come from the page's post, cast to ChannelPost. startPosition and maxNumber go
        // to the API unchanged, and the comments arrive through channelCallback.
        controller.getApiManager().getChannelComments(((ChannelPost) post).channel_id, ((ChannelPost) post).id, startPosition, maxNumber, new GetRequestCallBack() {
            protected void handleResult(ResourcesListResource<ChannelComment> channelCommentResourcesListResource) {
                // A null resource is forwarded as null rather than as an empty list, so the
                // callback has to treat null and an empty list as separate cases.
                if (channelCommentResourcesListResource == null)
                    channelCallback.result(null);
                else
                    channelCallback.result(channelCommentResourcesListResource.resourcesList);
            }

            @Override
            protected void requestResult(Object result) {
                // requestResult receives an untyped Object, which is cast to the raw
                // ResourcesListResource before the typed handler runs.
                handleResult((ResourcesListResource) result);
            }
        });
    }

    protected void loadLikers(@NonNull ChannelComment channelComment, int startPosition, int maxNumber, @NonNull ResultCallback<List<CommunityMemberInterface>> callback) {
        // Likers are requested by comment id alone and filtered to the reaction interaction type.
        // The paging values are passed straight through.
        controller.getApiManager().getChannelPostLikes(channelComment.id, startPosition, maxNumber, ChannelPostInteraction.INTERACTION_TYPE_REACTION, callback);
    }

    @Override
    protected String getAvatarUrl(WallPost wallPost) { return getAuthorAvatarUrl((ChannelComment) wallPost); }

    @NonNull
    protected CommunityMemberInterface.CommunityMemberType getMemberType(@NonNull ChannelComment channelComment) {
        // The member type is decoded from the numeric member_type code on the comment.
        return CommunityMemberInterface.CommunityMemberType.getForMemberTypeCode(channelComment.member_type);
    }

    protected boolean canReport(ChannelComment wallComment) {
        // Whether a report is allowed depends on the comment and on whether the current user wrote
        // it, as isOwnPost decides.
        return CommunityPermissions.canReportPost(controller, wallComment, isOwnPost(wallComment));
    }

    /**
     * Always false, so the canReply overload and canComment both report that replies are not
     * allowed.
     */
    protected boolean canReply(ChannelComment wallComment) { return false; }

    @Override
    protected void handleComment(WallComment wallComment) { deleteComment((ChannelComment) wallComment); }

    protected boolean canDelete(ChannelComment wallComment) { return CommunityPermissions.canDeletePost(controller, wallComment, isOwnPost(wallComment)); }

    /**
     * Pushes an editor page for this comment onto the controller's page stack. editPost reaches it
     * through its WallPost overload.
     */
    protected void openCommentPage(@NonNull ChannelComment wallComment) {
        pageManager.openPage(new EditChannelCommentPage(controller.getPageStack(), wallComment));
    }

    protected boolean hasMultipleImages(ChannelComment wallPost) { return WallImage.hasMultiImages(wallPost.image_list); }

    /**
     * image_list is dereferenced directly, so it must be non-null. An empty list gives false.
     */
    protected boolean hasImages(ChannelComment wallPost) { return !wallPost.image_list.isEmpty(); }

    @Override
    protected boolean hasUserBadge(WallPost wallPost) { return isAuthorBadged((ChannelComment) wallPost); }

    @Override
    protected void loadPostLikers(@NonNull WallPost p, int offset, int limit, @NonNull ResultCallback callback) {
        loadLikers((ChannelComment) p, offset, limit, callback);
    }

    protected String getImageThumbUrl(ChannelComment wallPost) { return WallImage.getImageThumbUrl(wallPost.image_list); }

    @Override
    protected List getFullImageUrls(WallPost wallPost) { return getImagesUrl((ChannelComment) wallPost); }

    protected boolean canEdit(ChannelComment wallComment) { return CommunityPermissions.canEditPost(controller, wallComment, isOwnPost(wallComment)); }

    @Override
    protected List getImageUrls(WallPost wallPost) { return getImagesThumbUrl((ChannelComment) wallPost); }

    @Override
    protected void editPost(@NonNull WallPost wallPost) { openCommentPage((ChannelComment) wallPost); }

    protected List<String> getImagesThumbUrl(ChannelComment wallComment) { return WallImage.getImagesThumbUrl(wallComment.image_list); }

    @Override
    protected List getLinkMetadata(WallPost wallPost) { return getMetadata((ChannelComment) wallPost); }

    /**
     * There is no extra image source for channel comments, so getCategoryIcon yields null.
     */
    @Nullable
    protected ImageLoader.ImageSource getExtraInfo(ChannelComment wallPost) { return null; }

    @Override
    protected boolean isFlagged(WallPost wallPost) { return isHidden((ChannelComment) wallPost); }

    protected boolean canLike(ChannelComment channelComment) {
        // The like permission is checked against the comment's channel_id, so it is the same for
        // every comment in one channel.
        return CommunityPermissions.canReactToPost(controller, channelComment.channel_id);
    }

    protected boolean isLiked(ChannelComment wallComment) {
        return wallComment.hasCurrentUserLiked();
    }

    protected boolean isAuthorBadged(ChannelComment wallComment) {
        return wallComment.hasAuthorCCUserBadge();
    }

    @Override
    protected CharSequence getUserName(WallPost wallPost) { return getAuthorDisplayName((ChannelComment) wallPost); }

    /**
     * Fixed at zero, so both getCommentCount overloads report no replies.
     */
    protected int getReplyCount(ChannelComment channelComment) {
        return 0;
    }

    /**
     * The deleter needs the parent post's id (post cast to ChannelPost) as well as the comment
     * itself.
     */
    protected WallItemDeleter createCommentItem(@NonNull ChannelComment channelComment) {
        return new ChannelCommentDeleter(controller, channelComment, ((ChannelPost) post).id);
    }

    @Override
    protected WallItemDeleter createDeleter(@NonNull WallPost wallPost) { return createCommentItem((ChannelComment) wallPost); }

    @Override
    protected boolean canLike(WallPost wallPost) { return canLike((ChannelComment) wallPost); }

    @Override
    protected CharSequence getCategoryText(WallPost wallPost) { return getSubtitle((ChannelComment) wallPost); }

    @NonNull
    protected WallItemLikeToggler createCommentCard(@NonNull ChannelComment channelComment) {
        return new ChannelCommentLiker(controller, channelComment);
    }

    @Override
    protected String getFullImageUrl(WallPost wallPost) { return getImageUrl((ChannelComment) wallPost); }

    @NonNull
    @Override
    protected WallItemLikeToggler getLikeAction(@NonNull WallPost wallPost) {
        return createCommentCard((ChannelComment) wallPost);
    }

    protected List<MetadataInformation> getMetadata(ChannelComment wallComment) {
        return wallComment.metadata;
    }

    @Override
    protected boolean isLiked(WallPost wallPost) { return isLiked((ChannelComment) wallPost); }

   /**
    * Epoch seconds from the comment become the date getPostDate returns.
    */
   protected long getAddedTimeSeconds(@NonNull ChannelComment channelComment) { return channelComment.getAddedTimeEpochSeconds(); }

    @Override
    @Nullable
    protected ImageLoader.ImageSource getCategoryIcon(WallPost wallPost) { return getExtraInfo((ChannelComment) wallPost); }

    @Override
    protected long getPostDate(@NonNull WallPost wallPost) { return getAddedTimeSeconds((ChannelComment) wallPost); }

   /**
    * No subtitle for channel comments, so getCategoryText returns null.
    */
   protected CharSequence getSubtitle(ChannelComment wallPost) { return null; }

    @Override
    protected String getFullImageUrl(WallComment wallComment) { return getImageUrl((ChannelComment) wallComment); }

    protected CharSequence getAuthorDisplayName(ChannelComment channelComment) { return channelComment.getAuthorDisplayName(); }

    @Override
    protected String getAvatarUrl(WallComment wallComment) { return getAuthorAvatarUrl((ChannelComment) wallComment); }

    @Override
    protected String getMessage(WallComment wallComment) { return getMessage((ChannelComment) wallComment); }

    @Override
    protected boolean canReply(WallComment wallComment) { return canReply((ChannelComment) wallComment); }

    /**
     * Flagging takes the same route as handleComment: a flag request sent by comment id.
     */
    @Override
    protected void flagPost(WallPost wallPost) { deleteComment((ChannelComment) wallPost); }

    @Override
    protected int getCommentCount(WallComment wallComment) { return getReplyCount((ChannelComment) wallComment); }

    @Override
    protected CharSequence getUserName(WallComment wallComment) { return getAuthorDisplayName((ChannelComment) wallComment); }

    @Override
    protected int getLikeCount(WallComment wallComment) { return getLikesCount((ChannelComment) wallComment); }

    protected int getLikesCount(ChannelComment wallComment) { return wallComment.getLikesCount(); }

    @Override
    protected boolean hasImage(WallComment wallComment) { return hasImages((ChannelComment) wallComment); }

    /**
     * The avatar is the thumbnail URL from member_info, which must be non-null.
     */
    protected String getAuthorAvatarUrl(ChannelComment channelComment) { return channelComment.member_info.image_thumb_url; }

    @Override
    protected boolean canLike(WallComment wallComment) { return canLike((ChannelComment) wallComment); }

    @Override
    @NonNull
    protected WallItemLikeToggler getLikeAction(@NonNull WallComment wallComment) {
        return createCommentCard((ChannelComment) wallComment);
    }

    @Override
    protected boolean isCommentLiked(WallComment wallComment) { return isLiked((ChannelComment) wallComment); }

    @Override
    @NonNull
    protected CommunityMemberInterface.CommunityMemberType getMemberType(@NonNull WallPost wallPost) {
        return getMemberType((ChannelComment) wallPost);
    }

    @Override
    protected WallItemDeleter createDeleter(@NonNull WallComment wallComment) { return createCommentItem((ChannelComment) wallComment); }

    @Override
    protected boolean hasMultipleImages(WallComment wallComment) { return hasMultipleImages((ChannelComment) wallComment);  }

    @Override
    protected int getPostId(WallComment wallComment) { return getCommentId((ChannelComment) wallComment);  }

    protected String getMessage(ChannelComment channelComment) { return channelComment.message; }

    /**
     * This method passes no callback, so the outcome of the flag request is not reported back to
     * this adapter.
     */
    protected void deleteComment(ChannelComment channelComment) { controller.getApiManager().postChannelPostFlag(channelComment.id); }

    @Override
    protected boolean canEdit(WallPost wallPost) { return canEdit((ChannelComment) wallPost); }

    @Override
    protected boolean canDelete(WallPost wallPost) { return canDelete((ChannelComment) wallPost); }

    @Override
    protected boolean canFlag(WallPost wallPost) { return canReport((ChannelComment) wallPost); }

    @Override
    protected int getUserId(@NonNull WallPost wallPost) { return getMemberId((ChannelComment) wallPost); }

    @Override
    protected String getImageThumbUrl(WallPost wallPost) { return getImageThumbUrl((ChannelComment) wallPost); }

}
