/*
 * Lists the user's pending channel membership requests, taken from the session's group model
 * rather than fetched from the API. loadPage slices that list for the requested range and hands
 * the slice to the list callback. When the list is empty, it closes the page and delivers nothing.
 * Tapping a row opens the request's channel, and a fling on an empty page triggers a refresh. The
 * model accessors at the end supply the title, description and image for each row, and each
 * resource override casts its argument to ChannelMembershipRequest.
 */
package com.jalladex.view.page.community.channel;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jalladex.androidutils.ImageLoader;
import com.jalladex.androidutils.view.actions.ActionCallback;
import com.jalladex.androidutils.view.uicomponents.recyclerview.adapter.ItemBinder;
import com.jalladex.androidutils.view.uicomponents.recyclerview.loadmore.ListCallback;
import com.jalladex.controller.service.events.AnalyticsContext;
import com.jalladex.listeners.EmptyPageListener;
import com.jalladex.studentlifemobileapi.resource.AbstractResource;
import com.jalladex.studentlifemobileapi.resource.ChannelMembershipRequest;
import com.jalladex.view.MainViewController;
import com.jalladex.view.page.community.CommunityPermissions;
import com.jalladex.view.page.resource.ResourceImageRowPage;
import com.readyeducation.vistacollege.R;

import java.util.ArrayList;
import java.util.List;

public class ChannelInvitationsPage extends ResourceImageRowPage {
	
	public ChannelInvitationsPage(MainViewController mainViewController){
		super(mainViewController);
	}
	
	@Override
	protected int getTitleStringResId() {
		return R.string.channel_invitations;
	}
	
	@Override
	public String getPageUniqueID() {
		// Prefixed so this page's id differs from other pages built on the same base.
		return "ChannelInvitationsSubPage" + super.getPageUniqueID();
	}
	
	@NonNull
	@Override
	public AnalyticsContext getAnalyticsCurrentContext() {
		return AnalyticsContext.CHANNEL_INVITATIONS;
	}
	
	@Override
	protected boolean hasImageOutline() {
		return false;
	}
	
	@Override
	public void initComponents(View view) {
		super.initComponents(view);
		setSearchButtonVisible(false);
		// A fling on the empty page reloads, which reruns loadPage and closes the page if the list
		// is still empty.
		addModelListener(new EmptyPageListener(){
			@Override
			public void onFling() {
				refreshUI();
			}
		});
		setItemClickListener(new ItemBinder<ChannelMembershipRequest>(){
			@Override
			public void bind(@Nullable ChannelMembershipRequest item, @NonNull ActionCallback callback) {
				if(item == null){
					return;
				}
				// Opens by channel_id, not by the request id, so the user lands on the channel
				// itself.
				openPage(new ChannelPage(mainView, item.channel_id));
				// The default action runs only for a non-null item; a null item returns before
				// reaching it.
				callback.performDefault();
			}
		});
	}
	
	@Override
	protected void loadPage(final int offset, final int length, final @NonNull String search, final @NonNull ListCallback listCallback) {
		// Read synchronously from the session; no network call happens here.
		List<ChannelMembershipRequest> membershipRequestsList = controller.getUserSession().getGroupModel().getChannelMembershipRequests();
		// When true, the page is already closing and listCallback is never called.
		if (handleEmptyRequests(membershipRequestsList)) {
			return;
		}
		List<ChannelMembershipRequest> result = new ArrayList<>();
		// With offset 1, length 3 and five requests, i runs 0, 1, 2, so three rows are delivered.
		// The i < size bound stops earlier when there are fewer requests, and offset 0 starts i at
		// -1, which delivers nothing.
		for (int i = offset - 1; offset - 1 < length - 1 && i <= length - 1 && i >= 0 && i < membershipRequestsList.size(); i++) {
			result.add(membershipRequestsList.get(i));
		}
		listCallback.onDataChanged(result);
	}
	
	private boolean handleEmptyRequests(@NonNull List<ChannelMembershipRequest> membershipRequestsList) {
		if (!membershipRequestsList.isEmpty()) {
			// only close if list empty
			return false;
		}
		
		// close
		if (mainView.getPagesContainer().getTopPage() == this) {
			closeSubPageAsAutomaticAction();
		} else {
			// Removing the page touches the view hierarchy, so the removal is posted to the UI
			// thread.
			controller.getActivity().runOnUiThread(new Runnable() {
				@Override
				public void run() {
					mainView.getPagesContainer().removePage(ChannelInvitationsPage.this);
				}
			});
		}
		return true;
	}
	
	///////////////////////////////////////////////////////////////////
	//////////////////////// MODEL
	///////////////////////////////////////////////////////////////////
	
	protected int getRequestId(@NonNull ChannelMembershipRequest request) {
		return request.id;
	}
	
	protected String getChannelName(@NonNull ChannelMembershipRequest request) {
		return request.channel_name;
	}
	
	protected String getChannelDescription(@NonNull ChannelMembershipRequest request) {
		return request.channel_description;
	}
	
	protected ImageLoader.ImageSource getRequestImage(@NonNull ChannelMembershipRequest request) {
		// The stored channel image goes through CommunityPermissions to become the row's image
		// source.
		return CommunityPermissions.getImageForSource(request.channel_image);
	}
	
	@Override
	protected String describeResource(@NonNull AbstractResource resource) {
		return getChannelDescription((ChannelMembershipRequest) resource);
	}
	
	@Override
	protected String resourceTitle(@NonNull AbstractResource resource) {
		return getChannelName((ChannelMembershipRequest) resource);
	}
	
	@Override
	protected ImageLoader.ImageSource resourceImage(@NonNull AbstractResource resource) {
		return getRequestImage((ChannelMembershipRequest) resource);
	}
	
	@Override
	protected int viewTypeFor(@NonNull AbstractResource resource) {
		return getRequestId((ChannelMembershipRequest) resource);
	}
	
}
