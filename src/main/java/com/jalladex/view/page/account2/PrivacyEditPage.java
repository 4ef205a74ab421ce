/*
 * Privacy settings subpage. It binds a switch to the current user's membership visibility, links
 * to blocked users, password change and the privacy policy, and runs a multi-step account-closing
 * flow. Static helpers let other screens build a per-group visibility switch through ToggleRows.
 * Session and model listeners all route through refreshUI, whose refreshUIRun redraws the switch
 * from the current user. Closing an account goes from a reason dialog, through an optional cascade
 * dialog, to a progress task that issues the delete request and then waits for it to finish.
 */
package com.jalladex.view.page.account2;

import android.view.View;
import android.widget.CompoundButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jalladex.AppFlags;
import com.jalladex.androidutils.UiUtils;
import com.jalladex.androidutils.UiUtils.DialogBuilder;
import com.jalladex.androidutils.view.actions.ActionCallback;
import com.jalladex.androidutils.view.actions.CheckedAction;
import com.jalladex.androidutils.view.actions.ClickAction;
import com.jalladex.androidutils.view.uicomponents.OnOffOptionView;
import com.jalladex.controller.MainController;
import com.jalladex.controller.MainController.ProgressOptions;
import com.jalladex.controller.mainactivity.MainActivity;
import com.jalladex.controller.service.events.AnalyticsAction;
import com.jalladex.controller.service.events.AnalyticsContext;
import com.jalladex.controller.service.listeners.SessionListener;
import com.jalladex.model.listeners.ModelListener;
import com.jalladex.studentlifemobileapi.resource.SocialGroup;
import com.jalladex.studentlifemobileapi.resource.User;
import com.jalladex.studentlifemobileapi.resource.request.edit.delete.callback.DeleteRequestCallBack;
import com.jalladex.studentlifemobileapi.resource.request.edit.put.callback.PutRequestCallBack;
import com.jalladex.utils.ResultCallback;
import com.jalladex.view.MainViewController;
import com.jalladex.view.page.ClosableSubPage;
import com.jalladex.view.page.notificationsettings.ToggleRows;
import com.jalladex.view.page.notificationsettings.ToggleRows.ToggleBinding;
import com.readyeducation.vistacollege.R;

public class PrivacyEditPage extends ClosableSubPage {
	
	
	/**
	 * Switch for the current user's membership visibility. It is assigned in initComponents, so
	 * refreshUIRun and the change listener rely on initComponents having run first.
	 */
	private OnOffOptionView groupPrivacyToggle;
	// used to make sure the events of the update by code don't trigger user-event-specific toggling logic
	private boolean updatingToggle = false;
	
	PrivacyEditPage(MainViewController mainView) {
		super(mainView);
	}
	
	/**
	 * Returns the CheckedAction from ToggleRows.createToggleRow for one group's row, logged as
	 * GROUP_PRIVACY_TOGGLE. It is backed by a binding that reads and writes that group's
	 * is_membership_visible.
	 */
	public static CheckedAction buildGroupPrivacyToggle(final MainController mainController, OnOffOptionView onOffOptionView,
			@NonNull final SocialGroup socialGroup) {
		
		return ToggleRows.createToggleRow(mainController, AnalyticsAction.GROUP_PRIVACY_TOGGLE, onOffOptionView, socialGroup, createPrivacyToggleCallbacks(mainController, socialGroup));
	}

	/**
	 * In this binding, idOf supplies the group id that setValue sends to the API, and isOn reads
	 * the captured group's flag. setValue copies the server's value back into the same captured
	 * socialGroup instance, so later isOn calls reflect the saved state rather than the tap.
	 */
	private static ToggleRows.ToggleBinding<SocialGroup> createPrivacyToggleCallbacks(final MainController mainController, final SocialGroup socialGroup) {
		return new ToggleBinding<SocialGroup>() {
			@Override
			public int idOf(@NonNull SocialGroup val) {
				return val.id;
			}
			
			@Override
			public void setValue(int id, boolean active, final ResultCallback<SocialGroup> callback) {
				mainController.getApiManager().putSocialGroupMembershipVisibility(id, active, new PutRequestCallBack<SocialGroup>() {
					@Override
					protected void requestResult(SocialGroup requestResourse) {
						// A null response leaves the local group untouched. The callback still
						// receives the null, so the caller can react to the failure.
						if (requestResourse != null) {
							socialGroup.is_membership_visible = requestResourse.is_membership_visible;
						}
						callback.result(requestResourse);
					}
				});
			}
			
			@Override
			public boolean isOn(@NonNull SocialGroup val) {
				return val.is_membership_visible;
			}
		};
	}
	
	/**
	 * Sets the view directly from the group's stored flag; no request is sent from here.
	 */
	public static void updateToggle(SocialGroup socialGroup, OnOffOptionView onOffOptionView) {
		onOffOptionView.setChecked(socialGroup.is_membership_visible);
	}
	
	private void openBlockedUsers() {
		parent.openPage(new BlockedUsersPage(mainView));
	}
	
	/**
	 * First step of closing: a yes/no dialog with a text field for the reason. A null reason from
	 * the input callback ends the flow without reaching closeAccount.
	 */
	private void confirmCloseAccount(@NonNull final User user) {
		DialogBuilder builder = new DialogBuilder(controller.getActivity());
		builder.setTitleResId(R.string.close_account);
		builder.setMessageResId(R.string.account_close_confirmation);
		builder.setInputHintResId(R.string.reason_for_closing);
		builder.setYesTextResId(R.string.yes);
		builder.setCancelTextResId(R.string.no);
		builder.setInputCallback(new ResultCallback<String>() {
			@Override
			public void result(@Nullable String reason) {
				if (reason == null) { return; }
				closeAccount(user, reason);
			}
		});
		UiUtils.showDialog(builder);
	}
	
	/**
	 * Users without a CC admin id are deleted at once with cascade false. Users with one get a
	 * second dialog, and only its yes action deletes with cascade true; answering no there ends
	 * the flow.
	 */
	private void closeAccount(@NonNull User user, final String reason) {
		if (!user.hasCCAdminId()) {
			deleteAccount(reason, false);
		} else {
			DialogBuilder builder = new DialogBuilder(controller.getActivity());
			builder.setTitleResId(R.string.close_account);
			builder.setMessageResId(R.string.account_close_confirmation_cascade);
			builder.setYesTextResId(R.string.yes);
			builder.setCancelTextResId(R.string.no);
			builder.setYesAction(new Runnable() {
				@Override
				public void run() {
					deleteAccount(reason, true);
				}
			});
			UiUtils.showDialog(builder);
		}
	}
	
	/**
	 * Wraps the delete request in a progress task built by ProgressOptions. On success the
	 * activity reloads its controller and then shows the account_closed message. On failure it
	 * shows the generic API failure dialog instead.
	 */
	private void deleteAccount(final String reason, final boolean cascade) {
		final MainActivity activity = controller.getActivity();
		final DeleteRequestCallBack<User> callback = new DeleteRequestCallBack<User>() {
			
			@Override
			public void requestResult(boolean success) {
				DialogBuilder builder;
				if (success) {
					activity.reloadController();
					
					builder = new DialogBuilder(activity);
					builder.setMessageResId(R.string.account_closed);
				} else {
					builder = new DialogBuilder(activity)
						.setTitleResId(R.string.generic_api_failure_title)
						.setMessageResId(R.string.generic_api_failure_message);
				}
				UiUtils.showDialog(builder);
			}
		};
		ProgressOptions options = new ProgressOptions()
			.setTitleResId(R.string.please_wait)
			.setMessageResId(R.string.closing_account)
			.setTask(new Runnable() {
				@Override
				public void run() {
					controller.getApiManager().deleteCurrentUser(reason, cascade, callback);
					// Waits on the same callback passed to deleteCurrentUser, so the progress task
					// ends only once the request's result is in.
					callback.waitForRequestCompletion();
				}
		});
		controller.showProgress(options);
	}
	
	/**
	 * With no current user the close-account tap does nothing.
	 */
	private void startCloseAccount() {
		User user = controller.getUserService().getCurrentUser();
		if (user == null) { return; }
		
		confirmCloseAccount(user);
	}
	
	@Override
	@NonNull
	public AnalyticsContext getAnalyticsCurrentContext() { return AnalyticsContext.PRIVACY_SETTINGS; }
	
	@Override
	public int getLayoutID() {
		return R.layout.subpage_user_profile_edit_privacy;
	}
	
	@Override
	protected int getTitleStringResId() {
		return R.string.privacy;
	}
	
	@Override
	public void initComponents(View rootView) {
		groupPrivacyToggle = rootView.findViewById(R.id.subpage_user_profile_edit_privacy_groups_onoffoptionview);
		
		rootView.findViewById(R.id.subpage_user_profile_edit_privacy_blocked_users_option).setOnClickListener(new ClickAction(AnalyticsAction.BLOCKED_USERS_BUTTON) {
			@Override
			public void onClickImpl(View clickedView, @NonNull ActionCallback callback) {
				openBlockedUsers();
				callback.performDefault();
			}
		});
		
		// Decided once, at init: the password row is hidden when there is no user or the server
		// lists "password" among read-only fields. The click handler is attached only in the other
		// case.
		User user = controller.getUserService().getCurrentUser();
		if (user == null || user.read_only_fields.contains("password")) {
			rootView.findViewById(R.id.subpage_user_profile_edit_privacy_change_password_container).setVisibility(View.GONE);
		} else {
			rootView.findViewById(R.id.subpage_user_profile_edit_privacy_change_password_option).setOnClickListener(new ClickAction(AnalyticsAction.CHANGE_PASSWORD_BUTTON) {
				@Override
				public void onClickImpl(View clickedView, @NonNull ActionCallback callback) {
					mainView.pushPage(new ChangePasswordPage(mainView));
					callback.performDefault();
				}
			});
		}
		
		rootView.findViewById(R.id.subpage_user_profile_edit_privacy_privacy_policy_option).setOnClickListener(new ClickAction(AnalyticsAction.PRIVACY_POLICY_BUTTON) {
			@Override
			public void onClickImpl(View clickedView, @NonNull ActionCallback callback) {
				// The analytics default runs before the link is opened. Any Throwable from reading
				// the URL or opening it is printed and swallowed.
				callback.performDefault();
				try {
					controller.openLink(AppFlags.getPrivacyPolicyUrl(controller.getActivity()));
				} catch (Throwable t) {
					t.printStackTrace();
				}
			}
		});
		
		rootView.findViewById(R.id.subpage_user_profile_edit_privacy_close_account).setOnClickListener(new ClickAction(AnalyticsAction.CLOSE_ACCOUNT_BUTTON) {
			@Override
			public void onClickImpl(View clickedView, @NonNull ActionCallback callback) {
				startCloseAccount();
				callback.performDefault();
			}
		});
		
		// Session status start and finish, and model updates, all redraw. While the session status
		// is updating, refreshUIRun keeps the switch disabled.
		addSessionManagerListener(new SessionListener() {
			@Override public void onUpdateOfSessionStatusFinished() { refreshUI(); }
			@Override public void onUpdateOfSessionStatusStarted(boolean isRefreshAlone) { refreshUI(); }
		});
		addModelListener(new ModelListener() {
			@Override public void onModelUpdated() { refreshUI(); }
		});
		
		// The first refresh runs before the change listener is attached, so the initial setChecked
		// cannot reach the request logic.
		refreshUI();
		
		groupPrivacyToggle.setOnCheckedChangeListener(new CheckedAction(AnalyticsAction.PRIVACY_GROUPS_TOGGLE) {
			@Override
			protected void onCheckedChangedImpl(final CompoundButton buttonView, final boolean isChecked, ActionCallback callback) {
				// Ignores change events raised by setChecked inside refreshUIRun.
				if (updatingToggle) { return; }
				
				// Disables the switch, then sends 1 for visible or 0 for hidden without a result
				// callback. The refreshUI that follows redraws the switch from the current user's
				// stored value and re-enables it when a user exists and no session update is
				// running.
				groupPrivacyToggle.setEnabled(false);
				controller.getApiManager().putCurrentUserMemberShipVisibility(isChecked ? 1 : 0);
				callback.performDefault();
				
				refreshUI();
			}
		});
	}
	
	@Override
	protected void refreshUIRun() {
		super.refreshUIRun();
		
		// Held true for the whole redraw so the setChecked below is not treated as a user tap.
		updatingToggle = true;
		
		User user = controller.getUserService().getCurrentUser();
		// With no user or during a session update, the switch is only disabled and the wait view
		// is left as it is.
		if (user == null || controller.getUserService().isUpdatingSessionStatus()) {
			groupPrivacyToggle.setEnabled(false);
		} else {
			// A null visibility is shown as on; only an explicit false turns the switch off.
			groupPrivacyToggle.setChecked(user.is_membership_visible == null || user.is_membership_visible.booleanValue());
			groupPrivacyToggle.setEnabled(true);
			setWaitViewVisible(false);
		}
		
		updatingToggle = false;
	}
}
