/*
 * Adapts campus wall threads to the shared wall post list by answering each of the base adapter's
 * per-item questions from the thread's fields. The constructor snapshots the session's post
 * categories into three parallel arrays, and the category icon and text lookups read them by
 * index. Likes, deletes, comments and edits are handed to dedicated action classes or pages.
 * Single-item refreshes re-fetch a thread by id and swap it into the list. Paging is off because
 * loadNextPage always reports false.
 */
package com.jalladex.view.page.community.wall.adapter;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jalladex.androidutils.ImageLoader.ImageSource;
import com.jalladex.androidutils.view.uicomponents.listview.PullToRefreshListViewContainer;
import com.jalladex.studentlifemobileapi.resource.CampusWallThread;
import com.jalladex.studentlifemobileapi.resource.CommunityMemberInterface;
import com.jalladex.studentlifemobileapi.resource.SocialPostCategory;
import com.jalladex.studentlifemobileapi.resource.request.get.callback.GetRequestCallBack;
import com.jalladex.studentlifemobileapi.resource.subresource.MetadataInformation;
import com.jalladex.studentlifemobileapi.resource.subresource.WallImage;
import com.jalladex.utils.ResultCallback;
import com.jalladex.view.MainViewController;
import com.jalladex.view.page.BasePage;
import com.jalladex.view.page.community.wall.WallBasePage;
import com.jalladex.view.page.community.wall.comments.CampusWallCommentsSubPage;
import com.jalladex.view.page.community.wall.editor.NewCampusPostPage;
import com.jalladex.view.page.community.wall.interaction.CampusWallThreadDeleter;
import com.jalladex.view.page.community.wall.interaction.CampusWallThreadLiker;
import com.jalladex.view.page.community.wall.interaction.WallItemDeleter;
import com.jalladex.view.page.community.wall.interaction.WallItemLikeToggler;

import java.util.List;

/**
 * Stays abstract; subclasses supply whatever the wall base adapter still leaves open.
 */
public abstract class CampusWallList extends WallPostListAdapter<CampusWallThread> {
	
	/**
	 * The three arrays are parallel: index i in each describes the same category. They are filled
	 * once in the constructor and never resized, so categories added to the session later are not
	 * seen here.
	 */
	private final ImageSource[] categoryIcons;
	/**
	 * Ids are stored as strings so they can be compared with a thread's post_type turned into a
	 * string.
	 */
	private final String[] categoryIds;
	private final String[] categoryNames;
	
	protected CampusWallList(
		final MainViewController controller,
		final BasePage pageHost,
		final PullToRefreshListViewContainer _refreshList,
		final Integer toInstallCustomUserRowLayoutId) {
		
		super(controller, pageHost, _refreshList, toInstallCustomUserRowLayoutId);
		
		// The category list is read from the session after the super constructor has run, because
		// this.controller is only set there.
		final List<SocialPostCategory> categories = this.controller.getUserSession().getSectionModel().getPostCategories();
		categoryIcons = new ImageSource[categories.size()];
		categoryNames = new String[categories.size()];
		categoryIds = new String[categories.size()];
		for (int i = 0; i < categories.size(); i++) {
			final SocialPostCategory category = categories.get(i);
			categoryIcons[i] = WallBasePage.getCategoryIcon(category);
			categoryNames[i] = category.name;
			// Concatenating with "" turns the numeric id into text, for example id 4 becomes "4".
			categoryIds[i] = "" + category.id;
		}
	}
	
	@Override
	protected boolean hasUserBadge(final CampusWallThread item) {
		return item.hasAuthorCCUserBadge();
	}
	
	@Override
	protected long getPostDate(@NonNull final CampusWallThread item) {
		return item.added_time;
	}
	
	@Override
	protected CharSequence getUserName(final CampusWallThread item) {
		return item.display_name;
	}
	
	@Nullable
	@Override
	protected ImageSource getCategoryIcon(final CampusWallThread item) {
		// This is a linear scan that compares the id strings. A post_type of 4 becomes "4" and
		// matches the slot whose id is "4". If no category matches, the row gets no icon.
		for (int i = 0; i < categoryIds.length; i++) {
			if (categoryIds[i].equals("" + item.post_type)) {
				return categoryIcons[i];
			}
		}
		return null;
	}
	
	@Override
	protected CharSequence getCategoryText(final CampusWallThread item) {
		// This runs the same id scan as getCategoryIcon. Because the arrays are parallel, a
		// matching index gives that category's name, and an unknown post_type gives null.
		for (int i = 0; i < categoryIds.length; i++) {
			if (categoryIds[i].equals("" + item.post_type)) {
				return categoryNames[i];
			}
		}
		return null;
	}
	
	@Override
	protected String getMessage(final CampusWallThread item) {
		return item.message;
	}
	
	@Override
	protected String getAvatarUrl(final CampusWallThread item) {
		return item.avatar_thumb;
	}
	
	@Override
	protected boolean hasImage(CampusWallThread item) {
		return item.has_image;
	}
	
	@Override
	protected boolean hasMultipleImages(CampusWallThread item) {
		// Multiple-image detection and all the URL getters below are delegated to WallImage, which
		// reads the thread's image_list.
		return WallImage.hasMultiImages(item.image_list);
	}
	
	@Override
	protected String getFullImageUrl(CampusWallThread item) {
		return WallImage.getImageUrl(item.image_list);
	}
	
	@Override
	protected List<String> getFullImageUrls(CampusWallThread item) {
		return WallImage.getImagesUrl(item.image_list);
	}
	
	@Override
	protected String getImageThumbUrl(CampusWallThread item) {
		return WallImage.getImageThumbUrl(item.image_list);
	}
	
	@Override
	protected List<String> getImageUrls(CampusWallThread item) {
		return WallImage.getImagesThumbUrl(item.image_list);
	}
	
	@Override
	protected boolean isFlagged(CampusWallThread item) {
		return item.is_hidden;
	}
	
	@Override
	protected boolean isLiked(CampusWallThread item) {
		// Only a user_like value of exactly 1 counts as liked; any other value is treated as not
		// liked.
		return item.user_like == 1;
	}
	
	@Override
	protected int getLikeCount(CampusWallThread item) {
		return item.likes;
	}
	
	@Override
	protected int getCommentCount(CampusWallThread item) {
		return item.comment_count;
	}
	
	/**
	 * Campus threads never restrict commenting or liking, whoever the author is.
	 */
	protected boolean canComment(final CampusWallThread item) {
		return true;
	}
	
	protected boolean canLike(final CampusWallThread item) {
		return true;
	}
	
	@NonNull
	@Override
	protected CommunityMemberInterface.CommunityMemberType getMemberType(@NonNull CampusWallThread item) {
		// Every campus thread author is reported as a regular user, whatever the thread holds.
		return CommunityMemberInterface.CommunityMemberType.USER;
	}
	
	@Override
	protected int getUserId(@NonNull CampusWallThread item) {
		return item.user_id;
	}
	
	@Override
	protected List<MetadataInformation> getLinkMetadata(final CampusWallThread item) {
		return item.metadata;
	}
	
	@Override
	protected int getPostId(final CampusWallThread item) {
		return item.id;
	}
	
	@Override
	protected void loadPostLikers(final @NonNull CampusWallThread item, final int offset, final int limit, final @NonNull ResultCallback<List<CommunityMemberInterface>> resultCallback) {
		controller.getApiManager().getCampusWallThreadLikes(item.id, offset, limit, resultCallback);
	}
	
	@Override
	protected void updateItem(final int id, @NonNull final Object currentData) {
		// Fetches a fresh copy of the thread from the server, and the callback replaces the list
		// entry that has the same id. The currentData argument is not used.
		controller.getApiManager().getCampusWallThread(id, new GetRequestCallBack() {
			public void onThreadLoaded(final CampusWallThread thread) {
				CampusWallList.this.replaceItemById(id, thread);
			}
			
			@Override
			public void requestResult(final Object requestResultInterface) {
				// The untyped request result is cast to CampusWallThread, so any other result type
				// throws a ClassCastException here.
				onThreadLoaded((CampusWallThread) requestResultInterface);
			}
		});
	}
	
	@Override
	protected void editPost(@NonNull final CampusWallThread item) {
		pageManager.openPage(new NewCampusPostPage(pageHost, item));
	}
	
	@Override
	protected void openCommentsPage(final @NonNull CampusWallThread item) {
		pageManager.openPage(new CampusWallCommentsSubPage(pageHost, item));
	}
	
	@Override
	protected boolean loadNextPage() {
		return false;
	}
	
	@Override
	protected WallItemLikeToggler getLikeAction(@NonNull CampusWallThread item) {
		return new CampusWallThreadLiker(controller, item);
	}
	
	@Override
	@NonNull
	protected WallItemDeleter createDeleter(@NonNull CampusWallThread item) {
		return new CampusWallThreadDeleter(controller, item);
	}
	
	@Override
	protected void flagPost(CampusWallThread item) {
		// A request is sent only when user_like is greater than -1. It is a like update with false
		// and a null callback, so its result is not observed.
		if (item.user_like > -1) {
			controller.getApiManager().putCampusWallThreadLike(item.id, false, null);
		}
	}
	
}
