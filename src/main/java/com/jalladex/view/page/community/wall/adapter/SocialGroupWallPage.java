/*
 * Adapts the comments of one social group thread to the generic wall comment adapter. Each
 * WallPost or WallComment hook casts to SocialGroupComment and calls a typed helper, so every item
 * must be a SocialGroupComment and the page's post a SocialGroupThread. Comments and their likers
 * are fetched by thread or comment id through the API manager. New comments from the parent page's
 * model replace items in the list. The flag and comment-handling hooks both route to clearLike,
 * which sends an unlike request, and like state is read from the numeric user_like field.
 */
package com.jalladex.view.page.community.wall.adapter;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jalladex.androidutils.ImageLoader;
import com.jalladex.androidutils.view.uicomponents.listview.PullToRefreshListViewContainer;
import com.jalladex.listeners.EmptyPageListener;
import com.jalladex.studentlifemobileapi.resource.CommunityMemberInterface;
import com.jalladex.studentlifemobileapi.resource.ResourcesListResource;
import com.jalladex.studentlifemobileapi.resource.SocialGroupComment;
import com.jalladex.studentlifemobileapi.resource.SocialGroupThread;
import com.jalladex.studentlifemobileapi.resource.WallComment;
import com.jalladex.studentlifemobileapi.resource.WallPost;
import com.jalladex.studentlifemobileapi.resource.request.get.callback.GetRequestCallBack;
import com.jalladex.studentlifemobileapi.resource.subresource.MetadataInformation;
import com.jalladex.studentlifemobileapi.resource.subresource.WallImage;
import com.jalladex.utils.ResultCallback;
import com.jalladex.view.MainViewController;
import com.jalladex.view.page.BasePage;
import com.jalladex.view.page.community.wall.editor.EditGroupCommentPage;
import com.jalladex.view.page.community.wall.interaction.SocialGroupCommentDeleter;
import com.jalladex.view.page.community.wall.interaction.SocialGroupCommentLiker;
import com.jalladex.view.page.community.wall.interaction.WallItemDeleter;
import com.jalladex.view.page.community.wall.interaction.WallItemLikeToggler;

import java.util.List;

public class SocialGroupWallPage extends WallCommentAdapter {

    protected SocialGroupWallPage(MainViewController controller, BasePage parent,
                    		      PullToRefreshListViewContainer listContainer, WallPostListAdapter<SocialGroupThread> followingSocialGroupThreads, SocialGroupThread socialGroupThread, Integer highlightedCommentId) {
        super(controller, parent, listContainer, followingSocialGroupThreads, socialGroupThread, highlightedCommentId);

        // Each instance registers its own listener on the parent page. When the model reports a
        // new group comment, replaceItem puts it into the adapter's list.
        parent.addModelListener(new EmptyPageListener() {
            @Override
            public void onSocialGroupCommentAdded(@NonNull final SocialGroupComment newComment) {
                replaceItem(newComment);
            }
        });
    }

    @Override
    protected boolean canComment(WallPost wallPost) { return canReply((SocialGroupComment) wallPost); }

    protected String getImageUrl(SocialGroupComment wallPost) { return WallImage.getImageUrl(wallPost.image_list); }

    protected List<String> getImagesUrl(SocialGroupComment wallPost) { return WallImage.getImagesUrl(wallPost.image_list); }

    @Override
    protected String getMessage(WallPost wallPost) { return getComment((SocialGroupComment) wallPost); }

    /**
     * The hidden state is the raw is_hidden field, and isFlagged reports it.
     */
    protected boolean isHidden(SocialGroupComment wallPost) { return wallPost.is_hidden; }

    @Override
    protected int getLikeCount(WallPost wallPost) { return getLikes((SocialGroupComment) wallPost); }

    /**
     * user_id is the author id getUserId hands to the base adapter.
     */
    protected int getMemberId(@NonNull SocialGroupComment socialGroupComment) { return socialGroupComment.user_id; }


    @Override
    protected boolean hasMultipleImages(WallPost wallPost) { return hasMultipleImages((SocialGroupComment) wallPost); }

    @Override
    protected int getPostId(WallPost wallPost) { return getCommentId((SocialGroupComment) wallPost); }

    @Override
    protected boolean hasImage(WallPost wallPost) { return hasImage((SocialGroupComment) wallPost); }

    @Override
    protected int getCommentCount(WallPost wallPost) { return getReplyCount((SocialGroupComment) wallPost); }

    /**
     * The comment's own id serves as the post id for both getPostId overloads.
     */
    protected int getCommentId(SocialGroupComment socialGroupComment) {
        return socialGroupComment.id;
    }

    @Override
    protected void loadComments(int startPosition, int maxNumber, Runnable onSuccess, Runnable onFailure, ResultCallback socialGroupCallback) {
        // Comments are requested by the thread id alone (post cast to SocialGroupThread), with the
        // paging values passed through unchanged.
        controller.getApiManager().getSocialGroupThreadComments(((SocialGroupThread) post).id, startPosition, maxNumber, new GetRequestCallBack() {
            protected void handleResult(ResourcesListResource<SocialGroupComment> socialGroupCommentResourcesListResource) {
                // A null resource is forwarded as null, not as an empty list, so the callback must
                // handle both cases.
                if (socialGroupCommentResourcesListResource == null)
                    socialGroupCallback.result(null);
                else
                    socialGroupCallback.result(socialGroupCommentResourcesListResource.resourcesList);
            }

            @Override
            protected void requestResult(Object result) {
                handleResult((ResourcesListResource) result);
            }
        });
    }

    protected void loadLikers(@NonNull SocialGroupComment socialGroupComment, int startPosition, int maxNumber, @NonNull ResultCallback<List<CommunityMemberInterface>> callback) {
        // Likers are requested by comment id, with no interaction type.
        controller.getApiManager().getSocialGroupThreadCommentLikes(socialGroupComment.id, startPosition, maxNumber, callback);
    }

    protected String getAvatarThumbUrl(SocialGroupComment wallPost) { return wallPost.avatar_thumb; }

    @NonNull
    protected CommunityMemberInterface.CommunityMemberType getMemberType(@NonNull SocialGroupComment socialGroupComment) {
        // Every group comment author is reported as a USER, whatever the comment holds.
        return CommunityMemberInterface.CommunityMemberType.USER;
    }

    protected boolean hasImage(SocialGroupComment wallPost) {
        // Image presence comes from the has_image flag, not from image_list, so the two can
        // disagree.
        return wallPost.has_image;
    }

    /**
     * Liking is always allowed, with no permission check.
     */
    protected boolean canLike(SocialGroupComment wallComment) { return true; }

    @Override
    protected void handleComment(WallComment wallComment) { clearLike((SocialGroupComment) wallComment); }

    @Override
    protected boolean canReply(WallComment wallComment) {
        return canReply((SocialGroupComment) wallComment);
    }

    protected boolean canReply(SocialGroupComment wallComment) { return false; }

    protected int getLikes(SocialGroupComment wallComment) { return wallComment.likes; }

    protected String getImageThumbUrl(SocialGroupComment wallComment) { return WallImage.getImageThumbUrl(wallComment.image_list); }

    @Nullable
    protected ImageLoader.ImageSource getExtraInfo(SocialGroupComment wallComment) {
        return null;
    }

    protected String getComment(SocialGroupComment wallComment) {
        return wallComment.comment;
    }

    @Override
    protected int getLikeCount(WallComment wallComment) {
        return getLikes((SocialGroupComment) wallComment);
    }

    protected List<String> getImagesThumbUrl(SocialGroupComment wallComment) {
        return WallImage.getImagesThumbUrl(wallComment.image_list);
    }

    protected List<MetadataInformation> getMetadata(SocialGroupComment wallComment) {
        return wallComment.metadata;
    }

    protected boolean hasMultipleImages(SocialGroupComment wallComment) {
        return WallImage.hasMultiImages(wallComment.image_list);
    }

    @Override
    protected boolean isFlagged(WallPost wallPost) {
        return isHidden((SocialGroupComment) wallPost);
    }

    @Override
    @NonNull
    protected CommunityMemberInterface.CommunityMemberType getMemberType(@NonNull WallPost wallPost) {
        return getMemberType((SocialGroupComment) wallPost);
    }

    @Override
    protected void loadPostLikers(@NonNull WallPost p, int offset, int limit, @NonNull ResultCallback callback) {
        loadLikers((SocialGroupComment) p, offset, limit, callback);
    }

    @Override
    protected boolean isLiked(WallPost wallPost) { return isLiked((SocialGroupComment) wallPost); }

    protected CharSequence getAuthorDisplayName(SocialGroupComment wallComment) {
        return wallComment.display_name;
    }

    @Override
    @NonNull
    protected WallItemLikeToggler getLikeAction(@NonNull WallPost wallPost) {
        return createCommentCard((SocialGroupComment) wallPost);
    }

    /**
     * Fixed at zero, so both getCommentCount overloads report no replies.
     */
    protected int getReplyCount(SocialGroupComment wallComment) {
        return 0;
    }

    @NonNull
    protected WallItemLikeToggler createCommentCard(@NonNull SocialGroupComment socialGroupComment) {
        return new SocialGroupCommentLiker(controller, socialGroupComment);
    }

    @Override
    protected String getAvatarUrl(WallPost wallPost) { return getAvatarThumbUrl((SocialGroupComment) wallPost); }

    @Override
    protected boolean hasImage(WallComment wallComment) { return hasImage((SocialGroupComment) wallComment); }

    @Override
    protected String getFullImageUrl(WallPost wallPost) { return getImageUrl((SocialGroupComment) wallPost); }

    @Override
    protected int getCommentCount(WallComment wallComment) { return getReplyCount((SocialGroupComment) wallComment); }


    @Override
    protected List getImageUrls(WallPost wallPost) { return getImagesThumbUrl((SocialGroupComment) wallPost); }

    @Override
    protected boolean canLike(WallPost wallPost) { return canLike((SocialGroupComment) wallPost); }

    @Override
    protected WallItemDeleter createDeleter(@NonNull WallPost wallPost) {
        return createCommentItem((SocialGroupComment) wallPost);
    }

    @Override
    protected int getPostId(WallComment wallComment) { return getCommentId((SocialGroupComment) wallComment); }

    @Override
    protected CharSequence getUserName(WallComment wallComment) { return getAuthorDisplayName((SocialGroupComment) wallComment); }

    /**
     * Sends an unlike (false) for the comment id with a null callback whenever user_like is 0 or
     * more. For example, user_like 1 sends it, user_like 0 also sends it even though isLiked is
     * false, and -1 sends nothing.
     */
    protected void clearLike(SocialGroupComment wallComment) {
        if (wallComment.user_like > -1) {
            controller.getApiManager().putSocialGroupThreadCommentLike(wallComment.id, false, null);
        }
    }

    @Override
    protected String getFullImageUrl(WallComment wallComment) { return getImageUrl((SocialGroupComment) wallComment); }

    @Override
    protected CharSequence getUserName(WallPost wallPost) { return getAuthorDisplayName((SocialGroupComment) wallPost); }

    @Override
    protected String getMessage(WallComment wallComment) { return getComment((SocialGroupComment) wallComment); }

    /**
     * The deleter is given the parent thread's id along with the comment.
     */
    protected WallItemDeleter createCommentItem(@NonNull SocialGroupComment groupComment) { return new SocialGroupCommentDeleter(controller, groupComment, ((SocialGroupThread) post).id); }

    @Override
    protected long getPostDate(@NonNull WallPost wallPost) { return getAddedTimeSeconds((SocialGroupComment) wallPost); }

    protected void openCommentPage(@NonNull SocialGroupComment socialGroupComment) {
        // The editor needs the thread's group_id, so the page's post must be a SocialGroupThread.
        pageManager.openPage(new EditGroupCommentPage(controller.getPageStack(), ((SocialGroupThread) post).group_id, socialGroupComment));
    }

    protected boolean isAuthorBadged(SocialGroupComment socialGroupComment) {
        return socialGroupComment.hasAuthorCCUserBadge();
    }

    @Override
    protected CharSequence getCategoryText(WallPost wallPost) { return getSubtitle((SocialGroupComment) wallPost); }

    /**
     * Only the exact value 1 counts as liked. For example, user_like 0 or -1 both give false.
     */
    protected boolean isLiked(SocialGroupComment wallComment) { return wallComment.user_like == 1; }

    @Override
    protected boolean isCommentLiked(WallComment wallComment) { return isLiked((SocialGroupComment) wallComment); }

    /**
     * added_time is returned without conversion, and getPostDate passes it to the base adapter.
     */
    protected long getAddedTimeSeconds(@NonNull SocialGroupComment socialGroupComment) { return socialGroupComment.added_time; }

    protected CharSequence getSubtitle(SocialGroupComment wallComment) { return null; }

    @Override
    protected void editPost(@NonNull WallPost wallPost) { openCommentPage((SocialGroupComment) wallPost); }

    @Override
    protected boolean hasMultipleImages(WallComment wallComment) {
        return hasMultipleImages((SocialGroupComment) wallComment);
    }

    @Override
    protected boolean canLike(WallComment wallComment) { return canLike((SocialGroupComment) wallComment); }

    @Override
    protected List getLinkMetadata(WallPost wallPost) { return getMetadata((SocialGroupComment) wallPost); }

    @Override
    protected WallItemDeleter createDeleter(@NonNull WallComment wallComment) { return createCommentItem((SocialGroupComment) wallComment); }

    @Override
    protected String getAvatarUrl(WallComment wallComment) { return getAvatarThumbUrl((SocialGroupComment) wallComment); }

    @Override
    protected boolean hasUserBadge(WallPost wallPost) { return isAuthorBadged((SocialGroupComment) wallPost); }

    @Override
    @NonNull
    protected WallItemLikeToggler getLikeAction(@NonNull WallComment wallComment) {
        return createCommentCard((SocialGroupComment) wallComment);
    }

    /**
     * Flagging also routes to clearLike rather than to a separate flag request.
     */
    @Override
    protected void flagPost(WallPost wallPost) { clearLike((SocialGroupComment) wallPost); }

    @Override
    @Nullable
    protected ImageLoader.ImageSource getCategoryIcon(WallPost wallPost) { return getExtraInfo((SocialGroupComment) wallPost); }

    @Override
    protected int getUserId(@NonNull WallPost wallPost) { return getMemberId((SocialGroupComment) wallPost); }

    @Override
    protected List getFullImageUrls(WallPost wallPost) { return getImagesUrl((SocialGroupComment) wallPost); }

    @Override
    protected String getImageThumbUrl(WallPost wallPost) { return getImageThumbUrl((SocialGroupComment) wallPost); }

}
