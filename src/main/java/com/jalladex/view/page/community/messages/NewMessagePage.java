/*
 * Lets the user pick a recipient for a new private message, reusing the user search page. With an
 * empty search and a logged-in user, it lists that user's friends instead of searching. Any other
 * search text goes to the inherited search. Selecting a user opens that user's profile through the
 * community permission helper.
 */
package com.jalladex.view.page.community.messages;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jalladex.controller.service.events.AnalyticsContext;
import com.jalladex.studentlifemobileapi.resource.ResourcesListResource;
import com.jalladex.studentlifemobileapi.resource.User;
import com.jalladex.studentlifemobileapi.resource.request.get.callback.GetRequestCallBack;
import com.jalladex.utils.CommonUtils;
import com.jalladex.utils.ResultCallback;
import com.jalladex.view.MainViewController;
import com.jalladex.view.page.account.UserSearchPage;
import com.jalladex.view.page.community.CommunityPermissions;
import com.readyeducation.vistacollege.R;

public class NewMessagePage extends UserSearchPage
{
	public NewMessagePage(MainViewController host) {
		super(host);
	}
	
	@NonNull
	@Override protected String getHint()
	{
		return controller.getActivity().getString(R.string.message_to);
	}
	
	@Override protected void openUserProfile(@NonNull User user) {
		CommunityPermissions.openUserProfile(mainView, user.id, 1);
	}
	
	@Override protected void loadItems(String searchText, final ResultCallback callback) {
		int activeUserId = controller.getCurrentUserId();
		// A current-user id of 0 is treated as no user, so the friends shortcut is skipped and the
		// normal search runs.
		if (CommonUtils.isEmpty(searchText) && activeUserId != 0) {
			// The friend request uses fixed arguments, so only one batch is fetched and there is
			// no further paging here.
			controller.getApiManager().getUserFriends(activeUserId, 1, 50, 1, new GetRequestCallBack() {
				protected void handleResult(@Nullable ResourcesListResource<User> result) {
					// The callback always fires: it gets the list on success and null on failure,
					// so the caller can stop waiting either way.
					if (result != null) {
						callback.result(result.resourcesList);
					} else {
						callback.result(null);
					}
				}

				@Override protected void requestResult(@Nullable Object result) {
					handleResult((ResourcesListResource) result);
				}
			});
		} else {
			super.loadItems(searchText, callback);
		}
	}
	
	/**
	 * Overrides the base search mode with 0.
	 */
	@Override protected int getSearchMode()
	{
		return 0;
	}
	
	@NonNull
	@Override public AnalyticsContext getAnalyticsCurrentContext()
	{
		return AnalyticsContext.SELECT_USER;
	}
}
