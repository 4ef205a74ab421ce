/*
 * Lets the user search other users by name in a search overlay and opens the chosen user's member
 * profile. The base page calls hooks with untyped items; each one casts the item to User and
 * forwards it to a protected User-typed method. A subclass can override those methods to change
 * selection, titles, subtitles, labels, images or ids. loadItems asks the API for users matching
 * the text and passes the list, or null, to the base callback.
 */
package com.jalladex.view.page.account;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jalladex.androidutils.view.uicomponents.listview.SimpleListViews.SimpleListRowType;
import com.jalladex.controller.service.events.AnalyticsContext;
import com.jalladex.studentlifemobileapi.resource.ResourcesListResource;
import com.jalladex.studentlifemobileapi.resource.User;
import com.jalladex.studentlifemobileapi.resource.request.get.callback.GetRequestCallBack;
import com.jalladex.utils.ResultCallback;
import com.jalladex.view.MainViewController;
import com.jalladex.view.page.community.CommunityPermissions;
import com.jalladex.view.page.resource.SearchOverlayPage;
import com.jalladex.view.uicomponents.uiblock.UIBUserRowItem;
import com.jalladex.view.uicomponents.uiblock.UIBlocksContainer;
import com.readyeducation.vistacollege.R;

public class UserSearchPage extends SearchOverlayPage {

	public UserSearchPage(MainViewController mainView) {
		super(mainView);
	}
	
	@NonNull
	protected View createUserView(@Nullable View previousRowView, @Nullable ViewGroup container, @NonNull User user) {
		// getAsViewHolder is given previousRowView so it can reuse an existing row view instead of
		// inflating a new one.
		return UIBlocksContainer.getAsViewHolder(controller.getActivity(), new UIBUserRowItem.Params(controller.getActivity()).setUser(user), previousRowView).getInflatedView();
	}
	
	@Override
	@NonNull
	protected View createRowView(@Nullable View previousRowView, @Nullable ViewGroup container, @NonNull Object item) {
		// The cast requires every item to be a User, which holds for items delivered by loadItems.
		return createUserView(previousRowView, container, (User)item);
	}
	
	@Override
	@NonNull
	protected String getHint() {
		return controller.getActivity().getString(R.string.search_users);
	}

    /** Opens the given user's profile page */
    protected void openUserProfile(@NonNull User user) {
    	CommunityPermissions.openMember(mainView, user.id);
    }
    
    @Override
    protected void onItemSelected(@NonNull Object item) {
    	openUserProfile((User)item);
    }

	@Override
	protected void loadItems(final String searchString, final ResultCallback callback) {
		// A null API result is passed on as null; otherwise the result's resource list is passed
		// on.
		controller.getApiManager().getUserListFromName(searchString, new GetRequestCallBack<ResourcesListResource<User>>() {
			@Override
			protected void requestResult(@Nullable ResourcesListResource<User> requestResult) {
				if (requestResult == null) {
					callback.result(null);
				} else {
					callback.result(requestResult.resourcesList);
				}
			}
		});
	}
	
	/**
	 * Accepts every user by default; index is the item's position in the result list.
	 */
	protected boolean isUserSelectable(int index, User item) {
		return true;
	}
	
	@Override
	protected boolean filterItem(int index, Object item) {
		return isUserSelectable(index, (User)item);
	}
	
	@Override
	protected int getItemId(@NonNull Object item) {
		return getUserId((User)item);
	}
	
	@Override
	@Nullable
	protected String getNoResultsText() {
		return controller.getActivity().getString(R.string.no_user_found_with_that_name);
	}

	protected String getUsername(@NonNull User user) {
		return user.username;
	}
	
	/**
	 * No subtitle by default; subclasses can supply one per user.
	 */
	protected String getSubtitleForUser(@NonNull User user) {
		return null;
	}
	
	@Override
	protected String getImageUrl(@NonNull Object item) {
		return getAvatarUrl((User)item);
	}
	
	/**
	 * The user's looking_for text is used as the row label through getLabel.
	 */
	protected String getStatusText(@NonNull User user) {
		return user.looking_for;
	}
	
	@Override
	protected String getLabel(@NonNull Object item) {
		return getStatusText((User)item);
	}
	
	@Override
	@NonNull
	protected SimpleListRowType getRowType() {
		// Very big rows with round images, to fit avatar thumbnails.
		return SimpleListRowType.VERY_BIG_ROW_ROUND;
	}
	
	protected String getAvatarUrl(@NonNull User user) {
		return user.avatar_thumb_url;
	}
	
	@Override
	protected String getSubtitle(@NonNull Object item) {
		return getSubtitleForUser((User)item);
	}

	protected int getUserId(@NonNull User user) {
		return user.id;
	}
	
	@Override
	protected String getTitle(@NonNull Object item) {
		return getUsername((User)item);
	}
	
	@Override
	@NonNull
	public AnalyticsContext getAnalyticsCurrentContext() {
		// Reports this page under the students-search analytics context.
		return AnalyticsContext.STUDENTS_SEARCH;
	}
}
