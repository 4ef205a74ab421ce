/*
 * Shows one channel: its wall when the user is a member, otherwise the channel details block.
 * Refreshing runs on a background thread and blocks on each request. It loads the channel, and
 * also the pending membership request when UIBCommunityChannelDetails says the channel needs it;
 * any failure closes the page with its HTTP code. The channel is stored and applied on the UI
 * thread by updateChannelView, which switches between the wall and the details view and shows the
 * info button only for members. The info page this page opens refreshes it when that page finds
 * membership lost.
 */
package com.jalladex.view.page.community.channel;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.UiThread;

import com.jalladex.androidutils.view.actions.ActionCallback;
import com.jalladex.controller.service.events.AnalyticsContext;
import com.jalladex.studentlifemobileapi.SLMAPIWebServiceCaller.SLMAPIRequestResult;
import com.jalladex.studentlifemobileapi.resource.Channel;
import com.jalladex.studentlifemobileapi.resource.ChannelMembershipRequest;
import com.jalladex.studentlifemobileapi.resource.request.get.callback.GetRequestCallBack;
import com.jalladex.utils.NonNullResultCallback;
import com.jalladex.utils.tuple.NonNullPair;
import com.jalladex.view.MainViewController;
import com.jalladex.view.page.ClosableSubPage;
import com.jalladex.view.page.community.wall.WallIdProvider;
import com.jalladex.view.page.community.wall.list.ChannelWallList;
import com.jalladex.view.uicomponents.uiblock.UIBCommunityChannelDetails;
import com.jalladex.view.uicomponents.uiblock.UIBVCommunityChannelDetails;
import com.readyeducation.vistacollege.R;

public class ChannelPage extends ClosableSubPage implements WallIdProvider {
	
	private final int channelId;
	
	/**
	 * Created in initComponents and bound to wallContainer; updateChannelView sets its channel id
	 * before calling reload.
	 */
	private ChannelWallList wallPresenter;
	private View wallContainer;
	
	/**
	 * Null until the first successful load; actionInfoButton checks it before opening the info
	 * page.
	 */
	@Nullable
	private Channel channel;
	
	private UIBVCommunityChannelDetails channelDetailsView;
	
	public ChannelPage(@NonNull MainViewController mainView, int channelId) {
		super(mainView);
		this.channelId = channelId;
	}
	
	@Nullable
	@Override
	protected Integer getLogEventPageViewedExtraId() {
		return channelId;
	}
	
	@NonNull
	@Override
	public AnalyticsContext getAnalyticsCurrentContext() {
		return AnalyticsContext.COMMUNITY_CHANNEL;
	}
	
	@Override
	protected int getLayoutID() {
		return R.layout.subpage_channel;
	}
	
	@Override
	protected void initComponents(View view) {
		channelDetailsView = (UIBVCommunityChannelDetails) view.findViewById(R.id.subpage_channel_info_uibv);
		wallContainer = view.findViewById(R.id.subpage_channel_wall_content);
		wallPresenter = new ChannelWallList(controller, mainView, this, wallContainer);
		wallPresenter.setSearchLimit(48);
		
		// Placeholder title until updateChannelView sets the channel name.
		setTitleComponentText(R.string.loading);
		
		// Hidden until membership is known, so the button does not show while loading.
		setInfoButtonVisible(false);
	}
	
	@Override
	protected void actionInfoButton(@NonNull ActionCallback callback) {
		if(channel != null){
			// The anonymous subclass hooks onMembershipLost so that losing membership on the info
			// page reloads this page, which then shows the details view instead of the wall.
			openPage(new ChannelInfoPage(mainView, channelId){
				@Override
				protected void onMembershipLost() {
					ChannelPage.this.refreshUI();
				}
			});
		}
		// Runs even when the channel is not loaded yet and nothing was opened.
		callback.performDefault();
	}
	
	@Override
	public void viewAdded() {
		super.viewAdded();
		
		// The cast to NonNullPair selects the saveStoreSelection overload that takes a pair, and
		// null is passed to it.
		controller.getUserSession().getGroupModel().saveStoreSelection((NonNullPair) null);
		
		refreshUI();
	}
	
	@Override
	protected void refreshUIImpl(@NonNull Runnable callback) {
		// Hidden by updateChannelView on success; on failure the page closes instead.
		setWaitViewVisible(true);
		
		controller.runInBackground(new Runnable() {
			@Override
			public void run() {
				loadChannelData(callback);
			}
		});
	}
	
	private void loadChannelData(@NonNull final Runnable refreshCallback) {
		GetRequestCallBack<Channel> callBack = new GetRequestCallBack<>();
		controller.getApiManager().getChannel(channelId, callBack);
		// Blocks the background thread until the channel request completes.
		SLMAPIRequestResult<Channel> result = callBack.waitAndGetResult();
		final Channel channel = SLMAPIRequestResult.getResource(result);
		if (channel == null) {
			closeSubPageWithHttpErrorCode(SLMAPIRequestResult.getHttpResponseCode(result));
			return;
		}
		
		final ChannelMembershipRequest pendingRequest;
		// Only some channels need the pending request object; otherwise pendingRequest stays null
		// and the details view receives null.
		if (UIBCommunityChannelDetails.requiresPendingMembershipObject(channel)) {
			GetRequestCallBack<ChannelMembershipRequest> pendingRequestCallBack = new GetRequestCallBack<>();
			controller.getApiManager().getChannelMembershipRequest(channel.membership_data.pending_membership_request_id, pendingRequestCallBack);
			SLMAPIRequestResult<ChannelMembershipRequest> pendingRequestResult = pendingRequestCallBack.waitAndGetResult();
			pendingRequest = SLMAPIRequestResult.getResource(pendingRequestResult);
			// A failure here also closes the page, even though the channel itself loaded.
			if(pendingRequest == null){
				closeSubPageWithHttpErrorCode(SLMAPIRequestResult.getHttpResponseCode(pendingRequestResult));
				return;
			}
		} else {
			pendingRequest = null;
		}
		
		// Stored before the UI update is posted, so the info button's null check sees the channel
		// once the button becomes visible.
		this.channel = channel;
		
		controller.getActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				updateChannelView(channel, pendingRequest);
			}
		});
		
		// Runs right after posting, so it can finish before updateChannelView has run.
		refreshCallback.run();
	}
	
	@UiThread
	private void updateChannelView(@NonNull Channel channel, @Nullable ChannelMembershipRequest pendingRequest) {
		setTitleComponentText(channel.name);
		
		// A role_type of -1 reads as not a member; every other value counts as membership.
		boolean isMember = channel.membership_data.role_type != -1;
		
		if (isMember) {
			channelDetailsView.setVisibility(View.GONE);
			wallPresenter.setChannelId(channel.id);
			wallContainer.setVisibility(View.VISIBLE);
			// Right padding in dip: 48 while the info button is shown, 0 otherwise.
			setTitleViewPaddingRightDipRun(48);
			wallPresenter.reload();
		} else {
			setTitleViewPaddingRightDipRun(0);
			channelDetailsView.setParams(new UIBCommunityChannelDetails.Params(controller.getActivity())
					.setChannel(channel)
					.setChannelMembershipRequest(pendingRequest)
					
					.setDisplayBottomActionButtons(controller.getUserSession().getGroupModel().getUseAsMemberData() == null)
					.setLoadingCallback(new NonNullResultCallback() {
						
						public void onLoadingChanged(@NonNull Boolean isLoading) {
							if (Boolean.TRUE.equals(isLoading)) {
								setWaitViewVisible(true);
							} else {
								// false reloads the whole page, so the membership check that
								// chooses between wall and details runs again.
								refreshUI();
							}
						}
						
						@Override
						public void result(@NonNull Object result) {
							onLoadingChanged((Boolean) result);
						}
						
					})
			);
			channelDetailsView.setVisibility(View.VISIBLE);
			wallContainer.setVisibility(View.GONE);
		}
		
		setInfoButtonVisible(isMember);
		
		// Ends the wait started in refreshUIImpl or by the loading callback.
		setWaitViewVisible(false);
	}
	
	@Override
	public @Nullable Integer getWallId() {
		return null;
	}
	
}
