/*
 * Holds the text field and picture uploads of a compose screen, enables sending from their
 * contents and drives one send request at a time. The constructor wires the views and the length
 * limit. sendMessage validates the input, then shows a progress task that blocks on the subclass's
 * request callback and hands the HTTP code and body back to the UI thread. There onSendResponse
 * clears the field and calls onSent on success. The sending flag, set in sendMessage and cleared
 * in onSendResponse, keeps repeated taps from starting a second request.
 */
package com.jalladex.view.page.community.wall.editor;

import android.text.Editable;
import android.text.InputFilter;
import android.view.View;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jalladex.androidutils.UiUtils;
import com.jalladex.androidutils.view.actions.ActionCallback;
import com.jalladex.androidutils.view.actions.SimpleTextWatcher;
import com.jalladex.controller.MainController;
import com.jalladex.studentlifemobileapi.SLMAPIWebServiceCaller;
import com.jalladex.studentlifemobileapi.resource.request.callback.AbstractRequestCallBack;
import com.jalladex.utils.CommonUtils;
import com.jalladex.view.page.BasePage;
import com.jalladex.view.uicomponents.PicturesUploadsView;
import com.readyeducation.vistacollege.R;

import java.util.List;

public abstract class MessageComposer {
	private final MainController controller;
	private final BasePage page;
	
	@NonNull
	private final PicturesUploadsView uploadsView;
	
	@NonNull
	final EditText textField;
	
	/**
	 * Zero means no limit; it also stays 0 when the constructor returns early.
	 */
	private int maxLength = 0;
	/**
	 * True from the moment a send passes validation until its response is handled on the UI
	 * thread.
	 */
	private boolean sending = false;
	
	protected MessageComposer(MainController mainController, BasePage ownerPage, View subPageRootView, @NonNull ComposerConfig config) {
		controller = mainController;
		page = ownerPage;
		
		uploadsView = subPageRootView.findViewById(config.uploadsViewId);
		uploadsView.init(controller, ownerPage, config.uploadsConfig);
		
		textField = subPageRootView.findViewById(config.textFieldId);
		
		// The owner's limit is read once here; null closes the page and skips the rest of the
		// wiring, including the listeners and the first button update.
		Integer integer = getMaxLength();
		if (integer == null) {
			page.closeSubPage();
			return;
		}
		maxLength = integer;
		if (maxLength > 0) {
			textField.setFilters(new InputFilter[] { new InputFilter.LengthFilter(maxLength) });
		}
		
		// Both picture state changes and text edits re-evaluate whether sending is possible.
		uploadsView.setOnStateChangedRunnable(new Runnable() {
			@Override
			public void run() {
				updateSendButton();
			}
		});
		textField.addTextChangedListener(new SimpleTextWatcher() {
			@Override
			public void afterTextChanged(Editable s) {
				updateSendButton();
			}
		});
		updateSendButton();
	}
	
	private void onSendResponse(int responseCode, String responseString) {
		// A 403 stays silent for the "user_verify" and "user_restricted" bodies and shows a toast
		// otherwise; -1 shows nothing; any other non-success code shows a generic failure dialog.
		if (responseCode == 200 || responseCode == 201) {
			textField.setText("");
			uploadsView.scheduleScrollEndCheck();
			
			onSent();
		}
		else if (responseCode == 403) {
			if (!"user_verify".equals(responseString)
					&& !"user_restricted".equals(responseString)) {
				UiUtils.showToastOnUi(controller.getActivity(), R.string.error_posting_not_allowed);
			}
		}
		else if (responseCode != -1) {
			UiUtils.showDialog(new UiUtils.DialogBuilder(controller.getActivity())
					.setTitleResId(R.string.generic_api_failure_title)
					.setMessageResId(R.string.generic_api_failure_message));
		}
		// Reset on every handled response so a later tap can send again.
		sending = false;
	}
	
	private void updateSendButton() {
		// Sending is allowed when the text is non-empty or at least one image URL exists, e.g. no
		// text with one image still counts as sendable.
		onValidityChanged(uploadsView.hasEmptySlot(), textField.getText().length() > 0 || !uploadsView.getImagesUrls().isEmpty());
	}
	
	/**
	 * @return The max length for the text content, 0 for no length limit, or null to close the page.
	 */
	@Nullable
	protected abstract Integer getMaxLength();
	protected abstract void onValidityChanged(boolean hasEmptySlot, boolean canSend);
	
	@NonNull
	protected abstract AbstractRequestCallBack<?> createRequestCallBack();
	protected abstract void onSent();
	
	protected String getText() {
		return textField.getText().toString();
	}
	protected List<String> getImageUrls() {
		return uploadsView.getImagesUrls();
	}
	
	public void focusTextField() {
		UiUtils.showKeyboard(controller.getActivity(), textField);
	}
	void hideKeyboard() {
		UiUtils.hideKeyboard(controller.getActivity(), page.getView());
	}
	
	public void initUploads() {
		uploadsView.startImageSelection(controller.getActivity());
	}
	
	public final void sendMessage(ActionCallback action) {
		String text = getText();
		if (CommonUtils.isBlank(text) && uploadsView.getImagesUrls().isEmpty()) {
			UiUtils.showToastOnUi(controller.getActivity(), R.string.message_text_cannot_be_empty);
			return;
		}
		if (maxLength > 0 && text.length() > maxLength) {
			UiUtils.showToastOnUi(controller.getActivity(), R.string.message_text_is_too_long);
			return;
		}
		// When reportScrollDelta() returns true, the user is told to wait for the image upload and
		// nothing is sent.
		if (uploadsView.reportScrollDelta()) {
			UiUtils.showToastOnUi(controller.getActivity(), R.string.waiting_for_image_upload);
			return;
		}
		if (sending) {
			return;
		}
		sending = true;
		// Runs the action's default behaviour before the request starts.
		action.performDefault();
		
		controller.showProgress(new MainController.ProgressOptions()
				.setTitleResId(R.string.please_wait)
				.setMessageResId(R.string.sending_message)
				.setTask(new Runnable() {
					@Override
					public void run() {
						// Blocks until the request finishes; a null response code ends the task
						// without posting anything back.
						SLMAPIWebServiceCaller.SLMAPIRequestResult<?> result = createRequestCallBack().waitAndGetResult();
						Integer responseCode = SLMAPIWebServiceCaller.SLMAPIRequestResult.getHttpResponseCode(result);
						if (responseCode == null) return;
						
						// onSendResponse touches views, so it is posted to the UI thread.
						controller.getActivity().runOnUiThread(new Runnable() {
							@Override
							public void run() {
								onSendResponse(responseCode, SLMAPIWebServiceCaller.SLMAPIRequestResult.getHttpResponseBody(result));
							}
						});
					}
				}));
	}
	
	public void setImageUrls(@NonNull List<String> imagesUrlsToSet) {
		uploadsView.setImages(controller, imagesUrlsToSet);
	}
	
	public static final class ComposerConfig {
		final int uploadsViewId;
		final int textFieldId;
		final PicturesUploadsView.Options uploadsConfig;
		
		public ComposerConfig(int uploadsViewId, int textFieldId, PicturesUploadsView.Options uploadsConfig) {
			this.uploadsViewId = uploadsViewId;
			this.textFieldId = textFieldId;
			this.uploadsConfig = uploadsConfig;
		}
	}
}
