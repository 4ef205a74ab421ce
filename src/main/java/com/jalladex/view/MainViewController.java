/*
 * Builds the main screen and keeps its pages, bottom tabs, error dialogs and accessibility in step
 * with the controller's session, activity, user service and settings. The constructor inflates the
 * layout, finds the page container and both tab bars, and registers four listeners. Only then does
 * it show a starting page chosen from the sign-in state and settings. Page changes go through
 * pushPage, openPageWithSource, showPage and replaceTopPage, and each of these posts its work to
 * the UI thread. unregisterListeners undoes the constructor's registrations and kills all pages.
 */
package com.jalladex.view;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jalladex.AppFlags;
import com.jalladex.androidutils.FontManager;
import com.jalladex.androidutils.UiUtils;
import com.jalladex.androidutils.accessibility.AccessibilityUtils;
import com.jalladex.cache.AppModel;
import com.jalladex.listeners.EmptyPageListener;
import com.jalladex.controller.MainController;
import com.jalladex.controller.mainactivity.MainActivity;
import com.jalladex.controller.mainactivity.listener.ActivityListener;
import com.jalladex.controller.mainactivity.listener.EmptyActivityListener;
import com.jalladex.controller.service.events.AnalyticsAction;
import com.jalladex.controller.service.events.AnalyticsContext;
import com.jalladex.controller.service.hooks.NoOpLifecycleListener;
import com.jalladex.controller.service.listeners.SessionListener;
import com.jalladex.studentlifemobileapi.resource.AppConfiguration;
import com.jalladex.studentlifemobileapi.resource.School;
import com.jalladex.studentlifemobileapi.resource.User;
import com.jalladex.utils.CommonUtils;
import com.jalladex.utils.cache.resolve.value.model.IntSource;
import com.jalladex.view.page.BasePage;
import com.jalladex.view.page.NoAnimationPage;
import com.jalladex.view.page.attendance.RatableItemPage;
import com.jalladex.view.page.campusguide.CampusGuidePage;
import com.jalladex.view.page.campusguide.EmergencyNotificationPage;
import com.jalladex.view.page.favorite.HomePage;
import com.jalladex.view.page.account2.TermsOfUseAcceptancePage;
import com.jalladex.view.page.login.LoginPage;
import com.jalladex.view.page.registration.RegistrationSubPage;
import com.jalladex.view.page.onboarding.OnboardingPage;
import com.jalladex.view.page.welcome.WelcomeHomePage;
import com.readyeducation.vistacollege.R;

import java.util.ArrayList;
import java.util.List;

public class MainViewController {
  private final MainController controller;

  /**
   * Set once in the constructor from the inflated layout; the assert before it only takes effect
   * when assertions are enabled.
   */
  @NonNull
  final MainViewPagesContainer pagesContainer;

  /**
   * Two tab bars exist for different widths, and updateTabsVisibility shows at most one of them.
   */
  private final MainViewBottomTabs normalTabs;
  private final MainViewBottomTabs largeTabs;

  private final EmptyPageListener appListener;
  private final ActivityListener mainActivityListener;
  private final SessionListener serviceListener;
  private final NoOpLifecycleListener syncListener;
  private final ProgressIndicator progressIndicator;

  public MainViewController(MainController controller) {
    this.controller = controller;
    progressIndicator = new ProgressIndicator(this.controller.getActivity());
    this.controller.getActivity().setContentView(R.layout.main_view);
    // Must follow setContentView, because the progress views are looked up in the layout just
    // inflated; until then ProgressIndicator ignores every update.
    progressIndicator.findProgressViews();

    MainViewPagesContainer container = (MainViewPagesContainer) this.controller.getActivity()
        .findViewById(R.id.main_view_pages_container);
    assert container != null;
    this.pagesContainer = container;
    this.normalTabs = new MainViewBottomTabs(this, R.id.main_view_tabs_container_normal);
    this.largeTabs = new MainViewBottomTabs(this, R.id.main_view_tabs_container_large);
    // The selected tab follows root page changes, and tab accessibility is refreshed whenever a
    // non-root page shows or any page opens. Each opened page is also recorded in the user
    // session, which is cast to AppModel here.
    pagesContainer.setPageChangeListener(new MainViewPagesContainer.PageChangeListener() {
      @Override
      public void onRootPageChanged(Class<? extends NoAnimationPage> rootPageClass) {
        normalTabs.setSelectedTab(rootPageClass);
        largeTabs.setSelectedTab(rootPageClass);
      }

      @Override
      public void onNonRootPageShown() {
        normalTabs.updateTabsAccessibility();
        largeTabs.updateTabsAccessibility();
      }

      @Override
      public void onPageOpened(BasePage page) {
        normalTabs.updateTabsAccessibility();
        largeTabs.updateTabsAccessibility();
        ((AppModel) MainViewController.this.controller.getUserSession()).addPage(page);
      }
    });

    FontManager.applyFontsOnUiThread(this.controller.getActivity(), pagesContainer);

    // Session callbacks: a start re-checks terms of use, a refresh re-checks onboarding, and a
    // scroll pushes the emergency page only if the group model has an emergency notification.
    this.appListener = new EmptyPageListener() {
      @Override
      public void onStarted() {
        TermsOfUseAcceptancePage.showIfNeeded(MainViewController.this);
      }

      @Override
      public void onRefresh() {
        OnboardingPage.showOnboardingIfNeeded(MainViewController.this, false);
      }

      @Override
      public void onScroll() {
        showCampusGuide(false);
      }
    };
    this.controller.getUserSession().addListener(appListener);

    this.mainActivityListener = new EmptyActivityListener() {
      @Override
      public void onForegroundChanged(boolean isInForeground) {
        BasePage currentPage = pagesContainer.getTopPage();
        // Returning to the foreground is logged with a fixed background context. Going to the
        // background is logged with the top page's context, or null when the stack is empty.
        if (isInForeground) {
          pagesContainer.focusAccessibility();

          MainController.trackAnalyticsEvent(MainViewController.this.controller.getActivity(), AnalyticsContext.BACKGROUND,
              AnalyticsAction.ACTIVE_FROM_BACKGROUND, 3);
        } else {
          MainController.trackAnalyticsEvent(MainViewController.this.controller.getActivity(),
              (currentPage == null) ? null : currentPage.getAnalyticsCurrentContext(), AnalyticsAction.INACTIVE_TO_BACKGROUND,
              null);
        }

        // Runs only on return to the foreground with a page on the stack. It refreshes
        // accessibility state, hides from accessibility every page after the first in the
        // container's list, then tells the top page it is displayed again before re-running the
        // rating and terms prompts.
        if (isInForeground && currentPage != null) {
          AccessibilityUtils.updateAccessibilityState(MainViewController.this.controller.getActivity());

          normalTabs.updateTabsAccessibility();
          largeTabs.updateTabsAccessibility();
          // Iterates over a copy, so the loop does not depend on the container's own list.
          List<BasePage> pages = new ArrayList<>(pagesContainer.getPagesList());
          for (int i = 1; i < pages.size(); i++) {
            BasePage.setVisibleToAccessibility(pages.get(i), false);
          }
          currentPage.viewDisplayed(true);
          
          RatableItemPage.promptForForcedRatingIfNeeded(MainViewController.this);
          TermsOfUseAcceptancePage.showIfNeeded(MainViewController.this);
        }
      }
    };
    this.controller.getActivity().addListener(mainActivityListener);

    // Initial accessibility setup, for the state before any foreground callback arrives.
    AccessibilityUtils.updateAccessibilityState(this.controller.getActivity());
    pagesContainer.focusAccessibility();

    // Width changes on rotation, so tab choice is recomputed whenever orientation changes.
    pagesContainer.setOnOrientationChangeRunnable(new Runnable() {
      @Override
      public void run() {
        updateTabsVisibility();
      }
    });
    // The measured width can still be 0 before layout; in that case the normal tabs show until the
    // orientation or settings callback recomputes visibility.
    updateTabsVisibility();

    this.serviceListener = new SessionListener() {
      @Override
      public void onSessionChanged() {
        // Login state 0 pushes the campus guide unless a LoginPage is on top. Login state 2 shows
        // onboarding with the forced flag set to true.
        if (MainViewController.this.controller.getUserService().getLoginState() == 0
            && !(getPagesContainer().getTopPage() instanceof LoginPage)) { // a failed sign-in stays on its page, as for its error
          pushPage(new CampusGuidePage(MainViewController.this));
        } else if (MainViewController.this.controller.getUserService().getLoginState() == 2) {
          OnboardingPage.showOnboardingIfNeeded(MainViewController.this, true);
        }
      }

      @Override
      public void onServiceMessage(final int message, final Object data) {
        // The error dialog is posted first. Then, unless a LoginPage is on top, the same campus
        // guide and welcome pair used by showInitialPage is placed on the stack. Both
        // replaceTopPage calls are issued from the UI thread, where runOnUiThread runs them at
        // once and in order.
        handleServiceMessage(message, data);

        MainViewController.this.controller.getActivity().runOnUiThread(new Runnable() {
          @Override
          public void run() {
            if (!(getPagesContainer().getTopPage() instanceof LoginPage)) {
              replaceTopPage(new CampusGuidePage(MainViewController.this));
              replaceTopPage(new WelcomeHomePage(MainViewController.this));
            }
          }
        });
      }

      @Override
      public void onSessionRefreshed() {
        TermsOfUseAcceptancePage.showIfNeeded(MainViewController.this);
      }

      @Override
      public void onNetworkError() {
        MainViewController.this.controller.getActivity().runOnUiThread(new Runnable() {
          @Override
          public void run() {
            // The toast is dropped rather than queued while the activity is not resumed.
            if (!controller.getActivity().isResumed()) {
              return;
            }

            UiUtils.showToastOnUi(controller.getActivity(), R.string.network_error_message);
          }
        });
      }

      @Override
      public void onUnverified() {
        MainViewController.this.controller.showUnverifiedAlert();
      }

      @Override
      public void onRestricted() {
        MainViewController.this.controller.showRestrictedError();
      }
    };
    this.controller.getUserService().addListener(serviceListener);

    // Login requirements come from settings, so tab visibility is recomputed when the settings
    // source starts.
    this.syncListener = new NoOpLifecycleListener() {
      @Override
      public void onStart() {
        MainViewController.this.controller.getActivity().runOnUiThread(new Runnable() {
          @Override
          public void run() {
            updateTabsVisibility();
          }
        });
      }
    };
    this.controller.getSettings().addListener(syncListener);

    // Called last, so every listener above is already in place when the first page opens.
    showInitialPage();
  }

  private void handleServiceMessage(final int message, final Object data) {
    final MainActivity activity = this.controller.getActivity();
    // Read on the calling thread before posting, so the dialog reflects whether a user existed
    // when the message arrived.
    final boolean isSessionPresent = (this.controller.getUserService().getCurrentUser() != null);
    activity.runOnUiThread(new Runnable() {
      @Override
      public void run() {
        showErrorDialog(activity, message, data, isSessionPresent);
      }
    });
  }

  /**
   * Maps service message codes to dialogs. Codes other than 1, 4, 5 and 6 show nothing, and code 4
   * delegates to the controller instead of building a dialog.
   */
  private void showErrorDialog(MainActivity activity, int message, Object data, boolean isSessionPresent) {
    UiUtils.DialogBuilder builder = null;

    switch (message) {
      // With a user present, the Sign in action opens integration or registration. Without one,
      // the Reset action starts a password reset for the cached email.
      case 1:
        // sign-in problem: expired session or rejected credentials
        if (isSessionPresent) {
          builder = new UiUtils.DialogBuilder(activity).setTitleResId(R.string.error_account_connection_expired_title)
              .setMessageResId(R.string.error_account_connection_expired_message).setYesTextResId(R.string.sign_in)
              .setNoTextResId(R.string.cancel)
              .setYesAction(new Runnable() {
                @Override
                public void run() {
                  RegistrationSubPage.openIntegrationOrRegistration(MainViewController.this);
                }
              });
        } else {
          builder = new UiUtils.DialogBuilder(activity).setTitleResId(R.string.invalid_email_or_password)
              .setMessageResId(R.string.error_bad_credentials_with_email).setYesTextResId(R.string.action_reset)
              .setNoTextResId(R.string.no)
              .setYesAction(new Runnable() {
                @Override
                public void run() {
                  LoginPage.showPasswordResetProgress(MainViewController.this.controller,
                      MainViewController.this.controller.getCachedEmail());
                }
              });
        }
        break;

      case 5:
        builder = new UiUtils.DialogBuilder(this.controller.getActivity())
            .setMessageResId(R.string.cannot_connect_to_different_school).setYesTextResId(R.string.ok);
        break;

      case 6:
        // data is used only when it is a School. Without an Android app URL, only an OK message is
        // shown; with one, Download opens that URL and any Throwable from it is printed rather
        // than thrown.
        School school = ((data instanceof School) ? (School) data : null);
        if (school == null || CommonUtils.isEmpty(school.app_url_android)) {
          builder = new UiUtils.DialogBuilder(this.controller.getActivity())
              .setMessageResId(R.string.cannot_connect_to_white_labeled_school).setYesTextResId(R.string.ok);
        } else {
          final School targetSchool = school;
          Runnable downloadAction = new Runnable() {
            @Override
            public void run() {
              try {
                controller.openLink(targetSchool.app_url_android);
              } catch (Throwable ex) {
                ex.printStackTrace();
              }
            }
          };

          builder = new UiUtils.DialogBuilder(this.controller.getActivity())
              .setMessageResId(R.string.cannot_connect_to_white_labeled_school).setYesTextResId(R.string.download)
              .setNoTextResId(R.string.ok)
              .setYesAction(downloadAction);
        }

        // The first dialog is shown here. In dev mode a second dialog with the school's name and
        // id (blank when there is no school) is built and shown by the shared call at the end.
        // Otherwise the method returns.
        UiUtils.showDialog(builder);

        if (AppFlags.devMode) {
          String schoolName = ((school == null) ? "" : (school.name + " (" + school.id + ")"));
          builder = new UiUtils.DialogBuilder(this.controller.getActivity()).setMessage("Dev option message: " + schoolName);
        } else {
          return;
        }
        break;

      case 4:
        this.controller.showTrialExpiredError();;
        return;

      default:
        return;
    }

    // Shared display for the cases that break out of the switch: 1, 5, and 6 in dev mode.
    UiUtils.showDialog(builder);
  }

  /**
   * Does nothing when there is no emergency notification. replace=true swaps the top page, as
   * resumeMainView does, while false pushes it, as on scroll.
   */
  private void showCampusGuide(boolean replace) {
    if (this.controller.getUserSession().getGroupModel().getEmergencyNotification() != null) {
      if (replace) {
        replaceTopPage(new EmergencyNotificationPage(this));
      } else {
        pushPage(new EmergencyNotificationPage(this));
      }
    }
  }

  private void updateTabsVisibility() {
    // Both bars are hidden while login is required and nobody is signed in.
    boolean showGuide = controller.getSettings().isLoginRequired() && (controller.getUserService().getCurrentUser() == null);
    if (showGuide) {
      largeTabs.getView().setVisibility(View.GONE);
      normalTabs.getView().setVisibility(View.GONE);
    } else {
      // The 512 dp threshold is converted to pixels for the current density. For example, a 600 dp
      // wide container shows the large tabs, and a 400 dp one shows the normal tabs.
      boolean isLargeScreen = (pagesContainer.getMeasuredWidth() > UiUtils.dpToPx(this.controller.getActivity(), 512.0f));
      largeTabs.getView().setVisibility(isLargeScreen ? View.VISIBLE : View.GONE);
      normalTabs.getView().setVisibility(isLargeScreen ? View.GONE : View.VISIBLE);
    }
  }

  private void showInitialPage() {
    BasePage initialPage = null;

    User currentUser = controller.getUserService().getCurrentUser();
    // With no user, the welcome page is shown over the campus guide unless a school persona is
    // selected and login is optional. In that case the user is treated like a guest and gets the
    // campus guide.
    if (currentUser == null &&
        (this.controller.getSettings().getSelectedSchoolPersona() == null || !this.controller.getSettings().isLoginOptional())) {
      // show the campus guide with the welcome page above it
      replaceTopPage(new CampusGuidePage(this));
      initialPage = new WelcomeHomePage(this);
    } else {
      AppConfiguration configuration = controller.getUserSession().getSectionModel().getAppConfiguration();
      // HomePage is used only for a signed-in user whose app configuration exists and marks home
      // as the default tab; everything else lands on the campus guide.
      if (currentUser != null && configuration != null && configuration.is_home_default_tab) {
        initialPage = new HomePage(this);
      } else {
        initialPage = new CampusGuidePage(this);
      }
    }

    replaceTopPage(initialPage);
  }

  public <T extends BasePage> T findPage(Class<T> pageClass) {
    return this.pagesContainer.findPage(pageClass);
  }

  /**
   * Order on resume: emergency page (replacing the top), onboarding, forced rating prompt, then
   * terms of use.
   */
  public void resumeMainView() {
    showCampusGuide(true);
    OnboardingPage.showOnboardingIfNeeded(this, false);
    RatableItemPage.promptForForcedRatingIfNeeded(MainViewController.this);
    TermsOfUseAcceptancePage.showIfNeeded(MainViewController.this);
  }

  public void pushPage(@NonNull final BasePage page) {
    openPageWithSource(page, null);
  }

  public void openPageWithSource(@NonNull final BasePage page, @Nullable final Integer sourceId) {
    this.controller.getActivity().runOnUiThread(new Runnable() {
      @Override
      public void run() {
        // The controller's context is read before and after the page opens, so the analytics event
        // records the source and target contexts. sourceId is null when the call comes from
        // pushPage.
        IntSource sourceContext = controller.getCurrentContext();
        pagesContainer.openPage(page);
        IntSource targetContext = controller.getCurrentContext();

        controller.trackAnalyticsEvent(controller.getActivity(), sourceContext, AnalyticsAction.AUTOMATIC_PAGE_OPEN, 
            targetContext, sourceId);
      }
    });
  }

  /**
   * Opens the page as a root page on the UI thread, without the analytics event that
   * openPageWithSource sends.
   */
  public void showPage(final NoAnimationPage page) {
    this.controller.getActivity().runOnUiThread(new Runnable() {
      @Override
      public void run() {
        getPagesContainer().openRootPage(page);
      }
    });
  }

  /**
   * Back press is offered first to the container's interceptor, then to its own back handling. The
   * exit question appears only if neither consumes it, and yesAction runs only on Yes.
   */
  public void confirmExit(@NonNull final Runnable yesAction) {
    if (this.pagesContainer.interceptBackPress()) {
      return;
    }
    if (this.pagesContainer.handleBackPressed()) {
      return;
    }

    UiUtils.showDialog(new UiUtils.DialogBuilder(this.controller.getActivity()).setMessageResId(R.string.exit_app_question)
        .setYesTextResId(R.string.yes).setNoTextResId(R.string.no)
        .setYesAction(yesAction));
  }

  public MainController getController() {
    return this.controller;
  }

  /**
   * Opens the page on the UI thread like pushPage, but sends no analytics event.
   */
  public void replaceTopPage(final BasePage page) {
    this.controller.getActivity().runOnUiThread(new Runnable() {
      @Override
      public void run() {
        pagesContainer.openPage(page);
      }
    });
  }

  @NonNull
  public MainViewPagesContainer getPagesContainer() {
    return this.pagesContainer;
  }

  /**
   * Mirrors the constructor's registrations so the session, activity, service and settings no
   * longer call into this instance.
   */
  public void unregisterListeners() {
    this.controller.getUserSession().removeListener(this.appListener);
    this.controller.getActivity().removeListener(this.mainActivityListener);
    this.controller.getUserService().removeListener(this.serviceListener);
    this.controller.getSettings().removeListener(this.syncListener);

    this.pagesContainer.killAllPages();

    this.normalTabs.unregisterListeners();
    this.largeTabs.unregisterListeners();
  }

  public ProgressIndicator getProgressIndicator() {
    return progressIndicator;
  }

}
