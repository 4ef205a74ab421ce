/*
 * Shows the details of one channel, looked up by its id, together with a short member list.
 * Refreshing runs on a background thread. loadChannel blocks on the channel request,
 * requestMembers starts a members request only when the membership permissions allow listing, and
 * loadMembers blocks on that request or falls back to an empty list. The results are then handed
 * to the details view on the UI thread. A failed request closes the page with its HTTP code, and a
 * role_type of -1 closes it and calls the onMembershipLost hook, which the page that opens this
 * one can override.
 */
package com.jalladex.view.page.community.channel;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jalladex.controller.service.events.AnalyticsContext;
import com.jalladex.studentlifemobileapi.SLMAPIWebServiceCaller.SLMAPIRequestResult;
import com.jalladex.studentlifemobileapi.resource.Channel;
import com.jalladex.studentlifemobileapi.resource.ChannelMember;
import com.jalladex.studentlifemobileapi.resource.ResourcesListResource;
import com.jalladex.studentlifemobileapi.resource.request.get.callback.GetRequestCallBack;
import com.jalladex.studentlifemobileapi.resource.subresource.ChannelPermissionData;
import com.jalladex.utils.NonNullResultCallback;
import com.jalladex.view.MainViewController;
import com.jalladex.view.page.ClosableSubPage;
import com.jalladex.view.uicomponents.uiblock.UIBCommunityChannelDetails;
import com.jalladex.view.uicomponents.uiblock.UIBVCommunityChannelDetails;
import com.readyeducation.vistacollege.R;

import java.util.ArrayList;
import java.util.List;

public class ChannelInfoPage extends ClosableSubPage {
	
	/**
	 * Fixed at construction; every request and the page-view log use it.
	 */
	private final int channelId;
	
	/**
	 * Bound in initComponents, so it stays null until the layout is inflated; showChannelDetails
	 * relies on that order.
	 */
	private UIBVCommunityChannelDetails channelDetailsView;
	
	public ChannelInfoPage(@NonNull MainViewController mainView, int channelId) {
		super(mainView);
		this.channelId = channelId;
	}
	
	@Override
	protected int getTitleStringResId() {
		return R.string.channel_info;
	}
	
	@Nullable
	@Override
	protected Integer getLogEventPageViewedExtraId() {
		// Sent with the page-view event so the log records which channel was opened.
		return channelId;
	}
	
	@NonNull
	@Override
	public AnalyticsContext getAnalyticsCurrentContext() {
		return AnalyticsContext.CHANNEL_INFO;
	}
	
	@Override
	protected int getLayoutID() {
		return R.layout.subpage_channel_info;
	}
	
	@Override
	public void initComponents(View view) {
		channelDetailsView = view.findViewById(R.id.subpage_channel_info_channel_details_uibv);
	}
	
	@Override
	public void viewAdded(){
		super.viewAdded();
		// The first load starts once the view is attached, not in initComponents.
		refreshUI();
	}
	
	@Override
	protected void refreshUIImpl(@NonNull Runnable callback) {
		// Hidden again at the end of loadChannelData after a successful load; on failure the page
		// is closed instead.
		setWaitViewVisible(true);
		controller.runInBackground(new Runnable() {
			@Override
			public void run() {
				loadChannelData();
				// Runs after loadChannelData returns, whether it loaded the data or closed the
				// page.
				callback.run();
			}
		});
	}
	
	private void loadChannelData() {
		Channel channel = loadChannel();
		if (channel == null) {
			return;
		}
		
		// The members request is started first and then awaited; a null from requestMembers means
		// no permission and yields an empty list rather than a failure.
		final List<ChannelMember> members = loadMembers(requestMembers(channel));
		// Null here means the members request failed and the page is already closing.
		if (members == null) {
			return;
		}
		
		// Views may only be touched on the UI thread, while this method runs on the background
		// thread.
		controller.getActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				showChannelDetails(channel, members);
			}
		});
		
		setWaitViewVisible(false);
	}
	
	@Nullable
	private Channel loadChannel() {
		// The callback is used synchronously: waitAndGetResult blocks this background thread until
		// the API replies.
		GetRequestCallBack<Channel> callBack = new GetRequestCallBack<>();
		controller.getApiManager().getChannel(channelId, callBack);
		SLMAPIRequestResult<Channel> result = callBack.waitAndGetResult();
		Channel channel = SLMAPIRequestResult.getResource(result);
		// A missing resource counts as failure, and its HTTP response code is passed on so the
		// close can report it.
		if (channel == null) {
			closeSubPageWithHttpErrorCode(SLMAPIRequestResult.getHttpResponseCode(result));
			return null;
		} else {
			// ChannelPage reads the same role_type -1 as not a member, so the details can no
			// longer be shown here.
			if (channel.membership_data.role_type == -1) {
				// membership lost
				closeSubPageAsAutomaticAction();
				onMembershipLost();
				return null;
			}
		}
		return channel;
	}
	
	/**
	 * Called after the page closes itself because membership is lost. It is empty here, and
	 * ChannelPage overrides it in an anonymous subclass to refresh itself.
	 */
	void onMembershipLost() {}
	
	@Nullable
	private GetRequestCallBack<ResourcesListResource<ChannelMember>> requestMembers(Channel channel) {
		ChannelPermissionData permission_data = channel.membership_data.permission_data;
		if (!permission_data.can_list_user_member && !permission_data.can_list_non_user_member) {
			// no permission : -> leave member list empty
			return null;
		}
		
		GetRequestCallBack<ResourcesListResource<ChannelMember>> callBack = new GetRequestCallBack<>();
		// Always the same small page: offset 1, length 3, no search string.
		controller.getApiManager().getChannelMembers(channel.id, 1, 3, null, callBack);
		return callBack;
	}
	
	@Nullable
	private List<ChannelMember> loadMembers(@Nullable GetRequestCallBack<ResourcesListResource<ChannelMember>> requestMembers) {
		List<ChannelMember> members;
		// A null request means no permission, which gives an empty list, not a failed one.
		if (requestMembers == null) {
			members = new ArrayList<>();
		} else {
			SLMAPIRequestResult<ResourcesListResource<ChannelMember>> memberListResult = requestMembers.waitAndGetResult();
			ResourcesListResource<ChannelMember> memberResponse = SLMAPIRequestResult.getResource(memberListResult);
			if (memberResponse == null) {
				closeSubPageWithHttpErrorCode(SLMAPIRequestResult.getHttpResponseCode(memberListResult));
				return null;
			} else {
				members = memberResponse.resourcesList;
			}
		}
		return members;
	}
	
	private void showChannelDetails(@NonNull Channel channel, @NonNull List<ChannelMember> members) {
		// Bottom action buttons are shown only when the group model's use-as-member data is null.
		UIBCommunityChannelDetails.Params params = new UIBCommunityChannelDetails.Params(controller.getActivity())
				.setChannel(channel)
				.setChannelMembers(members)
				.setDisplayBottomActionButtons(controller.getUserSession().getGroupModel().getUseAsMemberData() == null)
				.setLoadingCallback(new NonNullResultCallback() {
					
					// true shows the wait view; false reloads the whole page through refreshUI
					// instead of just hiding the wait view.
					public void onLoadingChanged(@NonNull Boolean isLoading) {
						if (Boolean.TRUE.equals(isLoading)) {
							setWaitViewVisible(true);
						} else {
							refreshUI();
						}
					}
					
					@Override
					public void result(@NonNull Object result) {
						// The block reports its loading state as a Boolean; the cast throws for
						// any other type.
						onLoadingChanged((Boolean) result);
					}
					
				});
		channelDetailsView.setParams(params);
	}
	
}
