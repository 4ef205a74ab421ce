/*
 * Lets the user browse and search channels, grouped into public and private sections. loadPage
 * requests a page of channels from the API asynchronously and forwards the result to the list
 * callback. createChannelParams turns each channel into an image row with the channel attached,
 * and the section adapter reads that attachment to place the row under a heading. Tapping a row
 * opens ChannelPage for that channel.
 */
package com.jalladex.view.page.community.channel;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jalladex.androidutils.view.actions.ActionCallback;
import com.jalladex.androidutils.view.uicomponents.recyclerview.adapter.ItemBinder;
import com.jalladex.androidutils.view.uicomponents.recyclerview.adapter.data.SectionProvider;
import com.jalladex.androidutils.view.uicomponents.recyclerview.loadmore.ListCallback;
import com.jalladex.controller.service.events.AnalyticsContext;
import com.jalladex.studentlifemobileapi.resource.AbstractResource;
import com.jalladex.studentlifemobileapi.resource.Channel;
import com.jalladex.studentlifemobileapi.resource.ResourcesListResource;
import com.jalladex.studentlifemobileapi.resource.request.get.callback.GetRequestCallBack;
import com.jalladex.view.MainViewController;
import com.jalladex.view.page.community.CommunityPermissions;
import com.jalladex.view.page.resource.ResourceListPage;
import com.jalladex.view.uicomponents.UIBParamsSectionAdapter;
import com.jalladex.view.uicomponents.uiblock.AbstractUIBParams;
import com.jalladex.view.uicomponents.uiblock.UIBImageRowItem;
import com.jalladex.view.uicomponents.uiblock.UIBListSectionTitle;
import com.readyeducation.vistacollege.R;

public class FindChannelPage extends ResourceListPage {
	
	public FindChannelPage(@NonNull MainViewController mainView) {
		// Registers both row kinds: section titles from the decoration and the channel rows.
		super(mainView, UIBListSectionTitle.Params.class, UIBImageRowItem.Params.class);
	}
	
	@Override
	protected int getTitleStringResId() {
		return R.string.find_a_channel;
	}
	
	@Override
	public String getPageUniqueID() {
		return "FindChannelSubPage" + super.getPageUniqueID();
	}
	
	@NonNull
	@Override
	public AnalyticsContext getAnalyticsCurrentContext() {
		return AnalyticsContext.FIND_A_CHANNEL;
	}
	
	@Override
	public void initComponents(View view) {
		super.initComponents(view);
		
		// The listener receives the Channel itself, not the row params; a null item returns before
		// the default action.
		setItemClickListener(new ItemBinder<Channel>() {
			@Override
			public void bind(@Nullable Channel item, @NonNull ActionCallback callback) {
				if (item == null) {
					return;
				}
				openPage(new ChannelPage(mainView, item.id));
				callback.performDefault();
			}
		});
	}
	
	@Nullable
	@Override
	protected SectionProvider<AbstractUIBParams> getDecoration() {
		return new UIBParamsSectionAdapter<AbstractUIBParams>(controller.getActivity()) {
			@NonNull
			@Override
			public String getKey(@Nullable AbstractUIBParams params) {
				// The key comes from the channel attached in createChannelParams; a row with no
				// channel falls into the public section.
				Channel channel = (Channel) AbstractUIBParams.getAssociatedObject(params);
				// member_approval_required decides the section: true gives private, false gives
				// public.
				if (channel != null && channel.member_approval_required) {
					// private
					return "private";
				} else {
					return "public";
				}
			}
			
			@NonNull
			@Override
			protected String formatTitle(@NonNull String sectionKey) {
				if ("public".equals(sectionKey)) {
					return controller.getActivity().getString(R.string.public_channels);
				} else if ("private".equals(sectionKey)) {
					return controller.getActivity().getString(R.string.private_channels);
				} else {
					// Unknown keys get an empty title, though getKey only produces "public" and
					// "private".
					return "";
				}
			}
		};
	}
	
	@Override
	protected AbstractUIBParams createParams(@NonNull AbstractResource resource) {
		return createChannelParams((Channel) resource);
	}
	
	@Override
	protected void loadPage(int offset, int length, @NonNull String search, @NonNull final ListCallback listCallback) {
		
		GetRequestCallBack<ResourcesListResource<Channel>> callBack = new GetRequestCallBack<ResourcesListResource<Channel>>() {
			@Override
			protected void requestResult(@Nullable ResourcesListResource<Channel> resource) {
				// Passes the result on, null included, unchanged.
				deliver(resource);
			}
			
			private void deliver(@Nullable ResourcesListResource<Channel> resource) {
				listCallback.setData(resource);
			}
		};
		
		// offset, length and search are passed to the API as given.
		controller.getApiManager().getChannels(offset, length, search, callBack);
	}
	
	///////////////////////////////////////////////////////////////////
	//////////////////////// MODEL
	///////////////////////////////////////////////////////////////////
	
	protected int getChannelId(@NonNull Channel channel) {
		return channel.id;
	}
	
	protected AbstractUIBParams createChannelParams(@NonNull Channel channel) {
		// The image comes from CommunityPermissions.getChannelImage with the outline turned off,
		// as in the invitations list.
		return new UIBImageRowItem.Params(controller.getActivity()).setImage(CommunityPermissions.getChannelImage(channel)).setHasImageOutline(false).setTitle(channel.name)
		                                                 .setDescription(channel.description)
		                                                 // important here, to associate the object for click
		                                                 .setAssociatedObject(channel);
	}
	
	@Override
	protected int viewTypeFor(@NonNull AbstractResource resource) {
		return getChannelId((Channel) resource);
	}
	
}
