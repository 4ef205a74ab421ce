/*
 * Owns the community page's left drawer. The constructor finds the drawer and its block container
 * in the page's root view and makes the header button toggle the drawer. refreshAsync registers a
 * page listener whose focus, hide and fling events each rebuild the drawer on the UI thread,
 * rebuilds once right away, then asks the status manager to reload groups, channels and channel
 * requests. rebuild clears the container and adds a header, then the invitations, category, group,
 * channel and message rows that apply. Clicking any row closes the drawer and then either opens
 * the invitations page or has the page show that row's target.
 */
package com.jalladex.view.page.community.drawer;

import android.view.Gravity;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.drawerlayout.widget.DrawerLayout;

import com.jalladex.androidutils.ImageLoader;
import com.jalladex.androidutils.view.actions.ActionCallback;
import com.jalladex.androidutils.view.actions.ClickAction;
import com.jalladex.androidutils.view.uicomponents.REDrawerLayout;
import com.jalladex.androidutils.view.uicomponents.REIconButton;
import com.jalladex.cache.UnreadContentState;
import com.jalladex.controller.MainController;
import com.jalladex.controller.service.events.AnalyticsAction;
import com.jalladex.listeners.EmptyPageListener;
import com.jalladex.studentlifemobileapi.resource.Channel;
import com.jalladex.studentlifemobileapi.resource.SocialGroup;
import com.jalladex.studentlifemobileapi.resource.SocialPostCategory;
import com.jalladex.view.MainViewController;
import com.jalladex.view.page.community.CommunityPage;
import com.jalladex.view.page.community.CommunityPermissions;
import com.jalladex.view.page.community.channel.ChannelInvitationsPage;
import com.jalladex.view.page.community.wall.StoreSelectionPage;
import com.jalladex.view.uicomponents.uiblock.UIBCommunityDrawerHeader;
import com.jalladex.view.uicomponents.uiblock.UIBImageRowItem;
import com.jalladex.view.uicomponents.uiblock.UIBListSectionTitle;
import com.jalladex.view.uicomponents.uiblock.UIBlocksContainer;
import com.readyeducation.vistacollege.R;

/**
 * The community tab's side drawer: lists the walls the user can open (post categories, groups, channels, messages)
 * and shows the chosen one in the community page.
 */
public final class CommunityDrawerHelper {
	
	private final MainViewController mainView;
	private final MainController     controller;
	private final CommunityPage      page;
	private final REDrawerLayout     drawerLayout;
	private final UIBlocksContainer  drawerContent;
	
	public CommunityDrawerHelper(@NonNull MainViewController mainView, @NonNull CommunityPage page, @NonNull View rootView, @NonNull REIconButton drawerButton) {
		this.mainView   = mainView;
		this.controller = mainView.getController();
		this.page       = page;
		drawerLayout  = rootView.findViewById(R.id.page_community_drawer);
		drawerContent = rootView.findViewById(R.id.page_community_drawer_uib_container);
		
		// The button shows the drawer's own icon drawable, taken from the REDrawerLayout.
		drawerButton.getIconImageView().setImageDrawable(drawerLayout.getAssociatedDrawerDrawable());
		drawerButton.setOnClickListener(new ClickAction(AnalyticsAction.HEADER_DRAWER) {
			@Override
			public void onClickImpl(View view, @NonNull ActionCallback callback) {
				// Only the left drawer is used, so Gravity.LEFT is the one side checked, opened
				// and closed everywhere.
				if (drawerLayout.isDrawerOpen(Gravity.LEFT)) {
					drawerLayout.closeDrawer(Gravity.LEFT);
				} else {
					drawerLayout.openDrawer(Gravity.LEFT);
				}
				callback.performDefault();
			}
		});
	}
	
	public void closeDrawer() {
		drawerLayout.closeDrawer(Gravity.LEFT);
	}
	
	/**
	 * Returns true only when it closed an open drawer, so a caller can treat the event as handled.
	 * A closed drawer gives false and is left alone.
	 */
	public boolean closeDrawerIfOpen() {
		if (!drawerLayout.isDrawerOpen(Gravity.LEFT)) {
			return false;
		}
		closeDrawer();
		return true;
	}
	
	public void setDrawerLocked(boolean locked) {
		// Locked means locked closed, so the drawer can't be opened; unlocking restores normal
		// opening.
		drawerLayout.setDrawerLockMode(locked ? DrawerLayout.LOCK_MODE_LOCKED_CLOSED : DrawerLayout.LOCK_MODE_UNLOCKED);
	}
	
	/**
	 * Rebuilds the drawer from the user's groups, channels and invitations, and refreshes them from the server.
	 */
	public void refreshAsync() {
		// Each rebuild triggered by these events reads the session models again, so it shows
		// whatever the reloads below have stored by then.
		page.addModelListener(new EmptyPageListener() {
			@Override
			public void onFocus() {
				refreshOnUi();
			}
			
			@Override
			public void onHide() {
				refreshOnUi();
			}
			
			@Override
			public void onFling() {
				refreshOnUi();
			}
		});
		refreshOnUi();
		if (page.getCurrentTarget() == null) {
			page.showTarget(null); // no wall picked yet: the page's empty state leads to the channels
		}
		controller.getStatusManager().reloadSocialGroups();
		controller.getStatusManager().reloadChannels();
		controller.getStatusManager().reloadChannelRequests();
	}
	
	private void refreshOnUi() {
		// rebuild changes views, so it is posted with runOnUiThread whatever thread calls this
		// method.
		controller.getActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				rebuild();
			}
		});
	}
	
	private void rebuild() {
		UnreadContentState state = controller.getUserSession().getGroupModel();
		
		// Clearing first makes each rebuild start from an empty drawer, so repeated events don't
		// duplicate rows.
		drawerContent.clearContent();
		drawerContent.addUIBlockItem(controller.getActivity(), new UIBCommunityDrawerHeader.Params(controller.getActivity())
				.setUseAsSelectionButtonAction(new ClickAction(AnalyticsAction.CHANGE_HOST_BUTTON) {
					@Override
					public void onClickImpl(View clickedView, @NonNull ActionCallback callback) {
						closeDrawer();
						mainView.replaceTopPage(new StoreSelectionPage(mainView));
						callback.performDefault();
					}
				}));
		
		// Example: an unread count of 3 gives the invitations title with " (3)" appended. Its
		// target is null, so the row opens the invitations page.
		if (state.getGroupUnreadCount() > 0) {
			addTarget(controller.getActivity().getString(R.string.channel_invitations) + " (" + state.getGroupUnreadCount() + ")", null, null);
		}
		
		// When getUseAsMemberData is non-null, categories, groups and the messages entry are all
		// left out, and channels are the only section listed.
		if (state.getUseAsMemberData() == null) {
			drawerContent.addUIBlockItem(controller.getActivity(), new UIBListSectionTitle.Params(controller.getActivity()).setTitleTextResId(R.string.categories));
			for (SocialPostCategory category : controller.getUserSession().getSectionModel().getPostCategories()) {
				addTarget(category.name, null, category);
			}
			
			drawerContent.addUIBlockItem(controller.getActivity(), new UIBListSectionTitle.Params(controller.getActivity()).setTitleTextResId(R.string.my_groups));
			for (SocialGroup group : state.getSocialGroups()) {
				addTarget(group.name, new ImageLoader.ImageSource(group.image_url), group);
			}
		}
		
		drawerContent.addUIBlockItem(controller.getActivity(), new UIBListSectionTitle.Params(controller.getActivity()).setTitleTextResId(R.string.channels));
		for (Channel channel : state.getChannels()) {
			// Channel images go through CommunityPermissions.getImageForSource, while group images
			// wrap image_url directly.
			addTarget(channel.name, CommunityPermissions.getImageForSource(channel.image), channel);
		}
		
		if (state.getUseAsMemberData() == null && controller.getUserSession().getSectionModel().isChatEnabled()) {
			drawerContent.addUIBlockItem(controller.getActivity(), new UIBListSectionTitle.Params(controller.getActivity()).setTitleTextResId(R.string.messages));
			// The string "messages" is the target passed to page.showTarget. The unread count is
			// appended only when it is above zero, so a count of 0 gives just the label.
			addTarget(controller.getActivity().getString(R.string.messages) + (state.getChatUnreadCount() > 0 ? " (" + state.getChatUnreadCount() + ")" : ""), null, "messages");
		}
		if (page.getCurrentTarget() == null) {
			page.showTarget(null); // the empty state's hint and button follow the host the user speaks as
		}
	}
	
	/**
	 * Adds one row; a null target opens the channel invitations.
	 */
	private void addTarget(String title, @Nullable ImageLoader.ImageSource image, @Nullable final Object target) {
		// Every row uses a circular image, and image may be null, as it is for categories and for
		// the invitations and messages rows.
		drawerContent.addUIBlockItem(controller.getActivity(), new UIBImageRowItem.Params(controller.getActivity())
				.setImage(image)
				.setHasCircularImage(true)
				.setTitle(title)
				.setOnClickListener(new ClickAction(AnalyticsAction.UNDEFINED) {
					@Override
					public void onClickImpl(View clickedView, @NonNull ActionCallback callback) {
						closeDrawer();
						if (target == null) {
							page.openPage(new ChannelInvitationsPage(mainView));
						} else {
							// Non-null targets of every kind go here: categories, groups, channels
							// and the messages string.
							page.showTarget(target);
						}
						callback.performDefault();
					}
				}));
	}
}
