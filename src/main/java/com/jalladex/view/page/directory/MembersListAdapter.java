/*
 * Pages a store social group's members into a recycler list, with User rows and plain-string
 * section titles. When the page has no group id, loadItems resolves it through
 * SocialGroupLoadCallback, which stores the id and calls fetchMembers. fetchMembers then requests
 * a page of members. processPage shapes each page: it inserts a role header before leading special
 * members and a member header before the first regular member, then trims the page to the
 * requested range. The two header positions are shared across pages and are reset only by a load
 * that starts at index 1.
 */
package com.jalladex.view.page.directory;

import androidx.annotation.NonNull;

import com.jalladex.androidutils.view.uicomponents.recyclerview.REPullRecyclerView;
import com.jalladex.androidutils.view.uicomponents.recyclerview.loadmore.ListCallback;
import com.jalladex.controller.MainController;
import com.jalladex.controller.mainactivity.MainActivity;
import com.jalladex.studentlifemobileapi.resource.SocialGroup;
import com.jalladex.studentlifemobileapi.resource.User;
import com.jalladex.utils.CommonUtils;
import com.jalladex.view.uicomponents.AssociatedObjectRecyclerAdapter;
import com.jalladex.view.uicomponents.uiblock.AbstractUIBParams;
import com.jalladex.view.uicomponents.uiblock.UIBListSectionTitle;
import com.jalladex.view.uicomponents.uiblock.UIBUserRowItem;
import com.readyeducation.vistacollege.R;

import java.util.ArrayList;
import java.util.List;

class MembersListAdapter extends AssociatedObjectRecyclerAdapter<Object> {
	
	final StoreMembersPage page;
	final MainController controller;
	
	/**
	 * -1 means the header is not in the current list; once a header is set, later pages don't
	 * insert it again.
	 */
	private int specialHeaderPos = -1;
	private int memberHeaderPos = -1;
	
	MembersListAdapter(StoreMembersPage page, MainActivity activity, REPullRecyclerView recyclerView, Class<? extends AbstractUIBParams>... binderUIBPClasses) {
		super(activity, recyclerView, binderUIBPClasses);
		this.page = page;
		this.controller = activity.getController();
	}
	
	final void postResult(final int startIndex, final int endIndex, final List<Object> dataList, @NonNull final ListCallback pagingListCallback) {
		// The page is handed to DeliverResultRunnable, which runOnUiThread runs on the activity's
		// UI thread.
		controller.getActivity().runOnUiThread(new DeliverResultRunnable(this, startIndex, endIndex, dataList, pagingListCallback));
	}
	
	final void processPage(int startIndex, int endIndex, List<Object> dataList, @NonNull ListCallback pagingListCallback) {
		
		// A load from index 1 rebuilds the list, so both headers may be inserted again.
		if (startIndex == 1) {
			specialHeaderPos = -1;
			memberHeaderPos = -1;
		}
		
		if (dataList == null) {
			pagingListCallback.clear();
			
		} else if (dataList.size() == 1 && dataList.get(0) == null) {
			// A single null entry means the list is only visible to members
			dataList.clear();
			dataList.add(controller.getActivity().getString(StoreMembersPage.getMemberTitleResId(page.store)) + " - " + controller.getActivity().getString(R.string.visible_to_members));
			
			pagingListCallback.onDataChanged(dataList);
			
		} else {
			// The role header is only added on the first page, and only when that page opens with
			// a special member; without it, no member header is added either.
			if (specialHeaderPos == -1) {
				if (startIndex == 1 && !dataList.isEmpty() && isSpecialMember(dataList.get(0))) {
					specialHeaderPos = 0;
					dataList.add(0, controller.getActivity().getString(StoreMembersPage.getRoleTitleResId(page.store)));
				}
			}
			
			if (specialHeaderPos != -1 && memberHeaderPos == -1) {
				// Inserting at i shifts that member to i+1, and the break keeps the loop from
				// meeting it again.
				for (int i = 0; i < dataList.size(); i++) {
					if (isRegularMember(dataList.get(i))) {
						memberHeaderPos = i;
						dataList.add(i, controller.getActivity().getString(StoreMembersPage.getMemberTitleResId(page.store)));
						break;
					}
				}
			}
			
			// The range is inclusive: startIndex 1 and endIndex 22 give 22, so 22 members plus
			// both headers make 24 and the last two members are dropped.
			final int expectedSize = endIndex + 1 - startIndex;
			while (!dataList.isEmpty() && dataList.size() > expectedSize) {
				dataList.remove(dataList.size() - 1);
			}
			
			pagingListCallback.onDataChanged(dataList);
		}
	}
	
	private boolean isSpecialMember(Object item) {
		if (item instanceof User) {
			return ((User) item).isSpecialMember();
		} else {
			return false;
		}
	}
	
	private boolean isRegularMember(Object item) {
		if (item instanceof User) {
			return !((User) item).isSpecialMember();
		} else {
			return false;
		}
	}
	
	protected boolean isUserRow(AbstractUIBParams uibParams) {
		final Object object = AbstractUIBParams.getAssociatedObject(uibParams);
		return object instanceof User;
	}
	
	/**
	 * The item must be an AbstractUIBParams, because it is cast before the check.
	 */
	protected boolean isSelectable(Object item) {
		return isUserRow((AbstractUIBParams) item);
	}
	
	@Override
	@NonNull
	protected AbstractUIBParams toParams(@NonNull Object item) {
		
		if (item instanceof User) {
			final User user = (User) item;
			String description = null;
			
			// Only special members get a description, and only when member_position is non-empty;
			// all other users get null.
			if (user.isSpecialMember() && !CommonUtils.isEmpty(user.member_position)) {
				description = user.member_position;
			}
			
			return new UIBUserRowItem.Params(controller.getActivity()).setUser(user).setDescription(description);
			
		} else {
			// Any element that is not a User, such as a header string, becomes a section title
			// through toString.
			return new UIBListSectionTitle.Params(controller.getActivity()).setTitleText(item.toString());
		}
	}
	
	@Override
	protected void loadItems(final int startIndex, final int pageSize, @NonNull final ListCallback pagingListCallback) {
		// A non-positive id means the group is still unknown, so the store's club groups are
		// fetched first.
		if (page.socialGroupId <= 0) {
			controller.getApiManager().getStoreSocialGroups(SocialGroup.SocialGroupType.TYPE_STORE_CLUB.code, page.storeId, new SocialGroupLoadCallback(this, startIndex, pageSize, pagingListCallback));
			
		} else {
			fetchMembers(startIndex, pageSize, pagingListCallback);
		}
	}
	
	void fetchMembers(final int startIndex, final int pageSize, @NonNull final ListCallback pagingListCallback) {
		
		// Offset for the two section header rows
		final int pageNumber = startIndex - 2;
		// Math.max clamps the page to 1, so start indices 1 to 3 all request page 1.
		if (pageSize > 0) {
			controller.getApiManager().getSocialGroupMembers(page.socialGroupId, Math.max(1, pageNumber), pageSize, new MembersLoadCallback(this, startIndex, pageSize, pagingListCallback));
			
		} else {
			// With no page size nothing is requested and an empty page is posted, with pageSize
			// passed as endIndex.
			final List<Object> resultList = new ArrayList<>();
			
			postResult(startIndex, pageSize, resultList, pagingListCallback);
		}
	}
	
	@Override
	protected int getViewType(@NonNull Object listElement) {
		if (listElement instanceof User) {
			// Each user's id is its view type, and every non-user row shares type 0.
			return ((User) listElement).id;
		} else {
			return 0;
		}
	}
	
	// Leaves room for the two section header rows
	@Override
	protected int getPageSize() {
		return super.getPageSize() + 2;
	}
}
