/*
 * Pages through one channel's members from the API and shows each member as a row with a circular
 * photo and name. loadPage issues an asynchronous members request for the given offset, length and
 * search text and forwards whatever arrives, null included, to the list callback.
 * createMemberParams attaches the ChannelMember to its row. On tap, the row listener reads it back
 * and opens that member's profile through the static openMemberProfile.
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
import com.jalladex.studentlifemobileapi.resource.AbstractResource;
import com.jalladex.studentlifemobileapi.resource.ChannelMember;
import com.jalladex.studentlifemobileapi.resource.CommunityMemberInterface;
import com.jalladex.studentlifemobileapi.resource.ResourcesListResource;
import com.jalladex.studentlifemobileapi.resource.request.get.callback.GetRequestCallBack;
import com.jalladex.view.MainViewController;
import com.jalladex.view.page.community.CommunityPermissions;
import com.jalladex.view.page.resource.ResourceListPage;
import com.jalladex.view.uicomponents.uiblock.AbstractUIBParams;
import com.jalladex.view.uicomponents.uiblock.UIBImageRowItem;
import com.readyeducation.vistacollege.R;

public class ChannelMembersPage extends ResourceListPage {
	
	/**
	 * Fixed at construction; used for every members request and for the page-view log.
	 */
	private final int channelId;
	
	public ChannelMembersPage(@NonNull MainViewController mainViewController, int channelId) {
		// Only image row items are registered, since every row is a member.
		super(mainViewController, UIBImageRowItem.Params.class);
		this.channelId = channelId;
	}
	
	@Override
	protected int getTitleStringResId() {
		return R.string.members;
	}
	
	@Nullable
	@Override
	protected Integer getLogEventPageViewedExtraId() {
		return channelId;
	}
	
	@Override
	public String getPageUniqueID() {
		return "ChannelMembersSubPage" + super.getPageUniqueID();
	}
	
	@NonNull
	@Override
	public AnalyticsContext getAnalyticsCurrentContext() {
		return AnalyticsContext.CHANNEL_MEMBERS_LIST;
	}
	
	@Override
	public void initComponents(View view) {
		super.initComponents(view);
		
		setRowListener(new ItemBinder<AbstractUIBParams>() {
			@Override
			public void bind(@Nullable AbstractUIBParams item, @NonNull ActionCallback callback) {
				// Relies on createMemberParams having attached the member; a null result is
				// ignored by openMemberProfile.
				ChannelMember member = (ChannelMember) AbstractUIBParams.getAssociatedObject(item);
				openMemberProfile(mainView, member);
				// Runs even when no profile was opened.
				callback.performDefault();
			}
		});
	}
	
	@Override
	protected AbstractUIBParams createParams(@NonNull AbstractResource resource) {
		return createMemberParams((ChannelMember) resource);
	}
	
	@Override
	protected void loadPage(int offset, int length, @NonNull String search, @NonNull final ListCallback listCallback) {
		
		GetRequestCallBack<ResourcesListResource<ChannelMember>> callBack = new GetRequestCallBack<ResourcesListResource<ChannelMember>>() {
			@Override
			protected void requestResult(@Nullable ResourcesListResource<ChannelMember> resource) {
				// Called when the request completes; a null resource is passed on unchanged.
				deliver(resource);
			}
			
			private void deliver(@Nullable ResourcesListResource<ChannelMember> resource) {
				listCallback.setData(resource);
			}
		};
		
		// The search text is sent with the request, so filtering happens in the request, not on
		// rows already loaded.
		controller.getApiManager().getChannelMembers(channelId, offset, length, search, callBack);
	}
	
	///////////////////////////////////////////////////////////////////
	//////////////////////// MODEL
	///////////////////////////////////////////////////////////////////
	
	protected int getMemberId(@NonNull ChannelMember member) {
		return member.member_id;
	}
	
	protected AbstractUIBParams createMemberParams(@NonNull ChannelMember member) {
		// The image comes from member_info.image_url and the title from member_info.name, so
		// member_info must be non-null.
		return new UIBImageRowItem.Params(controller.getActivity()).setImage(new ImageLoader.ImageSource(member.member_info.image_url)).setTitle(member.member_info.name)
		                                                 .setHasCircularImage(true)
		                                                 // important here, to associate the object for click
		                                                 .setAssociatedObject(member);
	}
	
	@Override
	protected int viewTypeFor(@NonNull AbstractResource resource) {
		return getMemberId((ChannelMember) resource);
	}
	
	public static void openMemberProfile(@NonNull MainViewController mainView, @Nullable ChannelMember member) {
		if (member == null) {
			return;
		}
		// The API's member_type code is mapped to a CommunityMemberType, and CommunityPermissions
		// opens the member page with it and member_id.
		CommunityPermissions.openMemberPage(mainView, CommunityMemberInterface.CommunityMemberType.getForMemberTypeCode(member.member_type), member.member_id);
	}
	
}
