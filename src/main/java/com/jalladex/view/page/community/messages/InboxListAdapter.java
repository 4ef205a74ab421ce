/*
 * Feeds a paging list with the current user's inbox conversations. Page and single-item requests
 * go through the controller's API manager with callback objects that hold this adapter. When a
 * response arrives, the callback calls back into it: a page goes to loadRange, and a single entry
 * is replaced or removed. Rows are drawn by InboxList's static binder using the controller from
 * the shared InboxList. An empty inbox shows a hint footer, and a failed load shows a retry
 * footer.
 */
package com.jalladex.view.page.community.messages;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.jalladex.androidutils.view.uicomponents.listview.PagingListAdapter;
import com.jalladex.androidutils.view.uicomponents.listview.PullToRefreshListViewContainer;
import com.jalladex.studentlifemobileapi.resource.User;
import com.jalladex.studentlifemobileapi.resource.UserInbox;
import com.jalladex.view.uicomponents.uiblock.UIBEmptyStateListFooter;
import com.jalladex.view.uicomponents.uiblock.UIBlocksContainer;
import com.jalladex.studentlifemobileapi.resource.ResourcesListResource;
import com.readyeducation.vistacollege.R;

class InboxListAdapter extends PagingListAdapter<Object>
{
	final InboxList inboxList;

	InboxListAdapter(InboxList inboxList, Activity activity, PullToRefreshListViewContainer listContainer)
	{
		super(activity, listContainer);
		this.inboxList = inboxList;
	}
	
	/**
	 * Items are assumed to be UserInbox here; any other type would fail the cast.
	 */
	@Override protected View getItemView(int position, Object item, ViewGroup parent, View convertView) {
		return InboxList.bindInboxRow(inboxList.controller, convertView, parent, (UserInbox) item);
	}
	
	@Override protected void loadPage(int pageNumber, int pageSize, Runnable onSuccess, Runnable onFailure)
	{
		// The page number, size and both runnables travel inside the callback so the response can
		// be matched back to this request.
		inboxList.controller.getApiManager().getCurrentUserInboxList(pageNumber, pageSize, new InboxLoadCallBack(this, pageNumber, pageSize, onSuccess, onFailure));
	}
	
	@Override protected void updateItem(int idx, @NonNull Object itemToReplace) {
		// The index is sent to the API as the inbox id, and the same value is kept in the callback
		// for the later remove or replace.
		inboxList.controller.getApiManager().getCurrentUserInboxById(idx, new InboxItemCallBack(this, idx));
	}
	
	@Override protected int getItemId(Object item) {
		// Anything that is not a UserInbox, such as a placeholder, gets id 0.
		if (item instanceof UserInbox) {
			return ((UserInbox) item).id;
		}
		return 0;
	}
	
	@Override protected View createEmptyView() {
		// getContext() must be the MainActivity here, or the cast throws.
		return UIBlocksContainer.createUIBlock((com.jalladex.controller.mainactivity.MainActivity) getContext(),
				new UIBEmptyStateListFooter.Params(getContext()).setIconImageResId(2131231052)
						.setHintTitleText(R.string.no_messages).setHintBodyText(R.string.send_private_messages_to_other_students)).getInflatedView();
	}
	
	@Override protected View createErrorView() {
		return createRetryFooter((Activity) getContext(), getContext().getString(R.string.refresh));
	}
	
	void handlePageResult(int pageNumber, int pageSize, Runnable onSuccess, Runnable onFailure, ResourcesListResource<UserInbox> result) {
		// Thin bridge so InboxLoadCallBack can reach the inherited loadRange with the original
		// request's arguments.
		loadRange(pageNumber, pageSize, onSuccess, onFailure, result);
	}
	
	@Override protected boolean isLoaded(Object i)
	{
		// Only real resources count as loaded; any other object is treated as not loaded before
		// the base check runs.
		return (i instanceof UserInbox || i instanceof User) && super.isLoaded(i);
	}
}
