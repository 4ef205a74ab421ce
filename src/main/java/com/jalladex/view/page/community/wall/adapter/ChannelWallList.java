/*
 * Adapts channel posts to the shared wall post list, answering the base adapter's per-item
 * questions from each post's member info, image list and counters. Unlike the campus wall, it
 * shows no category icon or text. Commenting, liking, editing, deleting and reporting are decided
 * per post by CommunityPermissions for the post's channel, and the edit, delete and report checks
 * also pass whether the post is the viewer's own. Single-item refreshes re-fetch a post by id and
 * replace it in the list, and paging is off.
 */
package com.jalladex.view.page.community.wall.adapter;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jalladex.androidutils.ImageLoader.ImageSource;
import com.jalladex.androidutils.view.uicomponents.listview.PullToRefreshListViewContainer;
import com.jalladex.studentlifemobileapi.resource.ChannelPost;
import com.jalladex.studentlifemobileapi.resource.ChannelPostInteraction;
import com.jalladex.studentlifemobileapi.resource.CommunityMemberInterface;
import com.jalladex.studentlifemobileapi.resource.request.get.callback.GetRequestCallBack;
import com.jalladex.studentlifemobileapi.resource.subresource.MetadataInformation;
import com.jalladex.studentlifemobileapi.resource.subresource.WallImage;
import com.jalladex.utils.ResultCallback;
import com.jalladex.view.MainViewController;
import com.jalladex.view.page.BasePage;
import com.jalladex.view.page.community.CommunityPermissions;
import com.jalladex.view.page.community.wall.comments.ChannelPostCommentsSubPage;
import com.jalladex.view.page.community.wall.comments.ChannelPostLookup;
import com.jalladex.view.page.community.wall.editor.NewChannelPostPage;
import com.jalladex.view.page.community.wall.interaction.ChannelPostDeleter;
import com.jalladex.view.page.community.wall.interaction.ChannelPostLiker;
import com.jalladex.view.page.community.wall.interaction.WallItemDeleter;
import com.jalladex.view.page.community.wall.interaction.WallItemLikeToggler;

import java.util.List;

public abstract class ChannelWallList extends WallPostListAdapter<ChannelPost> {
	
	protected ChannelWallList(
		final MainViewController controller,
		final BasePage pageHost,
		final PullToRefreshListViewContainer _refreshList,
		final Integer toInstallCustomUserRowLayoutId) {
		
		super(controller, pageHost, _refreshList, toInstallCustomUserRowLayoutId);
	}
	
	@Override
	protected boolean hasUserBadge(final ChannelPost item) {
		return item.hasAuthorCCUserBadge();
	}
	
	@Override
	@NonNull
	protected WallItemDeleter createDeleter(final @NonNull ChannelPost item) {
		return new ChannelPostDeleter(controller, item);
	}
	
	@Override
	protected void openCommentsPage(final ChannelPost item) {
		// The comments page gets a ChannelPostLookup built from the post, not the post itself.
		pageManager.openPage(new ChannelPostCommentsSubPage(pageHost, ChannelPostLookup.forPost(item)));
	}
	
	@Override
	protected long getPostDate(@NonNull final ChannelPost item) {
		// This reads the post's added time in epoch seconds, the same unit that CampusWallList
		// passes through from added_time.
		return item.getAddedTimeEpochSeconds();
	}
	
	@Override
	protected CharSequence getUserName(final ChannelPost item) {
		return item.member_info.name;
	}
	
	@Nullable
	@Override
	protected ImageSource getCategoryIcon(final ChannelPost item) {
		// Both category getters return null, so channel rows show no category icon or label.
		return null;
	}
	
	@Override
	protected CharSequence getCategoryText(final ChannelPost item) {
		return null;
	}
	
	@Override
	protected String getMessage(final ChannelPost item) {
		return item.message;
	}
	
	@Override
	protected String getAvatarUrl(final ChannelPost item) {
		return item.member_info.image_thumb_url;
	}
	
	@Override
	protected boolean hasImage(ChannelPost item) {
		// Image presence comes from whether image_list is non-empty, not from a separate flag as
		// on campus threads.
		return !item.image_list.isEmpty();
	}
	
	@Override
	protected boolean hasMultipleImages(ChannelPost item) {
		return WallImage.hasMultiImages(item.image_list);
	}
	
	protected String getFullImageUrl(ChannelPost item) {
		return WallImage.getImageUrl(item.image_list);
	}
	
	@Override
	protected List<String> getFullImageUrls(final ChannelPost item) {
		return WallImage.getImagesUrl(item.image_list);
	}
	
	@Override
	protected String getImageThumbUrl(final ChannelPost item) {
		return WallImage.getImageThumbUrl(item.image_list);
	}
	
	@Override
	protected List<String> getImageUrls(final ChannelPost item) {
		return WallImage.getImagesThumbUrl(item.image_list);
	}
	
	@Override
	protected boolean isFlagged(final ChannelPost item) {
		return item.isHiddenPost();
	}
	
	@Override
	protected boolean isLiked(final ChannelPost item) {
		return item.hasCurrentUserLiked();
	}
	
	@Override
	protected int getLikeCount(final ChannelPost item) {
		return item.getLikesCount();
	}
	
	@Override
	protected int getCommentCount(final ChannelPost item) {
		// Only direct child posts are counted as comments.
		return item.num_direct_child_posts;
	}
	
	protected boolean canComment(final ChannelPost item) {
		// Commenting is allowed when the viewer may create a sub-level post in the channel, or
		// when the post already has at least one direct child post. For example, a post with 3
		// replies stays commentable even without that permission.
		return CommunityPermissions.canCreateSubLevelPost(controller, item.channel_id) || item.num_direct_child_posts != 0;
	}
	
	protected boolean canLike(final ChannelPost item) {
		return CommunityPermissions.canReactToPost(controller, item.channel_id);
	}
	
	@NonNull
	@Override
	protected CommunityMemberInterface.CommunityMemberType getMemberType(@NonNull ChannelPost item) {
		// The member type is decoded from the post's numeric member_type code, so authors are not
		// all reported as regular users.
		return CommunityMemberInterface.CommunityMemberType.getForMemberTypeCode(item.member_type);
	}
	
	@Override
	protected int getUserId(@NonNull ChannelPost item) {
		return item.member_id;
	}
	
	@Override
	protected List<MetadataInformation> getLinkMetadata(final ChannelPost item) {
		return item.metadata;
	}
	
	@Override
	protected int getPostId(final ChannelPost item) {
		return item.id;
	}
	
	@Override
	protected void loadPostLikers(final @NonNull ChannelPost item, final int offset, final int limit, final @NonNull ResultCallback<List<CommunityMemberInterface>> resultCallback) {
		// Only likers of the reaction interaction type are requested, paged by offset and limit.
		controller.getApiManager().getChannelPostLikes(item.id, offset, limit, ChannelPostInteraction.INTERACTION_TYPE_REACTION, resultCallback);
	}
	
	@Override
	protected void updateItem(final int id, final @NonNull Object currentData) {
		// Re-fetches the post and replaces the list entry with the matching id. The currentData
		// argument is not used.
		controller.getApiManager().getChannelPost(id, new GetRequestCallBack() {
			public void onPostLoaded(final ChannelPost post) {
				ChannelWallList.this.replaceItemById(id, post);
			}
			
			@Override
			public void requestResult(final Object requestResultInterface) {
				// The untyped request result is cast to ChannelPost, so any other result type
				// throws a ClassCastException.
				onPostLoaded((ChannelPost) requestResultInterface);
			}
		});
	}
	
	@Override
	protected void editPost(final @NonNull ChannelPost item) {
		pageManager.openPage(new NewChannelPostPage(pageHost, item));
	}
	
	@Override
	protected boolean loadNextPage() {
		return false;
	}
	
	@Override
	protected WallItemLikeToggler getLikeAction(@NonNull ChannelPost item) {
		return new ChannelPostLiker(controller, item);
	}
	
	@Override
	protected void flagPost(ChannelPost item) {
		// A flag is posted only if the current user has not already flagged the post, which avoids
		// sending a duplicate report.
		if (!item.hasCurrentUserFlagged()) {
			controller.getApiManager().postChannelPostFlag(item.id);
		}
	}
	
	@Override
	protected boolean canEdit(final ChannelPost item) {
		// Permission to edit, delete or report depends on the post and on whether it is the
		// viewer's own. The rules themselves live in CommunityPermissions.
		return CommunityPermissions.canEditPost(controller, item, isOwnPost(item));
	}
	
	@Override
	protected boolean canDelete(final ChannelPost item) {
		return CommunityPermissions.canDeletePost(controller, item, isOwnPost(item));
	}
	
	@Override
	protected boolean canFlag(final ChannelPost item) {
		return CommunityPermissions.canReportPost(controller, item, isOwnPost(item));
	}
}
