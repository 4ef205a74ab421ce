/*
 * Maps social group threads onto the generic wall-post contract of WallPostListAdapter, so the
 * shared list code can show, like, comment on, edit, delete and flag them. Each WallPost hook
 * casts to SocialGroupThread and hands off to a typed helper. That helper reads a thread field,
 * consults the session's group model, or calls the API manager. loadNextPage always answers false.
 * A single thread can be fetched again from the server and swapped into the list by its id.
 */
package com.jalladex.view.page.community.wall.adapter;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jalladex.androidutils.ImageLoader.ImageSource;
import com.jalladex.androidutils.view.uicomponents.listview.PullToRefreshListViewContainer;
import com.jalladex.studentlifemobileapi.resource.CommunityMemberInterface;
import com.jalladex.studentlifemobileapi.resource.CommunityMemberInterface.CommunityMemberType;
import com.jalladex.studentlifemobileapi.resource.SocialGroup;
import com.jalladex.studentlifemobileapi.resource.SocialGroupThread;
import com.jalladex.studentlifemobileapi.resource.WallPost;
import com.jalladex.studentlifemobileapi.resource.request.get.callback.GetRequestCallBack;
import com.jalladex.studentlifemobileapi.resource.subresource.MetadataInformation;
import com.jalladex.studentlifemobileapi.resource.subresource.WallImage;
import com.jalladex.utils.ResultCallback;
import com.jalladex.view.MainViewController;
import com.jalladex.view.page.BasePage;
import com.jalladex.view.page.community.wall.comments.SocialGroupCommentsSubPage;
import com.jalladex.view.page.community.wall.editor.NewGroupPostPage;
import com.jalladex.view.page.community.wall.interaction.SocialGroupThreadDeleter;
import com.jalladex.view.page.community.wall.interaction.SocialGroupThreadLiker;
import com.jalladex.view.page.community.wall.interaction.WallItemDeleter;
import com.jalladex.view.page.community.wall.interaction.WallItemLikeToggler;

import java.util.List;

public abstract class GroupThreadWallAdapter extends WallPostListAdapter {
	
	
    protected GroupThreadWallAdapter(MainViewController controller, BasePage page, PullToRefreshListViewContainer listView, Integer loadAnnouncementPageRunnable) {
        super(controller, page, listView, loadAnnouncementPageRunnable);
    }
    
	
	/**
	 * Like every override below, the plain cast throws ClassCastException for any post that is not
	 * a SocialGroupThread.
	 */
	@Override
	protected long getPostDate(@NonNull WallPost post) { return getAddedTime((SocialGroupThread)post); }
	protected long getAddedTime(@NonNull SocialGroupThread thread) { return thread.added_time; }
	
	@Override
	protected int getUserId(@NonNull WallPost post) { return getAuthorId((SocialGroupThread)post); }
	protected int getAuthorId(@NonNull SocialGroupThread thread) { return thread.user_id; }
	
	@Override
	@NonNull
	protected CommunityMemberType getMemberType(@NonNull WallPost post) { return getAuthorType((SocialGroupThread)post); }
	/**
	 * Thread authors are always reported as ordinary users.
	 */
	@NonNull
	protected CommunityMemberType getAuthorType(@NonNull SocialGroupThread thread) { return CommunityMemberType.USER; }
	
	
	@Override
	protected int getPostId(WallPost post) { return getId((SocialGroupThread)post); }
	protected int getId(SocialGroupThread thread) { return thread.id; }
	
	@Override
	@Nullable
	protected ImageSource getCategoryIcon(WallPost post) { return getImageSource((SocialGroupThread)post); }
	/**
	 * Null means group threads carry no category icon.
	 */
	@Nullable
	protected ImageSource getImageSource(SocialGroupThread thread) {
		return null;
	}
	
	@Override
	protected boolean canComment(WallPost post) { return canComment((SocialGroupThread)post); }
	/**
	 * The group is looked up by the thread's group_id in the session's group model, and an unknown
	 * group gives false. Otherwise commenting is allowed when the member type is at least the
	 * group's minimum commenting type, or when the thread already has comments. For example,
	 * member_type 1 with a minimum of 2 gives true if comment_count is 3 and false if it is 0.
	 */
	protected boolean canComment(SocialGroupThread thread) {
		SocialGroup group = controller.getUserSession().getGroupModel().getSocialGroup(thread.group_id);
		return group != null && (group.member_type >= group.min_commenting_member_type || thread.comment_count != 0);
	}
	
	@Override
	protected int getCommentCount(WallPost post) { return getCommentCount((SocialGroupThread)post); }
	protected int getCommentCount(SocialGroupThread thread) { return thread.comment_count; }
	
	@Override
	protected int getLikeCount(WallPost post) { return getLikeCount((SocialGroupThread)post); }
	protected int getLikeCount(SocialGroupThread thread) { return thread.likes; }
	
	@Override
	protected boolean hasUserBadge(WallPost post) { return hasAuthorBadge((SocialGroupThread)post); }
	protected boolean hasAuthorBadge(SocialGroupThread thread) { return thread.hasAuthorCCUserBadge(); }
	
	@Override
	protected boolean isFlagged(WallPost post) { return isHidden((SocialGroupThread)post); }
	protected boolean isHidden(SocialGroupThread thread) { return thread.is_hidden; }
	
	@Override
	protected boolean isLiked(WallPost post) { return isLiked((SocialGroupThread)post); }
	/**
	 * Only a user_like of exactly 1 counts as liked.
	 */
	protected boolean isLiked(SocialGroupThread thread) { return thread.user_like == 1; }
	
	@Override
	protected CharSequence getCategoryText(WallPost post) { return getSecondaryText((SocialGroupThread)post); }
	protected CharSequence getSecondaryText(SocialGroupThread thread) { return null; }
	
	@Override
	protected String getMessage(WallPost post) { return getMessage((SocialGroupThread)post); }
	protected String getMessage(SocialGroupThread thread) { return thread.message; }
	
	@Override
	protected boolean hasImage(WallPost post) { return hasImage((SocialGroupThread)post); }
	/**
	 * Image presence uses the has_image flag, while the multi-image check and all URLs come from
	 * image_list through WallImage.
	 */
	protected boolean hasImage(SocialGroupThread thread) { return thread.has_image; }
	
	@Override
	protected boolean hasMultipleImages(WallPost post) { return hasMultiImages((SocialGroupThread)post); }
	protected boolean hasMultiImages(SocialGroupThread thread) { return WallImage.hasMultiImages(thread.image_list); }
	
	@Override
	protected CharSequence getUserName(WallPost post) { return getDisplayName((SocialGroupThread)post); }
	protected CharSequence getDisplayName(SocialGroupThread thread) { return thread.display_name; }
	
	@Override
	protected boolean canLike(WallPost post) { return canLike((SocialGroupThread)post); }
	/**
	 * Every thread can be liked; no group rule is checked here, unlike canComment.
	 */
	protected boolean canLike(SocialGroupThread thread) { return true; }
	
	@Override
	protected String getImageThumbUrl(WallPost post) { return getImageThumbUrl((SocialGroupThread)post); }
	protected String getImageThumbUrl(SocialGroupThread thread) { return WallImage.getImageThumbUrl(thread.image_list); }
	
	@Override
	protected String getFullImageUrl(WallPost post) { return getImageUrl((SocialGroupThread)post); }
	protected String getImageUrl(SocialGroupThread thread) {return WallImage.getImageUrl(thread.image_list); }
	
	@Override
	protected List getFullImageUrls(WallPost post) { return getImagesUrls((SocialGroupThread)post); }
	protected List<String> getImagesUrls(SocialGroupThread thread) { return WallImage.getImagesUrl(thread.image_list); }
	
	@Override
	protected List getImageUrls(WallPost post) { return getImagesThumbUrls((SocialGroupThread)post); }
	protected List<String> getImagesThumbUrls(SocialGroupThread thread) { return WallImage.getImagesThumbUrl(thread.image_list); }
	
	@Override
	protected List getLinkMetadata(WallPost post) { return getMetadata((SocialGroupThread)post); }
	protected List<MetadataInformation> getMetadata(SocialGroupThread thread) { return thread.metadata; }
	
	@Override
	protected boolean loadNextPage() { return false; }
		
	@NonNull
	@Override
	protected WallItemLikeToggler getLikeAction(@NonNull WallPost post) { return createLikeToggler((SocialGroupThread)post); }
	@NonNull
	protected WallItemLikeToggler createLikeToggler(@NonNull SocialGroupThread thread) { return new SocialGroupThreadLiker(controller, thread); }
	
	@Override
	protected void flagPost(WallPost post) { resetLike((SocialGroupThread)post); }
	/**
	 * Flagging sends an unlike for the thread whenever user_like is 0 or more, with a null
	 * callback. The outcome is not observed, and user_like keeps its local value.
	 */
	protected void resetLike(SocialGroupThread thread) {
		if (thread.user_like > -1) {
			controller.getApiManager().putSocialGroupThreadLike(thread.id, false, null);
		}
	}
	
	@Override
	protected WallItemDeleter createDeleter(@NonNull WallPost post) { return createDeleter((SocialGroupThread)post); }
	/**
	 * The deleter needs only the thread itself, whereas the campus comment deleter also needs the
	 * enclosing thread's id.
	 */
	protected WallItemDeleter createDeleter(@NonNull SocialGroupThread thread) { return new SocialGroupThreadDeleter(controller, thread); }
	
	@Override
	protected String getAvatarUrl(WallPost post) { return getAvatarUrl((SocialGroupThread)post); }
	protected String getAvatarUrl(SocialGroupThread thread) { return thread.avatar_thumb; }
	
	@Override
	protected void openCommentsPage(WallPost post) { openComments((SocialGroupThread)post); }
	protected void openComments(SocialGroupThread thread) {
		pageManager.openPage(new SocialGroupCommentsSubPage(pageHost, thread));
	}
	
	@Override
	protected void editPost(@NonNull WallPost post) { editPost((SocialGroupThread)post); }
	
	/**
	 * Editing reuses NewGroupPostPage with the existing thread. Like the comments page, it is
	 * built on pageHost and opened through pageManager.
	 */
	protected void editPost(@NonNull SocialGroupThread thread) {
		pageManager.openPage(new NewGroupPostPage(pageHost, thread));
	}
	
	@Override
	protected void updateItem(int id, @NonNull Object object) { reloadItem(id, (SocialGroupThread)object); }
	/**
	 * Fetches the thread by id and replaces the list entry that has that id. The replacement is
	 * the copy the server returns, not the object passed in.
	 */
	protected void reloadItem(final int id, @NonNull SocialGroupThread thread) {
		controller.getApiManager().getSocialGroupThread(id, new GetRequestCallBack() {
			// The result is cast without a check; a null result reaches replaceItemById as is.
			@Override public void requestResult(Object result) { onThreadLoaded((SocialGroupThread)result); }
			
			public void onThreadLoaded(SocialGroupThread thread) {
				GroupThreadWallAdapter.this.replaceItemById(id, thread);
			}
		});
	}
	
	@Override
	protected void loadPostLikers(@NonNull WallPost post, int page, int pageSize, @NonNull final ResultCallback callback) { loadLikers((SocialGroupThread)post, page, pageSize, callback); }
	/**
	 * The callback goes straight to the API manager, which delivers a list of community members
	 * for the requested page of this thread's likes.
	 */
	protected void loadLikers(@NonNull SocialGroupThread thread, int page, int pageSize, @NonNull final ResultCallback<List<CommunityMemberInterface>> callback) {
		controller.getApiManager().getSocialGroupThreadLikes(thread.id, page, pageSize, callback);
	}
	
}
