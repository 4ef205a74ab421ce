package com.jalladex.view.page.community;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jalladex.CountFormatter;
import com.jalladex.androidutils.UiUtils;
import com.jalladex.androidutils.accessibility.AccessibilityUtils;
import com.jalladex.androidutils.view.actions.ActionCallback;
import com.jalladex.androidutils.view.actions.ClickAction;
import com.jalladex.androidutils.view.ripple.RippleBackgroundDrawable;
import com.jalladex.androidutils.view.uicomponents.REIconButton;
import com.jalladex.cache.UnreadContentState;
import com.jalladex.listeners.EmptyPageListener;
import com.jalladex.controller.service.NotificationHelper;
import com.jalladex.controller.service.events.AnalyticsAction;
import com.jalladex.controller.service.events.AnalyticsContext;
import com.jalladex.studentlifemobileapi.resource.Channel;
import com.jalladex.studentlifemobileapi.resource.SocialGroup;
import com.jalladex.studentlifemobileapi.resource.SocialPostCategory;
import com.jalladex.utils.CommonUtils;
import com.jalladex.utils.tuple.NonNullPair;
import com.jalladex.view.MainViewController;
import com.jalladex.view.page.NoAnimationPage;
import com.jalladex.view.page.calendar.SchoolCalendarDetailsPage;
import com.jalladex.view.page.community.channel.ChannelInfoPage;
import com.jalladex.view.page.community.channel.FindChannelPage;
import com.jalladex.view.page.community.drawer.CommunityDrawerHelper;
import com.jalladex.view.page.community.messages.InboxList;
import com.jalladex.view.page.community.wall.StoreSelectionPage;
import com.jalladex.view.page.community.wall.WallIdProvider;
import com.jalladex.view.page.community.wall.list.CampusWallList;
import com.jalladex.view.page.community.wall.list.ChannelWallList;
import com.jalladex.view.page.community.wall.list.SocialGroupWallList;
import com.jalladex.view.page.deals.StorePage;
import com.jalladex.view.uicomponents.uiblock.UIBEmptyStateListFooter;
import com.jalladex.view.uicomponents.uiblock.UIBlocksContainer;
import com.readyeducation.vistacollege.R;

import java.util.List;

/**
 * Community tab page. It shows exactly one of the campus wall, social group wall, channel wall,
 * inbox or an empty state, chosen by the current target, and it hands its page id to the walls as
 * their wall id.
 */
public final class CommunityPage extends NoAnimationPage implements WallIdProvider {
	
	private REIconButton drawerButton;
	@Nullable
	private CommunityDrawerHelper headerMenuPresenter;
	private TextView titleView;
	private View campusWallContent;
	private View socialGroupWallContent;
	private View channelWallContent;
	private View inboxContent;
	
	private CampusWallList campusWallPresenter;
	private SocialGroupWallList socialGroupWallPresenter;
	private ChannelWallList channelWallPresenter;
	private InboxList inboxPresenter;
	
	private UIBlocksContainer emptyStateContainer;
	
	/**
	 * Null when built through the public constructor; getWallId returns it unchanged.
	 */
	private final Integer pageId;
	
	/**
	 * A SocialGroup, SocialPostCategory or Channel selects a wall, the string "messages" selects
	 * the inbox, and null or anything else shows the empty state.
	 */
	private Object currentTarget;
	
	public CommunityPage(MainViewController mainView) {
		this(mainView, null);
	}
	
	private CommunityPage(MainViewController mainView, Integer pageId) {
		super(mainView);
		this.pageId = pageId;
	}
	
	@Override
	public Integer getWallId() {
		return pageId;
	}
	
	@Override
	public int getLayoutID() {
		return R.layout.page_community;
	}
	
	@Override
	public void initComponents(View rootView) {
		drawerButton = (REIconButton) rootView.findViewById(R.id.header_drawer_button);
		
		titleView       = getTitleView();
		campusWallContent    = rootView.findViewById(R.id.page_community_campus_wall_content);
        socialGroupWallContent = rootView.findViewById(R.id.page_community_social_group_wall_content);
        channelWallContent   = rootView.findViewById(R.id.page_community_channel_wall_content);
        inboxContent     = rootView.findViewById(R.id.page_community_inbox_content);

        // Only the campus wall starts visible; showTarget sets every area's visibility again
        // later.
        socialGroupWallContent.setVisibility(View.GONE);
        channelWallContent.setVisibility(View.GONE);
        inboxContent.setVisibility(View.GONE);
        
        campusWallPresenter     = new CampusWallList(controller, mainView, this, campusWallContent);
        socialGroupWallPresenter    = new SocialGroupWallList(controller, mainView, this, socialGroupWallContent);
        channelWallPresenter = new ChannelWallList(controller, mainView, this, channelWallContent);
        
        campusWallPresenter.setSearchLimit(0);
        socialGroupWallPresenter.setSearchLimit(0);
        channelWallPresenter.setSearchLimit(48);
        
        inboxPresenter     = new InboxList(mainView, this, inboxContent, R.id.page_community_inbox_list, R.id.page_community_inbox_fab_menu_overlay);
        
        emptyStateContainer = (UIBlocksContainer) rootView.findViewById(R.id.page_community_empty_state_uib_container);
		
		// The search runnables below dereference headerMenuPresenter when they run, so it must be
		// assigned before any wall can start a search.
		headerMenuPresenter = new CommunityDrawerHelper(mainView, this, rootView, drawerButton);
		
		// While a search runs, the drawer is closed and locked, and the drawer button and title
		// are hidden from accessibility. The same pair of runnables is shared by all three walls.
		Runnable onSearchStart = new Runnable() {
			@Override
			public void run() {
				headerMenuPresenter.closeDrawer();
				headerMenuPresenter.setDrawerLocked(true);
				setAccessibilityHidden(true);
			}
		};
		// Ending a search unlocks the drawer and restores accessibility but does not reopen the
		// drawer.
		Runnable onSearchEnd = new Runnable() {
			@Override
			public void run() {
				headerMenuPresenter.setDrawerLocked(false);
				setAccessibilityHidden(false);
			}
		};
		
		campusWallPresenter.setOnSearchStart(onSearchStart);
		campusWallPresenter.setOnSearchEnd(onSearchEnd);
		
		socialGroupWallPresenter.setOnSearchStart(onSearchStart);
		socialGroupWallPresenter.setOnSearchEnd(onSearchEnd);

		channelWallPresenter.setOnSearchStart(onSearchStart);
		channelWallPresenter.setOnSearchEnd(onSearchEnd);
		
		// The unread dot and drawer description are refreshed on pause and on swipe so they follow
		// unread counts changed elsewhere.
		addModelListener(new EmptyPageListener() {
			
			@Override
			public void onPause() {
				refreshHeaderMenu();
			}
			
			@Override
			public void onSwipe() {
				refreshHeaderMenu();
			}
		});
		
		// First refresh from the counts already in the group model, then let the drawer refresh
		// itself asynchronously.
		refreshHeaderMenu();
		headerMenuPresenter.refreshAsync();
	}
	
	@Override
	public void refreshUI() {
		refreshHeaderMenu();
		
		if (currentTarget instanceof Channel) {
			channelWallPresenter.reload();
		} else if (currentTarget instanceof SocialGroup) {
			socialGroupWallPresenter.reload();
		} else {
			campusWallPresenter.reload();
		}
	}
	
	@Override
	public boolean interceptBackButtonAction() {
		return campusWallPresenter.isSearchActive() || socialGroupWallPresenter.isSearchActive() || channelWallPresenter.isSearchActive() || (headerMenuPresenter != null && headerMenuPresenter.closeDrawerIfOpen());
	}
	
	@Override
	public synchronized void kill() {
		super.kill();
		controller.getUserSession().getGroupModel().setLatestNotification(null);
	}
	
	/**
	 * Every branch sets all the flags, and visibility is applied once at the end, so only one
	 * content area is ever shown.
	 */
	public void showTarget(@Nullable Object target) {
		currentTarget = target;
		
		boolean socialGroupPresenterVisible;
		boolean campusWallPresenterVisible;
		boolean channelPresenterVisible;
		boolean inboxPresenterVisible;
		boolean empytStatePresenterVisible;
		boolean leftInsetForTitle;
		boolean hasInfoButton;
		if (currentTarget instanceof SocialGroup) {
			campusWallPresenterVisible        = false;
			socialGroupPresenterVisible       = true;
			channelPresenterVisible        = false;
			inboxPresenterVisible      = false;
			empytStatePresenterVisible = false;
			
			leftInsetForTitle = false;
			hasInfoButton     = false;
			
			showSocialGroup(((SocialGroup) currentTarget));
		} else if (currentTarget instanceof SocialPostCategory) {
			campusWallPresenterVisible        = true;
			socialGroupPresenterVisible       = false;
			channelPresenterVisible        = false;
			inboxPresenterVisible      = false;
			empytStatePresenterVisible = false;
			
			leftInsetForTitle = false;
			hasInfoButton     = false;
			
			showPostCategory(((SocialPostCategory) currentTarget));
		} else if (currentTarget instanceof Channel) {
			campusWallPresenterVisible        = false;
			socialGroupPresenterVisible       = false;
			channelPresenterVisible        = true;
			inboxPresenterVisible      = false;
			empytStatePresenterVisible = false;
			
			leftInsetForTitle = true;
			hasInfoButton     = true;
			
			showChannel(((Channel) currentTarget));
		} else {
			campusWallPresenterVisible        = false;
			socialGroupPresenterVisible       = false;
			channelPresenterVisible        = false;
			inboxPresenterVisible      = false;
			empytStatePresenterVisible = true;
			
			leftInsetForTitle = false;
			hasInfoButton     = false;
			
			// A null target does not equal "messages", so it falls through to the empty state.
			if (CommonUtils.equalsNullSafe(currentTarget, "messages")) {
				// The messages inbox is displayed inside the Community page
				empytStatePresenterVisible = false; 
				inboxPresenterVisible = true;
				showMessages();
			} else {
				// Nothing selected ==> display empty state covering all screen
				showEmptyState();
			}
		}
		
		campusWallContent.setVisibility(campusWallPresenterVisible ? View.VISIBLE : View.GONE);
        socialGroupWallContent.setVisibility(socialGroupPresenterVisible ? View.VISIBLE : View.GONE);
        channelWallContent.setVisibility(channelPresenterVisible ? View.VISIBLE : View.GONE);
        inboxContent.setVisibility(inboxPresenterVisible ? View.VISIBLE : View.GONE);
		emptyStateContainer.setVisibility(empytStatePresenterVisible ? View.VISIBLE : View.GONE);
		// The 48 dip right padding leaves room for the info button, which only channel targets
		// show.
		setTitleViewPaddingRightDipRun(leftInsetForTitle ? 48 : 0);
		setInfoButtonVisible(hasInfoButton);
		
		// Traversal order is rebuilt after the visibility changes because applyAccTravOrderRun
		// picks the wall by its current visibility.
		applyAccTravOrder();
		focusAccessibilityOnFirstView();
	}
	
	/**
	 * Hides the drawer button and title, including their descendants, from accessibility services,
	 * or makes them important again.
	 */
	private void setAccessibilityHidden(boolean hidden) {
		AccessibilityUtils.setImportanceForViews(hidden ? AccessibilityUtils.ImportantForAccessibility.NO_HIDE_DESCENDANTS : AccessibilityUtils.ImportantForAccessibility.YES, drawerButton, this.titleView);
	}
	
	private void showPostCategory(@NonNull SocialPostCategory category) {
		updateTitleClickAction(null);
		
		campusWallPresenter.setCategory(category);
		setTitleComponentText(category.name);
	}
	
	private void showSocialGroup(SocialGroup group) {
		updateTitleClickAction(group);
		
		socialGroupWallPresenter.setGroupId(group.id);
		setTitleComponentText(group.name);
	}
	
	private void showChannel(@NonNull Channel channel) {
		updateTitleClickAction(null);
		
		channelWallPresenter.setChannelId(channel.id);
		setTitleComponentText(channel.name);
	}
	
	/**
	 * Only store-club and calendar groups get a clickable title that opens the related store or
	 * calendar page. Every other case clears both the background and the click listener. Returns
	 * early while there is no title view.
	 */
	private void updateTitleClickAction(@Nullable SocialGroup group) {
		if (titleView == null) {
			return;
		}
		
		// The group may be null here, so groupType is checked for null before use.
		SocialGroup.SocialGroupType groupType = SocialGroup.SocialGroupType.getSocialGroupType(group);
		ClickAction clickAction = null;
		
		if (groupType != null) {
			if (groupType == SocialGroup.SocialGroupType.TYPE_STORE_CLUB) {
				clickAction = new ClickAction(AnalyticsAction.COMMUNITY_TITLE_CLICK, group.id) {
					
					@Override
					public void onClickImpl(View clickedView, @NonNull ActionCallback callback) {
						openPage(new StorePage(mainView, group.related_obj_id));
						
						callback.performDefault();
					}
				};
			} else if (groupType == SocialGroup.SocialGroupType.TYPE_CALENDAR) {
				clickAction = new ClickAction(AnalyticsAction.COMMUNITY_TITLE_CLICK, group.id) {
					
					@Override
					public void onClickImpl(View clickedView, @NonNull ActionCallback callback) {
						openPage(new SchoolCalendarDetailsPage(mainView, group.related_obj_id));
						
						callback.performDefault();
					}
				};
			}
		}
		
		// The ripple background is added only when the title is clickable.
		if (clickAction == null) {
			UiUtils.setBackgroundCompat(titleView, (Drawable) null);
		} else {
			RippleBackgroundDrawable.create(titleView);
		}
		titleView.setOnClickListener(clickAction);
	}
	
	private void showMessages() {
		updateTitleClickAction(null);

		setTitleComponentText(R.string.messages);
		
		inboxPresenter.refreshList();
	}
	
	/**
	 * The empty state's text and button depend on getUseAsMemberData: when it is null the user is
	 * offered to find a channel, otherwise to change host.
	 */
	private void showEmptyState() {
		updateTitleClickAction(null);
		
		setTitleComponentText(R.string.main_tab_community);
		
		UIBEmptyStateListFooter.Params emptyStateListFooterParams = new UIBEmptyStateListFooter.Params(controller.getActivity())
				.setIconImageResId(2131231240);
		
		if (controller.getUserSession().getGroupModel().getUseAsMemberData() == null) {
			emptyStateListFooterParams
			.setHintBodyText(R.string.community_empty_state_hint_as_user)
			.setButtonText(R.string.find_a_channel)
			.setOnButtonClickAction(new ClickAction(AnalyticsAction.FIND_A_CHANNEL_BUTTON) {
				@Override
				public void onClickImpl(View clickedView, @NonNull ActionCallback callback) {
					mainView.replaceTopPage(new FindChannelPage(mainView));
					
					callback.performDefault();
				}
			});
		} else {
			emptyStateListFooterParams
			.setHintBodyText(R.string.community_empty_state_hint_as_host)
			.setButtonText(R.string.change_host)
			.setOnButtonClickAction(new ClickAction(AnalyticsAction.CHANGE_HOST_BUTTON) {
				@Override
				public void onClickImpl(View clickedView, @NonNull ActionCallback callback) {
					mainView.replaceTopPage(new StoreSelectionPage(mainView));
					
					callback.performDefault();
				}
			});
		}

		// The container is cleared first so repeated calls do not stack empty-state blocks.
		emptyStateContainer.clearContent();
		emptyStateContainer.addUIBlockItem(controller.getActivity(), emptyStateListFooterParams);
	}
	
	/**
	 * These campus wall and social group notification types count as viewed while this page is
	 * shown, each paired with the same id -2.
	 */
	@Override
	protected void getViewedNotification(List<NonNullPair<NotificationHelper.NotificationType, Integer>> notificationsTypesCanBeViewed) {
		notificationsTypesCanBeViewed.add(new NonNullPair<NotificationHelper.NotificationType, Integer>(NotificationHelper.NotificationType.NEW_CAMPUS_WALL_THREAD, -2));
		notificationsTypesCanBeViewed.add(new NonNullPair<NotificationHelper.NotificationType, Integer>(NotificationHelper.NotificationType.NEW_CAMPUS_WALL_THREAD_LIKE, -2));
		notificationsTypesCanBeViewed.add(new NonNullPair<NotificationHelper.NotificationType, Integer>(NotificationHelper.NotificationType.NEW_SOCIAL_GROUP_THREAD, -2));
		notificationsTypesCanBeViewed.add(new NonNullPair<NotificationHelper.NotificationType, Integer>(NotificationHelper.NotificationType.NEW_SOCIAL_GROUP_THREAD_LIKE, -2));
	}
	
	/**
	 * The drawer button description uses the group unread count alone. The dot also adds chat
	 * unread when chat is enabled, so 0 group and 3 chat unread still shows the dot.
	 */
	private void refreshHeaderMenu() {
		UnreadContentState unreadState = controller.getUserSession().getGroupModel();
		
		AccessibilityUtils.setContentDescription(drawerButton,  controller.getActivity().getString(R.string.header_menu_button_name) + CountFormatter.getNewItemsSuffix(controller.getActivity(),  unreadState.getGroupUnreadCount()));
		
		int messagesNumber = controller.getUserSession().getSectionModel().isChatEnabled() ? unreadState.getChatUnreadCount() : 0;
		
		setUnreadDotLeftVisible(unreadState.getGroupUnreadCount() + messagesNumber > 0);
	}
	
	@Override
	protected void applyAccTravOrderRun() {
		if (!AccessibilityUtils.isAccessibilityActive()) {
			return;
		}

		// The inbox is used only when it is visible and no wall is; otherwise the channel wall
		// content is used as the fallback.
		View visibleWall;
		if (campusWallContent.getVisibility() == View.VISIBLE) {
			visibleWall = campusWallContent;
		} else if (socialGroupWallContent.getVisibility() == View.VISIBLE) {
			visibleWall = socialGroupWallContent;
		} else if (channelWallContent.getVisibility() == View.VISIBLE || inboxContent.getVisibility() != View.VISIBLE) {
			visibleWall = channelWallContent;
		} else {
			visibleWall = inboxContent;
		}
		
		// The info button takes part only for the channel wall; a null entry is passed otherwise.
		AccessibilityUtils.applyTraversalOrderToViews(new View[]{
				getView().findViewById(R.id.header_drawer_button),
				getView().findViewById(R.id.header_title_textview),
				visibleWall.findViewById(R.id.header_search_button),
				visibleWall == channelWallContent ? getView().findViewById(R.id.header_info_button) : null,
				getView().findViewById(R.id.header_messages_button),
				visibleWall.findViewById(R.id.pull_to_refresh_internal_view)});
	}
	
	@Override
	protected void actionInfoButton(@NonNull ActionCallback callback) {
		if (currentTarget instanceof Channel) {
			openPage(new ChannelInfoPage(mainView, ((Channel) currentTarget).id));
		}
	}
	
	@Override
	protected int getTitleStringResId() {
		return R.string.main_tab_community;
	}
	
	@Override
	@NonNull
	public AnalyticsContext getAnalyticsCurrentContext() {
		return AnalyticsContext.COMMUNITY;
	}

	@Override
	protected int getSoftInputMode() {
		return WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN;
	}
	
	public Object getCurrentTarget() {
		return currentTarget;
	}
	
	/**
	 * Channels, social groups, post categories and unread count are reloaded every time the view
	 * is added.
	 */
	@Override
	public void viewAdded() {
		super.viewAdded();
		
		loadControllerData();
	}
	
	
	private void loadControllerData() {
		controller.getStatusManager().reloadChannels();
		controller.getStatusManager().reloadSocialGroups();
		controller.getStatusManager().refreshPostCategories();
		controller.getStatusManager().loadUnreadCount();
	}
}
