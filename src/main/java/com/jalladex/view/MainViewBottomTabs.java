package com.jalladex.view;

import android.view.View;

import androidx.annotation.NonNull;

import com.jalladex.androidutils.accessibility.AccessibilityUtils;
import com.jalladex.androidutils.view.actions.ActionCallback;
import com.jalladex.androidutils.view.actions.ClickAction;
import com.jalladex.cache.SchoolInfoCache;
import com.jalladex.listeners.EmptyPageListener;
import com.jalladex.listeners.PageListener;
import com.jalladex.controller.MainController;
import com.jalladex.controller.service.events.AnalyticsAction;
import com.jalladex.controller.service.hooks.LifecycleListener;
import com.jalladex.controller.service.hooks.NoOpLifecycleListener;
import com.jalladex.controller.service.listeners.SessionListener;
import com.jalladex.view.page.ClosableSubPage;
import com.jalladex.view.page.NoAnimationPage;
import com.jalladex.view.page.account.ProfilePage;
import com.jalladex.view.page.campusguide.CampusGuidePage;
import com.jalladex.view.page.community.CommunityPage;
import com.jalladex.view.page.community.messages.InboxPage;
import com.jalladex.view.page.favorite.HomePage;
import com.jalladex.view.page.inbox.NotificationCenterPage;
import com.readyeducation.vistacollege.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps one bottom tab bar in step with the session, settings and page stack. The page controller
 * builds two of these, one for normal and one for large screens.
 */
class MainViewBottomTabs {
  private final MainViewController mainView;
  private final MainController controller;

  @NonNull
  private final View container;

  private final MainViewBottomTab homeTab;
  private final MainViewBottomTab campusTab;
  private final MainViewBottomTab feedTab;
  private final MainViewBottomTab notificationsTab;
  private final MainViewBottomTab profileTab;

  private final PageListener pageListener;
  private final SessionListener serviceListener;
  private final LifecycleListener syncListener;

  /**
   * Set only by setSelectedTab, which the page container's root-change listener calls.
   * switchToPage reads this field but never writes it. Null until the first root page is reported.
   */
  private Class<? extends NoAnimationPage> selectedPageClass = null;

  MainViewBottomTabs(MainViewController mainView, int containerId) {
    this.mainView = mainView;
    this.controller = mainView.getController();

    View view = this.controller.getActivity().findViewById(containerId);
    // Java assertions are disabled unless enabled at runtime. Without them, a missing container
    // fails later with a NullPointerException.
    assert view != null;
    this.container = view;

    homeTab = this.container.findViewById(R.id.main_view_tab_home);
    homeTab.setOnClickListener(new ClickAction(AnalyticsAction.HOME_MAIN_TAB) {
      @Override
      public void onClickImpl(View v, @NonNull ActionCallback actionCallback) {
        switchToPage(HomePage.class, actionCallback);
      }
    });

    campusTab = this.container.findViewById(R.id.main_view_tab_campus);
    campusTab.setOnClickListener(new ClickAction(AnalyticsAction.CAMPUS_GUIDE_TAB) {
      @Override
      public void onClickImpl(View v, @NonNull ActionCallback actionCallback) {
        switchToPage(CampusGuidePage.class, actionCallback);
      }
    });

    feedTab = this.container.findViewById(R.id.main_view_tab_feed);
    // The feed tab stays hidden until updateTabVisibility finds at least one wall or chat enabled.
    feedTab.setVisibility(View.GONE);
    feedTab.setOnClickListener(new ClickAction(AnalyticsAction.CAMPUS_FEED_TAB) {
      @Override
      public void onClickImpl(View v, @NonNull ActionCallback actionCallback) {
        SchoolInfoCache schoolInfo = controller.getUserSession().getSectionModel();
        // The feed tab can be visible with only chat enabled, so this falls back to InboxPage when
        // no wall is on.
        Class<? extends NoAnimationPage> targetPageClass =
            ((schoolInfo.isChannelWallEnabled() || schoolInfo.isGroupWallEnabled() || schoolInfo.isCampusWallEnabled())
                ? CommunityPage.class : InboxPage.class);
        switchToPage(targetPageClass, actionCallback);
      }
    });

    notificationsTab = this.container.findViewById(R.id.main_view_tab_notifications);
    notificationsTab.setOnClickListener(new ClickAction(AnalyticsAction.NOTIFICATIONS_TAB) {
      @Override
      public void onClickImpl(View v, @NonNull ActionCallback actionCallback) {
        switchToPage(NotificationCenterPage.class, actionCallback);
      }
    });

    profileTab = this.container.findViewById(R.id.main_view_tab_profile);
    if (this.controller.getSettings().isProfileIconEnabled()) {
      // These raw resource ids are used only when the profile icon setting is on. Otherwise the
      // tab keeps the backgrounds from its layout.
      profileTab.loadBackgrounds(2131231185, 2131231184);
    }
    profileTab.setOnClickListener(new ClickAction(AnalyticsAction.PROFILE_TAB) {
      @Override
      public void onClickImpl(View v, @NonNull ActionCallback actionCallback) {
        switchToPage(ProfilePage.class, actionCallback);
      }
    });

    this.pageListener = new EmptyPageListener() {
      @Override
      public void onSwipe() {
        updateFeedBadge();
      }

      @Override
      public void onExpand() {
        updateCampusBadge();
      }

      @Override
      public void onResume() {
        updateTabVisibility();
      }

      @Override
      public void onPause() {
        updateFeedBadge();
        updateProfileBadge();
      }
    };

    this.serviceListener = new SessionListener() {
      @Override
      public void onSessionChanged() {
        // Nothing is refreshed while the login state is 1.
        if (MainViewBottomTabs.this.controller.getUserService().getLoginState() == 1) {
          return;
        }
        updateCampusBadge();
        updateTabVisibility();
      }
    };

    this.syncListener = new NoOpLifecycleListener() {
      @Override
      public void onStart() {
        updateTabVisibility();
      }
    };

    this.controller.getUserSession().addListener(pageListener);
    this.controller.getUserService().addListener(serviceListener);
    this.controller.getSettings().addListener(syncListener);

    // Fills badges and visibility once at construction, because the listeners only fire on later
    // changes.
    updateCampusBadge();
    updateFeedBadge();
    updateProfileBadge();
    updateTabVisibility();
    updateTabsAccessibility();
  }

  /**
   * Tapping the tab that is already selected only closes sub-pages, and only if the top page is
   * closable. A different tab must first pass the visitor sign-in check. The campus guide is
   * exempt from that check. Every path ends in callback.performDefault().
   */
  private void switchToPage(Class<? extends NoAnimationPage> rootPageClass, ActionCallback callback) {
    if (selectedPageClass == rootPageClass) {
      if (mainView.getPagesContainer().getTopPage() instanceof ClosableSubPage) {
        mainView.pagesContainer.closeAllSubPages();
      }
    } else {
      if (rootPageClass != CampusGuidePage.class) {
        // If this returns true, the sign-in flow took over, so no page is opened.
        if (controller.handleVisitorSignIn()) {
          callback.performDefault();
          return;
        }
      }
      if (selectedPageClass == rootPageClass) {
        return;
      }

      // A class not listed here opens nothing, but the callback still runs.
      if (rootPageClass == HomePage.class) {
        mainView.replaceTopPage(new HomePage(mainView));
      } else if (rootPageClass == CampusGuidePage.class) {
        mainView.replaceTopPage(new CampusGuidePage(mainView));
      } else if (rootPageClass == CommunityPage.class) {
        mainView.replaceTopPage(new CommunityPage(mainView));
      } else if (rootPageClass == InboxPage.class) {
        mainView.replaceTopPage(new InboxPage(mainView));
      } else if (rootPageClass == NotificationCenterPage.class) {
        mainView.replaceTopPage(new NotificationCenterPage(mainView));
      } else if (rootPageClass == ProfilePage.class) {
        mainView.replaceTopPage(new ProfilePage(mainView));
      }
    }

    callback.performDefault();
  }

  private void updateCampusBadge() {
    // The badge is forced to 0 in login state 2.
    int unreadAnnouncements = ((this.controller.getUserService().getLoginState() == 2) ? 0
        : this.controller.getUserSession().getGroupModel().getCampusUnreadCount());

    campusTab.setUnreadCounter(controller.getActivity(), unreadAnnouncements);
  }

  /**
   * Only counts from enabled features are summed. For example, walls on with 3 group unread and
   * chat on with 2 chat unread gives 5. With everything off the badge is 0.
   */
  private void updateFeedBadge() {
    int unreadCount = 0;

    SchoolInfoCache schoolInfo = this.controller.getUserSession().getSectionModel();
    if (schoolInfo.isChannelWallEnabled() ||
        schoolInfo.isGroupWallEnabled() || schoolInfo.isCampusWallEnabled()) {
      unreadCount += this.controller.getUserSession().getGroupModel().getGroupUnreadCount();;
    }

    if (schoolInfo.isChatEnabled()) {
      unreadCount += this.controller.getUserSession().getGroupModel().getChatUnreadCount();
    }

    feedTab.setUnreadCounter(this.controller.getActivity(), unreadCount);
  }

  private void updateProfileBadge() {
    // With no current user the badge is 0. The count is shown on the notifications tab.
    int totalCount = ((this.controller.getUserService().getCurrentUser() == null) ? 0
        : this.controller.getUserSession().getGroupModel().getNotificationUnreadCount());

    notificationsTab.setUnreadCounter(this.controller.getActivity(), totalCount);
  }

  /**
   * runOnUiThread runs at once on the UI thread and posts otherwise, so any listener thread may
   * call this. Home, campus and notifications are always shown. The profile tab's visibility is
   * never changed here.
   */
  private void updateTabVisibility() {
    this.controller.getActivity().runOnUiThread(new Runnable() {
      @Override
      public void run() {
        SchoolInfoCache schoolInfo = MainViewBottomTabs.this.controller.getUserSession().getSectionModel();

        homeTab.setVisibility(View.VISIBLE);
        campusTab.setVisibility(View.VISIBLE);
        if (schoolInfo.isChannelWallEnabled() ||
            schoolInfo.isGroupWallEnabled() || schoolInfo.isCampusWallEnabled() || schoolInfo.isChatEnabled()) {
          feedTab.setVisibility(View.VISIBLE);
        } else {
          feedTab.setVisibility(View.GONE);
        }
        notificationsTab.setVisibility(View.VISIBLE);
      }
    });
  }

  void updateTabsAccessibility() {
    // With more than one page stacked, the tabs and their children are hidden from accessibility
    // services, so focus stays on the open page. With one page or none they return to AUTO.
    AccessibilityUtils.ImportantForAccessibility selectable =
        ((mainView.pagesContainer.getPagesList().size() <= 1) ? AccessibilityUtils.ImportantForAccessibility.AUTO
            : AccessibilityUtils.ImportantForAccessibility.NO_HIDE_DESCENDANTS);
    AccessibilityUtils.setImportance(homeTab, selectable);
    AccessibilityUtils.setImportance(campusTab, selectable);
    AccessibilityUtils.setImportance(feedTab, selectable);
    AccessibilityUtils.setImportance(notificationsTab, selectable);
    AccessibilityUtils.setImportance(profileTab, selectable);
  }

  void setSelectedTab(Class<? extends NoAnimationPage> rootPageClass) {
    // Repeated reports for the same root class do not re-render.
    if (selectedPageClass == rootPageClass) {
      return;
    }

    selectedPageClass = rootPageClass;

    List<MainViewBottomTab> tabs = new ArrayList<MainViewBottomTab>();
    tabs.add(homeTab);
    tabs.add(campusTab);
    tabs.add(feedTab);
    tabs.add(notificationsTab);
    tabs.add(profileTab);

    MainViewBottomTab focussedTab = null;
    if (rootPageClass == HomePage.class) {
      focussedTab = homeTab;
    } else if (rootPageClass == CampusGuidePage.class) {
      focussedTab = campusTab;
    } else if (rootPageClass == CommunityPage.class ||
        rootPageClass == InboxPage.class) {
      focussedTab = feedTab;
    } else if (rootPageClass == NotificationCenterPage.class) {
      focussedTab = notificationsTab;
    } else if (rootPageClass == ProfilePage.class) {
      focussedTab = profileTab;
    }

    // A class with no tab leaves every tab unselected.
    if (focussedTab != null) {
      focussedTab.setSelectedRendering(true);
      tabs.remove(focussedTab);
    }

    for (MainViewBottomTab tab : tabs) {
      tab.setSelectedRendering(false);
    }
  }

  @NonNull
  public View getView() {
    return container;
  }

  public void unregisterListeners() {
    this.controller.getUserSession().removeListener(this.pageListener);
    this.controller.getUserService().removeListener(this.serviceListener);
    this.controller.getSettings().removeListener(this.syncListener);

    // This clears the single page-change listener that MainViewController installed for both tab
    // bars. After either bar unregisters, neither bar gets page events.
    this.mainView.pagesContainer.setPageChangeListener(null);
  }

}
