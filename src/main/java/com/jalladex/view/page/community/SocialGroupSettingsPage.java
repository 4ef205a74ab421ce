/*
 * Shows the settings of one social group: a privacy visibility toggle, a link to notification
 * settings, and a leave button. Each refresh reads the group from the session's group model and
 * then requests the user's notification settings. The request's callback stores the result and
 * posts refreshUIRun to the UI thread, which closes the page if either piece of data is missing.
 * The leaveInProgress flag is set when a leave request starts and cleared in its callback. While
 * it is set, the wait view stays up and repeat taps are ignored. A refresh runs at init and on
 * every focus.
 */
package com.jalladex.view.page.community;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jalladex.androidutils.view.actions.ActionCallback;
import com.jalladex.androidutils.view.actions.ClickAction;
import com.jalladex.androidutils.view.uicomponents.OnOffOptionView;
import com.jalladex.listeners.EmptyPageListener;
import com.jalladex.controller.service.events.AnalyticsAction;
import com.jalladex.controller.service.events.AnalyticsContext;
import com.jalladex.studentlifemobileapi.resource.ResourcesListResource;
import com.jalladex.studentlifemobileapi.resource.SocialGroup;
import com.jalladex.studentlifemobileapi.resource.UserNotificationSetting;
import com.jalladex.studentlifemobileapi.resource.request.get.callback.GetRequestCallBack;
import com.jalladex.utils.ResultCallback;
import com.jalladex.view.MainViewController;
import com.jalladex.view.page.ClosableSubPage;
import com.jalladex.view.page.account2.PrivacyEditPage;
import com.jalladex.view.page.notificationsettings.AllSettingsPage;
import com.readyeducation.vistacollege.R;

import java.util.List;

public class SocialGroupSettingsPage extends ClosableSubPage {
	
	/**
	 * May be null. It is passed unchanged to getSocialGroup, and a group not found closes the page
	 * on refresh.
	 */
	@Nullable
	private final Integer socialGroupId;

	private @Nullable SocialGroup socialGroup = null;
	private View optionsContainer;
	private OnOffOptionView visibilitySwitch;
	
	@Nullable
	private List<UserNotificationSetting> notificationSettings = null;
	
	/**
	 * True from the moment the leave request is sent until its result callback runs.
	 */
	private boolean leaveInProgress = false;
	
	public SocialGroupSettingsPage(MainViewController mainView, @Nullable Integer socialGroupId) {
		super(mainView);

		this.socialGroupId = socialGroupId;
	}
	
	@Override
	public int getLayoutID() {
		return R.layout.subpage_social_group_settings;
	}

	@Override
	@NonNull
	public AnalyticsContext getAnalyticsCurrentContext() {
		return AnalyticsContext.SOCIAL_GROUP_SETTINGS;
	}
	
	@Override
	protected int getTitleStringResId() {
		return R.string.settings;
	}

	@Override
	protected void initComponents(View rootView) {
		optionsContainer  = rootView.findViewById(R.id.subpage_social_group_settings_options_container);
		visibilitySwitch = (OnOffOptionView) rootView.findViewById(R.id.component_group_settings_ui_visibility_switch);
		
		View notificationsButton = rootView.findViewById(R.id.component_group_settings_ui_notifications_button);
		notificationsButton.setOnClickListener(new ClickAction(AnalyticsAction.NOTIFICATIONS_BUTTON) {
			
			@Override
			public void onClickImpl(View v, @NonNull ActionCallback callback) {
				openPage(new AllSettingsPage(mainView));
				
				callback.performDefault();
			}
		});
		
		View leaveButton = rootView.findViewById(R.id.component_group_settings_ui_leave_button);
		leaveButton.setOnClickListener(new ClickAction(AnalyticsAction.LEAVE_GROUP) {
			
			@Override
			public void onClickImpl(View clickedView, @NonNull ActionCallback callback) {
				// A tap before the group has loaded does nothing.
				if (socialGroup == null) {
					return;
				}
				
				// Prevents a second leave request while one is still pending.
				if (leaveInProgress) {
					return;
				}
				
				setWaitViewVisible(true);
				leaveInProgress = true;
				controller.getApiManager().setSocialGroupMembership(socialGroup.id, false, new ResultCallback<Boolean>() {
					
					@Override
					public void result(@Nullable Boolean param) {
						leaveInProgress = false;
						if (! Boolean.TRUE.equals(param)) {
							refreshUI();
						}
					}
				});
				
				callback.performDefault();
			}
		});
		
		// Refreshing on focus picks up changes made on pages opened from here, such as the
		// notification settings page.
		addModelListener(new EmptyPageListener() {
			@Override
			public void onFocus() {
				refreshUI();
			}
		});
		
		refreshUI();
	}
	
	@Override
	protected void refreshUIImpl(@NonNull final Runnable onDone) {
		// The group is read from the local model before the network request, so both pieces of
		// data are current when refreshUIRun checks them.
		socialGroup = controller.getUserSession().getGroupModel().getSocialGroup(socialGroupId);
		
		controller.getApiManager().getUserNotificationSettings(new GetRequestCallBack<ResourcesListResource<UserNotificationSetting>>() {
			
			@Override
			protected void requestResult(@Nullable ResourcesListResource<UserNotificationSetting> resourcesListResource) {
				if (resourcesListResource == null) {
					notificationSettings = null;
				} else {
					notificationSettings = resourcesListResource.resourcesList;
				}
				
				// Views are touched only through runOnUiThread here. onDone runs right after
				// posting, possibly before refreshUIRun has executed.
				controller.getActivity().runOnUiThread(new Runnable() {
					@Override
					public void run() {
						refreshUIRun();
					}
				});
				
				onDone.run();
			}
		});
	}
	
	private boolean isDataMissing() {
		return socialGroup == null || notificationSettings == null;
	}
	
	@Override
	protected void refreshUIRun() {
		// Closes the page when the group is not in the model or the notification request returned
		// no data.
		if (isDataMissing()) {
			closeSubPage();
			
			return;
		}
		
		// Keeps the wait view showing while a leave request is pending and skips rebinding the
		// toggle.
		if (leaveInProgress) {
			setWaitViewVisible(true);
			
			return;
		}
		
		if (socialGroup == null) {
			optionsContainer.setVisibility(View.GONE);
		} else {
			optionsContainer.setVisibility(View.VISIBLE);
			
			// The listener is detached while updateToggle sets the switch from the group's
			// privacy. A new listener tied to the current group object is then attached.
			visibilitySwitch.setOnCheckedChangeListener(null);
			
			PrivacyEditPage.updateToggle(socialGroup, visibilitySwitch);
			visibilitySwitch.setOnCheckedChangeListener(PrivacyEditPage.buildGroupPrivacyToggle(controller, visibilitySwitch, socialGroup));
		}
		
		setWaitViewVisible(false);
	}
}
