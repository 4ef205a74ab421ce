/*
 * Builds the settings list and rebuilds all of it on each refresh. What it shows depends on the
 * current user, the section model's client and personas, the available schools and
 * AppFlags.devMode. Session and model listeners trigger refreshes, and a session change to login
 * state 2 closes the page. Each row opens another page or dialog. The page's own wait view mirrors
 * whether the user service is updating the session status.
 */
package com.jalladex.view.page.account2;

import android.view.Gravity;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.jalladex.AppFlags;
import com.jalladex.androidutils.UiUtils;
import com.jalladex.androidutils.view.actions.ActionCallback;
import com.jalladex.androidutils.view.actions.ClickAction;
import com.jalladex.cache.SchoolInfoCache;
import com.jalladex.listeners.EmptyPageListener;
import com.jalladex.controller.service.events.AnalyticsAction;
import com.jalladex.controller.service.events.AnalyticsContext;
import com.jalladex.controller.service.listeners.SessionListener;
import com.jalladex.studentlifemobileapi.resource.Client;
import com.jalladex.studentlifemobileapi.resource.School;
import com.jalladex.studentlifemobileapi.resource.SchoolPersona;
import com.jalladex.studentlifemobileapi.resource.User;
import com.jalladex.view.MainViewController;
import com.jalladex.view.page.ClosableSubPage;
import com.jalladex.view.page.campusguide.CampusGuidePage;
import com.jalladex.view.page.registration.RegistrationSubPage;
import com.jalladex.view.page.help.HelpHomePage;
import com.jalladex.view.page.notificationsettings.AllSettingsPage;
import com.jalladex.view.page.welcome.WelcomeHomePage;
import com.jalladex.view.uicomponents.UIBParamsAdapter;
import com.jalladex.view.uicomponents.uiblock.UIBBaseRowItem;
import com.jalladex.view.uicomponents.uiblock.UIBLeftIconRowItem;
import com.jalladex.view.uicomponents.uiblock.UIBListEmptySection;
import com.readyeducation.vistacollege.R;

import java.util.List;

public class SettingsPage extends ClosableSubPage {

	private UIBParamsAdapter adapter;
	private View logInButton;

	public SettingsPage(final MainViewController mainViewController) {
		super(mainViewController);
	}

	@Override
	@NonNull
	public AnalyticsContext getAnalyticsCurrentContext() {
		return AnalyticsContext.SETTINGS;
	}

	@Override
	public int getLayoutID() {
		return R.layout.subpage_user_settings;
	}

	@Override
	protected int getTitleStringResId() {
		return R.string.settings;
	}

	@Override
	public void initComponents(final View view) {
		final RecyclerView listView = view.findViewById(R.id.subpage_user_settings_main_list_view);
		// The adapter is registered with the three row types that refreshUIRun adds.
		adapter = new UIBParamsAdapter(controller.getActivity(),
				UIBListEmptySection.Params.class,
				UIBLeftIconRowItem.Params.class,
				UIBBaseRowItem.Params.class);
		listView.setAdapter(adapter);
		logInButton = view.findViewById(R.id.subpage_user_settings_log_in_button);
		logInButton.setOnClickListener(new ClickAction(AnalyticsAction.SETTINGS_SIGNIN_BUTTON) {
			@Override
			public void onClickImpl(final View view, final @NonNull ActionCallback actionCallback) {
				openLogin();
				actionCallback.performDefault();
			}
		});

		// Set once at init and not updated on refresh; shown only for the reviewer account.
		view.findViewById(R.id.subpage_user_settings_demo_experience_banner).setVisibility(controller.getBackgroundService().isReviewerAccount() ? View.VISIBLE : View.GONE);

		addSessionManagerListener(new SessionListener() {

			@Override
			public void onSessionChanged() {
				// Closes only for login state 2; other states are handled by refreshes from the
				// other callbacks.
				if (controller.getUserService().getLoginState() == 2) {
					closeSubPage();
				}
			}

			@Override
			public void onUpdateOfSessionStatusStarted(final boolean authenticationError) {
				// Refreshing when a status update starts lets the last step of refreshUIRun show
				// the wait view.
				refreshUI();
			}

			@Override
			public void onSessionRefreshed() {
				refreshUI();
			}
		});

		addModelListener(new EmptyPageListener() {

			@Override
			public void onCleared() {
				refreshUI();
			}

			@Override
			public void onStarted() {
				refreshUI();
			}
		});

		refreshUI();
	}

	@Override
	protected void refreshUIRun() {
		super.refreshUIRun();
		final User user = controller.getUserService().getCurrentUser();
		final SchoolInfoCache schoolInfo = controller.getUserSession().getSectionModel();
		final Client client = schoolInfo.getClient();
		final List<SchoolPersona> personas = schoolInfo.getPersonas();

		final boolean isLoggedIn = user != null;
		// Dev mode alone is enough. Otherwise all of these are needed: a user with access_level of
		// at least 1, a client, and a sandbox school from that client. Example: access_level 0 and
		// no dev mode hides the row.
		final boolean showEnvironmentSettings = AppFlags.devMode || ((user != null && user.access_level >= 1) && client != null && client.getFirstSandboxSchool() != null);
		// Example: a single persona but three available schools still gives true.
		final boolean showChangeExperience = (personas != null && personas.size() > 1) || controller.getAvailableSchools().size() > 1;
		// The login button is hidden only when a client is known and its welcome page has no login
		// button; with no client the button can show.
		final boolean hideLogIn = client != null && !client.has_login_button_on_welcome_page;
		adapter.clearItems();

		// The dev row and its spacer come first, shown in dev mode or for a user flagged is_dev.
		if (AppFlags.devMode || ((user != null) && user.is_dev)) {
			adapter.addItem(new UIBLeftIconRowItem.Params(controller.getActivity()).setIconImageResId(2131231134)
					.setTitle("Dev Console")
					.setOnClickListener(new ClickAction(AnalyticsAction.UNDEFINED) {
						@Override
						public void onClickImpl(final View clickedView, final @NonNull ActionCallback actionCallback) {
							controller.getCalendarSync().prepare();
							controller.getCalendarSync().show();
						}
          }));
      adapter.addItem(new UIBListEmptySection.Params(controller.getActivity()));
		}

		// Logged-in block: profile, emails, notifications, privacy, then a spacer.
		if (isLoggedIn) {
			adapter.addItem(new UIBLeftIconRowItem.Params(controller.getActivity()).setIconImageResId(R.drawable.ic_settings_edit_profile)
					.setTitle(R.string.edit_profile)
					.setOnClickListener(new ClickAction(AnalyticsAction.EDIT_PROFILE_BUTTON) {
						@Override
						public void onClickImpl(final View clickedView, final @NonNull ActionCallback actionCallback) {
							parent.openPage(new UserProfileEditPage(mainView));
							actionCallback.performDefault();
						}
          }));
			
			adapter.addItem(new UIBLeftIconRowItem.Params(controller.getActivity()).setIconImageResId(R.drawable.ic_location_pin)
					.setTitle(R.string.account_email_addresses)
					.setOnClickListener(new ClickAction(AnalyticsAction.USER_PROFILE_MANAGE_EMAILS) {
						@Override
						public void onClickImpl(final View clickedView, final @NonNull ActionCallback actionCallback) {
							final School school = controller.getUserSession().getSectionModel().getSchool();
							// Without a school in the section model the tap does nothing and
							// performDefault is skipped.
							if (school == null) {
								return;
							}
							
							parent.openPage(new UserAccountEmailsPage(mainView, school));
							actionCallback.performDefault();
						}
					}));

			adapter.addItem(new UIBLeftIconRowItem.Params(controller.getActivity()).setIconImageResId(R.drawable.ic_settings_notifications)
				.setTitle(R.string.notifications)
				.setOnClickListener(new ClickAction(AnalyticsAction.NOTIFICATIONS_BUTTON) {
					@Override
					public void onClickImpl(final View clickedView, final @NonNull ActionCallback actionCallback) {
						openNotificationSettings();
						actionCallback.performDefault();
					}
				}));

      adapter.addItem(new UIBLeftIconRowItem.Params(controller.getActivity()).setIconImageResId(R.drawable.ic_settings_privacy_settings)
          .setTitle(R.string.privacy)
          .setOnClickListener(new ClickAction(AnalyticsAction.PRIVACY_SETTINGS_BUTTON) {
            @Override
            public void onClickImpl(final View clickedView, final @NonNull ActionCallback actionCallback) {
              openPrivacySettings();
              actionCallback.performDefault();
            }
          }));

			adapter.addItem(new UIBListEmptySection.Params(controller.getActivity()));
		}

		// Help and about are added whatever the login state.
		adapter.addItem(new UIBLeftIconRowItem.Params(controller.getActivity()).setIconImageResId(R.drawable.ic_settings_help)
				.setTitle(R.string.help_feedback).setDescription(R.string.settings_help_feedback_hint)
				.setOnClickListener(new ClickAction(AnalyticsAction.HELP) {
					@Override
					public void onClickImpl(final View clickedView, final @NonNull ActionCallback actionCallback) {
						openPage(new HelpHomePage(mainView));
						actionCallback.performDefault();
					}
				}));

		adapter.addItem(new UIBLeftIconRowItem.Params(controller.getActivity()).setIconImageResId(R.drawable.ic_settings_about)
				.setTitle(R.string.about).setDescription(R.string.settings_about_hint)
				.setOnClickListener(new ClickAction(AnalyticsAction.SETTINGS_VERSION_BUTTON) {
					@Override
					public void onClickImpl(final View clickedView, final @NonNull ActionCallback actionCallback) {
						openAbout();
						actionCallback.performDefault();
					}
				}));

		// The login button sits outside the list, so it is shown or hidden here rather than added
		// as a row.
		logInButton.setVisibility(!isLoggedIn && !hideLogIn ? View.VISIBLE : View.GONE);

		// One spacer serves both the change-experience and environment rows, added if either will
		// appear.
		if ((!isLoggedIn && showChangeExperience) || showEnvironmentSettings) {
			adapter.addItem(new UIBListEmptySection.Params(controller.getActivity()));
		}

		// Changing experience is offered only when logged out.
		if (!isLoggedIn && showChangeExperience) {
			adapter.addItem(new UIBLeftIconRowItem.Params(controller.getActivity()).setIconImageResId(R.drawable.ic_settings_switch_account)
          .setTitle(R.string.change_experience).setOnClickListener(new ClickAction(AnalyticsAction.CHANGE_ACCOUNT_TYPE) {
						@Override
						public void onClickImpl(final View clickedView, final @NonNull ActionCallback actionCallback) {
							switchExperience();
							actionCallback.performDefault();
						}
					}));
		}

		if (showEnvironmentSettings) {
			adapter.addItem(new UIBLeftIconRowItem.Params(controller.getActivity()).setIconImageResId(R.drawable.ic_settings_environment_settings)
					.setTitle(R.string.app_environment).setOnClickListener(new ClickAction(AnalyticsAction.APP_ENVIRONMENT) {
						@Override
						public void onClickImpl(final View clickedView, final @NonNull ActionCallback actionCallback) {
							openEnvironmentSettings();
							actionCallback.performDefault();
						}
					}));
		}

		// Logout comes last, after its own spacer.
		if (isLoggedIn) {
			adapter.addItem(new UIBListEmptySection.Params(controller.getActivity()));
			adapter.addItem(new UIBBaseRowItem.Params(controller.getActivity()).setTitle(R.string.logout)
					.setTitleTextColor(UiUtils.getColorRes(controller.getActivity(), R.color.red)).setTitleTextGravity(Gravity.CENTER)
					.setOnClickListener(new ClickAction(AnalyticsAction.LOGOUT_BUTTON) {
						@Override
						public void onClickImpl(final View clickedView, final @NonNull ActionCallback actionCallback) {
							confirmLogout();
							actionCallback.performDefault();
						}
					}));
		}

		adapter.notifyDataSetChanged();
		
		final boolean loadingSessionReal = controller.getUserService().isUpdatingSessionStatus();
		// Runs after the rows are built, so every refresh leaves the wait view matching the
		// current session status.
		setWaitViewVisible(loadingSessionReal);
	}

	/**
	 * Does nothing when no school is set. Otherwise it clears the school, the personas and the
	 * stored persona, then opens the campus guide and then the welcome page.
	 */
	private void switchExperience() {
		if (controller.getUserSession().getSectionModel().getSchool() == null) {
			return;
		}
		controller.getUserSession().getSectionModel().setSchoolAndPersonas((School)null, (List<SchoolPersona>)null);
		controller.getSettings().setSelectedSchoolPersona((SchoolPersona)null);

		openPage(new CampusGuidePage(mainView));
		openPage(new WelcomeHomePage(mainView));
	}

	private void openLogin() {
		// Choosing between integration and registration is left to RegistrationSubPage.
		RegistrationSubPage.openIntegrationOrRegistration(mainView);
	}

	private void openEnvironmentSettings() {
		parent.openPage(new EnvironmentSettingsPage(mainView));
	}

	private void confirmLogout() {
		// Yes reloads the controller through the activity; no has no action set, so it only closes
		// the dialog.
		final Runnable yesAction = new Runnable() {
			@Override
			public void run() {
				controller.getActivity().reloadController();
			}
		};

		UiUtils.showDialog(new UiUtils.DialogBuilder(controller.getActivity()).setMessageResId(R.string.logout_question).setYesTextResId(R.string.yes)
				.setNoTextResId(R.string.no).setYesAction(yesAction));
	}

	private void openNotificationSettings() {
		parent.openPage(new AllSettingsPage(mainView));
	}

  private void openPrivacySettings() {
    parent.openPage(new PrivacyEditPage(mainView));
  }

	private void openAbout() {
		openPage(new AboutPage(mainView));
	}
}
