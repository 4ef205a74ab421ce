/*
 * Lets the user add a secondary email, which must be well formed and end with one of the official
 * suffixes given by the caller. Validation runs on the validate button: first the format check,
 * then the suffix check, and each shows a dialog and stops on failure. The API is called only when
 * both pass, with the wait view shown until the reply. A non-null User counts as success, which
 * shows a toast, closes the page and lets the action finish.
 */
package com.jalladex.view.page.account2;

import android.text.TextUtils;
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

import java.util.List;

public class AddEmailPage extends ClosableSubPage {
	
	/**
	 * Read on every validate. If the list is empty, no address can pass the suffix check, and the
	 * dialog then lists no suffixes.
	 */
	@NonNull
	private final List<String> officialEmailSuffixes;
	
	private EditText emailField;
	
	public AddEmailPage(@NonNull MainViewController mainView, @NonNull List<String> officialEmailSuffixes) {
		super(mainView);
		this.officialEmailSuffixes = officialEmailSuffixes;
	}
	
	@Override
	@NonNull
	public AnalyticsContext getAnalyticsCurrentContext() {
		return AnalyticsContext.USER_ACCOUNT_EMAILS;
	}
	
	@Override
	protected int getLayoutID() {
		return R.layout.subpage_add_email;
	}
	
	@Override
	protected int getTitleStringResId() {
		return R.string.add_email;
	}
	
	@Override
	protected void initComponents(View rootLayout) {
		emailField = rootLayout.findViewById(R.id.subpage_add_email_edittext);
		setValidateButtonVisible(true);
	}
	
	@Override
	protected void actionValidateButton(@NonNull final ActionCallback action) {
		// Trimmed so that leading or trailing spaces neither fail the format or suffix checks nor
		// get sent.
		String email = emailField.getText().toString().trim();
		
		if (!CommonUtils.isValidEmail(email)) {
			UiUtils.showDialog(new UiUtils.DialogBuilder(controller.getActivity()).setTitleResId(R.string.invalid_email_address).setMessageResId(R.string.please_enter_valid_email));
			return;
		}
		if (!hasOfficialSuffix(email)) {
			UiUtils.showDialog(new UiUtils.DialogBuilder(controller.getActivity())
					.setMessage(controller.getActivity().getString(R.string.invalid_email_domain, TextUtils.join(", ", officialEmailSuffixes))));
			return;
		}
		
		setWaitViewVisible(true);
		controller.getApiManager().putCurrentUserSecondaryEmailAdd(email, new PutRequestCallBack<User>() {
			@Override
			protected void requestResult(@Nullable User result) {
				setWaitViewVisible(false);
				if (result == null) {
					UiUtils.showDialog(new UiUtils.DialogBuilder(controller.getActivity()).setMessageResId(R.string.error_message_something_went_wrong));
					return;
				}
				UiUtils.showToastOnUi(controller.getActivity(), R.string.email_added);
				closeSubPage();
				action.performDefault();
			}
		});
	}
	
	/**
	 * Case-insensitive ends-with test: both sides are lowercased with
	 * CommonUtils.toLowerCaseLocale, so an address ending in .EDU matches a suffix .edu.
	 */
	private boolean hasOfficialSuffix(@NonNull String email) {
		for (String suffix : officialEmailSuffixes) {
			if (CommonUtils.toLowerCaseLocale(email).endsWith(CommonUtils.toLowerCaseLocale(suffix))) {
				return true;
			}
		}
		return false;
	}
}
