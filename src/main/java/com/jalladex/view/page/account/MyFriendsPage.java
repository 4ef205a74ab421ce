/*
 * Lists the current user's friends in a pull-to-refresh recycler view whose pages are fetched from
 * the API as the list needs them. Tapping a row opens that member, and the search action opens
 * user search on top. The adapter is created in initComponents, and every reload goes through
 * refreshUI, which calls friendsAdapter.reload. A session change, or a failed-request notification
 * of type 211, reloads the list. The current user's row, if present, is pinned through the
 * adapter's isPinned override.
 */
package com.jalladex.view.page.account;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jalladex.androidutils.view.actions.ActionCallback;
import com.jalladex.androidutils.view.uicomponents.listview.PagingListAdapter;
import com.jalladex.androidutils.view.uicomponents.recyclerview.REPullRecyclerView;
import com.jalladex.androidutils.view.uicomponents.recyclerview.adapter.ItemBinder;
import com.jalladex.androidutils.view.uicomponents.recyclerview.loadmore.ListCallback;
import com.jalladex.controller.service.events.AnalyticsContext;
import com.jalladex.controller.service.notification.NotificationData;
import com.jalladex.controller.service.listeners.SessionListener;
import com.jalladex.listeners.EmptyPageListener;
import com.jalladex.studentlifemobileapi.resource.ResourcesListResource;
import com.jalladex.studentlifemobileapi.resource.User;
import com.jalladex.studentlifemobileapi.resource.request.get.callback.GetRequestCallBack;
import com.jalladex.view.MainViewController;
import com.jalladex.view.page.ClosableSubPage;
import com.jalladex.view.page.community.CommunityPermissions;
import com.jalladex.view.uicomponents.ResourceRecyclerAdapter;
import com.jalladex.view.uicomponents.uiblock.AbstractUIBParams;
import com.jalladex.view.uicomponents.uiblock.UIBUserRowItem;
import com.readyeducation.vistacollege.R;

public class MyFriendsPage extends ClosableSubPage {
	
	/**
	 * Created in initComponents; refreshUI dereferences it, so refreshUI must not run before
	 * initComponents.
	 */
	private ResourceRecyclerAdapter<User> friendsAdapter;
	
	public MyFriendsPage(@NonNull MainViewController mainView) {
		super(mainView);
	}
	
	@Override
	protected int getLayoutID() { return R.layout.subpage_my_friends; }
	
	@Override
	protected int getTitleStringResId() { return R.string.my_friends; }
	
	@Override
	public Integer getAccTravFirstBodyViewId() {
		return R.id.subpage_my_friends_listview;
	}
	
	@Override
	protected void actionSearchButton(@NonNull ActionCallback callback) {
		openPage(new UserSearchPage(mainView));
		// After the search page has been pushed, performDefault lets the caller's default handling
		// continue.
		callback.performDefault();
	}
	
	@Override
	protected void initComponents(final View contentView) {
		REPullRecyclerView list = contentView.findViewById(R.id.subpage_my_friends_listview);
		friendsAdapter = createFriendsAdapter(list);
		list.setAdapter(friendsAdapter);
		
		friendsAdapter.setItemBinder(new ItemBinder<AbstractUIBParams>() {
			@Override
			public void bind(@Nullable AbstractUIBParams params, @NonNull ActionCallback callback) {
				
				// If the row carries no User, the tap is ignored, and neither navigation nor the
				// callback happens.
				User user = (User) AbstractUIBParams.getAssociatedObject(params);
				if (user == null) {
					return;
				}
				CommunityPermissions.openMember(mainView, user.id);
				
				// The tapped user's id is passed as the extra to the action callback.
				callback.performWithExtra(user.id);
			}
			
		});
		
		// Reloads the list when the session changes, so it reflects whichever user is now signed
		// in.
		addSessionManagerListener(new SessionListener() {
			
			@Override
			public void onSessionChanged() {
				refreshUI();
			}
		});
		
		addModelListener(new EmptyPageListener() {
			
			@Override
			public void onRequestFailed(NotificationData ddata) {
				// Only notifications of type 211 trigger a reload; all other failures are ignored
				// here.
				if(ddata.type == 211) {
					refreshUI();
				}
			}
		});
		
		// Starts the first load as soon as the components are wired.
		refreshUI();
	}
	
	@NonNull
	private ResourceRecyclerAdapter<User> createFriendsAdapter(REPullRecyclerView list) {
		// Rows are rendered with UIBUserRowItem.Params built by toUserParams.
		return new ResourceRecyclerAdapter<User>(mainView.getController().getActivity(), list, UIBUserRowItem.Params.class) {
			
			@Override
			@NonNull
			protected AbstractUIBParams toParams(@NonNull User item) {
				return toUserParams(item);
			}
			
			@Override
			protected int getViewType(@NonNull User item) {
				// Uses the user's id as the view type; for example, user 42 yields view type 42.
				return getUserItemId(item);
			}
			
			@NonNull
			protected AbstractUIBParams toUserParams(@NonNull User user) {
				return new UIBUserRowItem.Params(controller.getActivity()).setUser(user);
			}
			
			// Returns true when the row's user id equals the signed-in user's id. When there is no
			// signed-in user it falls back to the base isPinned, which avoids recursion because
			// this class's isPinned calls back into this method.
			protected boolean isCurrentUserParams(AbstractUIBParams params) {
				User aUser = controller.getUserService().getCurrentUser();
				
				User paramsUser = (User) AbstractUIBParams.getAssociatedObject(params);
				if (aUser == null) {
					return super.isPinned(params);
				}
				return (paramsUser != null && (paramsUser.id == aUser.id));
			}
			
			protected int getUserItemId(@NonNull User user) {
				return user.id;
			}
			
			@Override
			protected View createHeaderView() { return PagingListAdapter.createEmptyStateFooter(controller.getActivity(), R.drawable.empty_view_icon_friends, controller.getActivity().getString(R.string.no_friends), null, null); }
			
			@Nullable
			protected Integer getItemLimit() {
				return null;
			}
			
			@Override
			protected boolean isPinned(AbstractUIBParams item) {
				return isCurrentUserParams((AbstractUIBParams)item);
			}
			
			@Override
			protected void loadItems(int startRow, int pageSize, @NonNull final ListCallback listCallback) {
				// Requests the current user's friends for the window that starts at startRow and
				// spans pageSize.
				controller.getApiManager().getUserFriends(controller.getCurrentUserId(), startRow, pageSize, 1, new GetRequestCallBack() {
					@Override
					protected void requestResult(Object request) {
						// The unchecked cast is passed to listCallback.setData unchanged,
						// including when the request returned null.
						onLoaded((ResourcesListResource<User>) request);
					}
					
					protected void onLoaded(ResourcesListResource<User> result) {
						listCallback.setData(result);
					}
				});
			}
		};
	}
	
	@Override
	public void refreshUI() {
		friendsAdapter.reload();
	}
	
	@NonNull
	@Override
	public AnalyticsContext getAnalyticsCurrentContext() {
		return AnalyticsContext.MY_FRIENDS;
	}
}
