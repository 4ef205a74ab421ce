/*
 * Changes the user's password using three fields: current, new and confirmation. The validate
 * button checks the new password locally, requiring at least 6 characters and a match with the
 * confirmation, and shows a dialog on the first failure. Only after both checks pass does it call
 * the API, with the wait view shown. A null reply is shown as a credentials error; a User counts
 * as success, which shows a toast, closes the page and lets the action finish.
 */
package com.jalladex.view.page.account2;

import android.view.View;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jalladex.androidutils.UiUtils;
import com.jalladex.androidutils.view.actions.ActionCallback;
import com.jalladex.controller.service.events.AnalyticsContext;
import com.jalladex.studentlifemobileapi.resource.User;
import com.jalladex.studentlifemobileapi.resource.request.edit.put.callback.PutRequestCallBack;
import com.jalladex.utils.CommonUtils;
import com.jalladex.view.MainViewController;
import com.jalladex.view.page.ClosableSubPage;
import com.readyeducation.vistacollege.R;

public class ChangePasswordPage extends ClosableSubPage {
	
	private EditText currentPasswordField;
	private EditText newPasswordField;
	private EditText confirmPasswordField;
	
	public ChangePasswordPage(@NonNull MainViewController mainView) {
		super(mainView);
	}
	
	@Override
	@NonNull
	public AnalyticsContext getAnalyticsCurrentContext() {
		return AnalyticsContext.PRIVACY_SETTINGS;
	}
	
	@Override
	protected int getLayoutID() {
		return R.layout.subpage_change_password;
	}
	
	@Override
	protected int getTitleStringResId() {
		return R.string.change_password;
	}
	
	@Override
	protected void initComponents(View rootLayout) {
		currentPasswordField = rootLayout.findViewById(R.id.subpage_change_password_current_edittext);
		newPasswordField = rootLayout.findViewById(R.id.subpage_change_password_new_edittext);
		confirmPasswordField = rootLayout.findViewById(R.id.subpage_change_password_confirm_edittext);
		setValidateButtonVisible(true);
	}
	
	@Override
	protected void actionValidateButton(@NonNull final ActionCallback action) {
		// Neither value is trimmed, so spaces count toward the length and toward the match.
		String currentPassword = currentPasswordField.getText().toString();
		String newPassword = newPasswordField.getText().toString();
		
		// Length is counted in chars: five characters fail and six pass. The current password gets
		// no local check.
		if (newPassword.length() < 6) {
			UiUtils.showDialog(new UiUtils.DialogBuilder(controller.getActivity()).setMessageResId(R.string.password_too_short));
			return;
		}
		if (!newPassword.equals(confirmPasswordField.getText().toString())) {
			UiUtils.showDialog(new UiUtils.DialogBuilder(controller.getActivity()).setMessageResId(R.string.passwords_do_not_match));
			return;
		}
		
		setWaitViewVisible(true);
		controller.getApiManager().putUserPassword(CommonUtils.md5Hex(currentPassword), newPassword, new PutRequestCallBack<User>() {
			@Override
			protected void requestResult(@Nullable User result) {
				setWaitViewVisible(false);
				// A null result covers any failed request, and the dialog shown for it is the
				// credentials message.
				if (result == null) {
					UiUtils.showDialog(new UiUtils.DialogBuilder(controller.getActivity()).setMessageResId(R.string.integration_error_message_credentials));
					return;
				}
				UiUtils.showToastOnUi(controller.getActivity(), R.string.password_changed);
				closeSubPage();
				// performDefault runs only on success; none of the early returns above call it.
				action.performDefault();
			}
		});
	}
}
