/*
 * Shows the members of a store's social group and opens a member's profile when a user row is
 * picked. MembersListAdapter reads the page's socialGroupId and store while loading. The group id
 * may start at 0 or less, and SocialGroupLoadCallback can fill it in later. The static title
 * helpers pick the section header strings by store.
 */
package com.jalladex.view.page.directory;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jalladex.androidutils.view.actions.ActionCallback;
import com.jalladex.androidutils.view.uicomponents.recyclerview.REPullRecyclerView;
import com.jalladex.controller.service.events.AnalyticsContext;
import com.jalladex.studentlifemobileapi.resource.Store;
import com.jalladex.studentlifemobileapi.resource.User;
import com.jalladex.view.MainViewController;
import com.jalladex.view.page.ClosableSubPage;
import com.jalladex.view.page.community.CommunityPermissions;
import com.jalladex.view.uicomponents.AssociatedObjectRecyclerAdapter;
import com.jalladex.view.uicomponents.uiblock.AbstractUIBParams;
import com.jalladex.view.uicomponents.uiblock.UIBListSectionTitle;
import com.jalladex.view.uicomponents.uiblock.UIBUserRowItem;
import com.readyeducation.vistacollege.R;

import com.jalladex.androidutils.view.uicomponents.recyclerview.adapter.ItemBinder;

public class StoreMembersPage extends ClosableSubPage {
	
	private AssociatedObjectRecyclerAdapter membersAdapter;
	
	/**
	 * MembersListAdapter and SocialGroupLoadCallback share this field, and a value of 0 or less
	 * makes loadItems look the group up first.
	 */
	int socialGroupId;
	
	final @Nullable Store store;
	final int storeId;
	
	public StoreMembersPage(MainViewController mainView, @Nullable Store store, int socialGroupId) {
		super(mainView);
		
		this.store = store;
		// storeId is -1 when no store is given, and it is still sent as the store id in the group
		// lookup.
		this.storeId = store == null ? -1 : store.id;
		this.socialGroupId = socialGroupId;
	}
	
	@Override
	@NonNull
	public AnalyticsContext getAnalyticsCurrentContext() {
		return AnalyticsContext.SOCIAL_GROUP_MEMBERS_LIST;
	}
	
	@Override
	public int getLayoutID() {
		return R.layout.subpage_group_members_list;
	}
	
	@Override
	protected int getTitleStringResId() {
		return R.string.members_list;
	}
	
	@Override
	public void initComponents(View rootView) {
		
		REPullRecyclerView membersList = rootView.findViewById(R.id.subpage_group_members_listview);
		membersAdapter = createAdapter(membersList);
		membersList.setAdapter(membersAdapter);
		
		membersAdapter.setItemBinder(new ItemBinder<AbstractUIBParams>() {
			@Override
			public void bind(@Nullable AbstractUIBParams itemParams, @NonNull ActionCallback actionCallback) {
				Object object = AbstractUIBParams.getAssociatedObject(itemParams);
				
				// String items and rows without an object are ignored, and anything else is
				// treated as a User.
				if (object == null || object instanceof String) {
					return;
				}
				
				int userId = ((User) object).id;
				
				CommunityPermissions.openMember(mainView, userId);
				
				actionCallback.performWithExtra(Integer.valueOf(userId));
			}
		});
		
		refreshUI();
	}
	
	private AssociatedObjectRecyclerAdapter createAdapter(REPullRecyclerView refreshListView) {
		// The two params classes are the row kinds this adapter binds: section titles and user
		// rows.
		return new MembersListAdapter(this, controller.getActivity(), refreshListView, UIBListSectionTitle.Params.class, UIBUserRowItem.Params.class);
	}
	
	@Override
	protected void refreshUIRun() {
		super.refreshUIRun();
		
		membersAdapter.reload();
	}
	
	/**
	 * With no store these return the leaders and members titles. category_id 16 picks players and
	 * fans, and any other category uses executives and members.
	 */
	static int getRoleTitleResId(Store store) {
		if (store == null) {
			return R.string.store_leaders;
		} else if (store.category_id == 16) {
			return R.string.store_players;
		} else {
			return R.string.store_executives;
		}
	}
	
	static int getMemberTitleResId(Store store) {
		if (store == null) {
			return R.string.members;
		} else if (store.category_id == 16) {
			return R.string.store_fans;
		} else {
			return R.string.members;
		}
	}
}
