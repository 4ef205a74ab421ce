/*
 * Hosts one form question and the Next/Done button under it. applyParams picks a block UI from the
 * block type, adds it to the container and wires the button. A click hides the keyboard, turns on
 * loading and asks the block for a validated response. A terminal block then reports straight to
 * the caller's callback. Any other block asks the API for the next block id and reports the reply
 * the same way. loadingInProgress and currentUserInputEmpty are shared by these callbacks; every
 * change to them goes through updateUIState, which redraws the mask, the spinner and the button on
 * the UI thread.
 */
package com.jalladex.view.uicomponents.uiblock;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.UiThread;

import com.jalladex.androidutils.UiUtils;
import com.jalladex.androidutils.view.actions.ActionCallback;
import com.jalladex.androidutils.view.actions.ClickAction;
import com.jalladex.androidutils.view.uicomponents.REButton;
import com.jalladex.controller.MainController;
import com.jalladex.controller.service.events.AnalyticsAction;
import com.jalladex.studentlifemobileapi.resource.Form;
import com.jalladex.studentlifemobileapi.resource.FormBlock;
import com.jalladex.studentlifemobileapi.resource.FormBlockId;
import com.jalladex.studentlifemobileapi.resource.FormBlockResponse;
import com.jalladex.studentlifemobileapi.resource.request.get.callback.GetRequestCallBack;
import com.jalladex.utils.NonNullResultCallback;
import com.jalladex.utils.ResultCallback;
import com.jalladex.view.page.common.BitmapRequestHelper;
import com.readyeducation.vistacollege.R;

public class UIBFormBlockContainer extends AbstractUIB<UIBFormBlockContainer.Params> {
	
	/**
	 * Result handed to the caller's callback. For a terminal block it holds the block's own id,
	 * code 200 and an empty body. Otherwise it holds the next block id, or null if the request
	 * returned no object, with the request's code and message.
	 */
	public static final class NextButtonActionResult {
		
		@Nullable
		public final Integer formBlockId;
		
		public final int httpErrorCode;
		@Nullable
		public final String responseBody;
		
		/**
		 * the response object given by the user for the form block
		 */
		@Nullable
		public final FormBlockResponse userResponse;
		
		NextButtonActionResult(@Nullable Integer formBlockId, int httpErrorCode, @Nullable String responseBody, @Nullable FormBlockResponse userResponse) {
			this.formBlockId = formBlockId;
			this.httpErrorCode = httpErrorCode;
			this.responseBody = responseBody;
			this.userResponse = userResponse;
		}
		
	}
	
	public static final class Params extends AbstractUIBParams<UIBFormBlockContainer> {
		
		@Nullable
		private Form form;
		@Nullable
		private FormBlock formBlock;
		@Nullable
		private NonNullResultCallback<NextButtonActionResult> nextButtonActionResultCallback;
		@Nullable
		private BitmapRequestHelper pageImageSelector; //only needed for image uploading block types
		
		public Params(@NonNull Context context) {
			super(context);
		}
		
		public Params setForm(@Nullable Form form) {
			this.form = form;
			return this;
		}
		
		public Params setFormBlock(@Nullable FormBlock formBlock) {
			this.formBlock = formBlock;
			return this;
		}
		
		public Params setNextButtonActionResultCallback(@Nullable NonNullResultCallback<NextButtonActionResult> nextButtonActionResultCallback) {
			this.nextButtonActionResultCallback = nextButtonActionResultCallback;
			return this;
		}
		
		public Params setPageImageSelector(@Nullable BitmapRequestHelper pageImageSelector) {
			this.pageImageSelector = pageImageSelector;
			return this;
		}
		
	}
	
	/**
	 * True from a button click until validation is rejected or a result is reported; while true
	 * the button is disabled and the mask is shown.
	 */
	private boolean loadingInProgress = false;
	/**
	 * Starts true, so a required question starts with the button disabled until its block reports
	 * some input.
	 */
	private boolean currentUserInputEmpty = true;
	
	private UIBlocksContainer mainContainer;
	private View mainContainerLoadingMaskView;
	private REButton bottomButton;
	private View bottomButtonProgressBar;
	
	public UIBFormBlockContainer(@NonNull Context context) throws Throwable {
		super(context);
	}
	
	@Override
	protected int getLayoutResId() {
		return R.layout.ui_block_form_block_container;
	}
	
	@Override
	protected void initView(final View inflatedView) {
		mainContainer = inflatedView.findViewById(R.id.uib_form_block_container_main_container);
		
		mainContainerLoadingMaskView = inflatedView.findViewById(R.id.uib_form_block_container_main_container_loading_mask);
		UiUtils.suppressClickEffects(mainContainerLoadingMaskView);
		bottomButton = inflatedView.findViewById(R.id.uib_form_block_container_main_bottom_button);
		bottomButtonProgressBar = inflatedView.findViewById(R.id.uib_form_block_container_main_bottom_button_progressbar);
	}
	
	@Override
	protected void applyParams(@NonNull Params params) {
		super.applyParams(params);
		
		final MainController controller = MainController.fromContext(context);
		// Returning before clearContent leaves any earlier block on screen when no controller is
		// found.
		if(controller == null)
			return;
		
		// Cleared before the null check, so params that lack a form or block leave the container
		// empty.
		mainContainer.clearContent();
		
		final Form form = params.form;
		final FormBlock formBlock = params.formBlock;
		if(form == null || formBlock == null)
			return;
		
		updateWithFormBlock(controller, form, formBlock);
	}
	
	private void updateWithFormBlock(@NonNull final MainController controller, @NonNull final Form form, @NonNull final FormBlock formBlock) {
		// The label follows is_terminal, and so does the analytics action attached to the click
		// below.
		bottomButton.setText(formBlock.is_terminal ? R.string.done : R.string.next);
		final AbstractUIBFormBlock.Params params = buildFormBlockUIBParams(controller, formBlock);
		// An unknown block_type stops here, so no block view is added, no new click listener is
		// set and the button state is not refreshed.
		if(params == null)
			return;
		
		// Each emptiness change reported by the block updates the shared flag and recomputes
		// whether the button is enabled.
		params.setFormBlockEmptyChangedCallback(new NonNullResultCallback<Boolean>() {
			
			@Override
			public void result(@NonNull Boolean isEmpty) {
				currentUserInputEmpty = isEmpty;
				updateUIState(controller, formBlock);
			}
			
		});
		
		// The cast assumes the container returns the block it just created from these params; the
		// click handler captures it so it validates this exact block.
		final AbstractUIBFormBlock formBlockUIB = (AbstractUIBFormBlock) mainContainer.addUIBlockItem(controller.getActivity(), params);
		bottomButton.setOnClickListener(new ClickAction(formBlock.is_terminal ? AnalyticsAction.FORM_BLOCK_DONE_BUTTON : AnalyticsAction.FORM_BLOCK_NEXT_BUTTON) {
			
			@Override
			public void onClickImpl(View view, @NonNull ActionCallback actionCallback) {
				handleBottomActionButtonClick(controller, form, formBlock, formBlockUIB);
				
				actionCallback.performDefault();
			}
			
		});
		
		updateUIState(controller, formBlock);
	}
	
	// block types: 0 has no question, 3/6/4 take text input, 1/2 take choices, 5 takes an uploaded image
	@Nullable
	private AbstractUIBFormBlock.Params buildFormBlockUIBParams(@NonNull MainController controller, @NonNull FormBlock formBlock) {
		// Each branch builds params for the activity and this block. Only the image-upload branch
		// also passes the pageImageSelector from the container's current params, or null if there
		// are none.
		if(formBlock.block_type == 0)
			return new UIBFormBlockNoQuestion.Params(controller.getActivity()).setFormBlock(formBlock);
		else if(formBlock.block_type == 3 || formBlock.block_type == 6 || formBlock.block_type == 4)
			return new UIBFormBlockText.Params(controller.getActivity()).setFormBlock(formBlock);
		else if(formBlock.block_type == 1 || formBlock.block_type == 2)
			return new UIBFormBlockMultiChoice.Params(controller.getActivity()).setFormBlock(formBlock);
		else if(formBlock.block_type == 5)
			return new UIBFormBlockImageUpload.Params(controller.getActivity()).setPageImageSelector(params != null ? params.pageImageSelector : null).setFormBlock(formBlock);
		else
			return null;
	}
	
	private void handleBottomActionButtonClick(@NonNull final MainController controller, @NonNull final Form form, @NonNull final FormBlock formBlock,
			@NonNull final AbstractUIBFormBlock formBlockView) {
		// Hidden first so a text block's keyboard does not stay over the screen while loading.
		UiUtils.hideKeyboard(context, getInflatedView());
		
		// Loading is turned on before validation starts, so the button is disabled at once and a
		// second tap cannot send the step twice.
		loadingInProgress = true;
		updateUIState(controller, formBlock);
		
		// Validation reports back through a callback because some blocks, such as image upload,
		// finish asynchronously.
		formBlockView.getValidatedUserFormBlockResponseData(formBlock, new ResultCallback<FormBlockResponse>() {
			
			@Override
			public void result(@Nullable FormBlockResponse responseData) {
				handleValidatedUserFormBlockResponseData(controller, form, formBlock, responseData);
			}
			
		});
	}
	
	private void handleValidatedUserFormBlockResponseData(@NonNull final MainController controller, @NonNull final Form form, @NonNull final FormBlock formBlock,
			@Nullable final FormBlockResponse responseData) {
		// Accepted when a response exists and it carries content ids or data, or when the block
		// needs no answer: type 0, terminal or not required. For example, a required text block
		// whose response has both fields null falls to the else branch.
		if(responseData != null
				&& ((responseData.response_form_block_content_ids != null || responseData.response_data != null
				|| (formBlock.block_type == 0 || formBlock.is_terminal || !formBlock.is_required))
		)) {
			// Read at result time from the current params; if there are none, no result is
			// reported, but loading still ends.
			final NonNullResultCallback<NextButtonActionResult> nextButtonActionResultCallback = this.params == null ? null : this.params.nextButtonActionResultCallback;
			
			// A terminal block makes no network call; loading ends before the caller is told.
			if(formBlock.is_terminal) {
				loadingInProgress = false;
				updateUIState(controller, formBlock);
				if(nextButtonActionResultCallback != null)
					nextButtonActionResultCallback.result(new NextButtonActionResult(formBlock.id, 200, "", responseData));
			}
			else {
				final GetRequestCallBack<FormBlockId> requestCallBack = new GetRequestCallBack<FormBlockId>() {
					
					@Override
					protected void requestResult(@Nullable FormBlockId formBlockIdObj, int httpErrorCode, String errorMessage) {
						// The caller is notified before loading is cleared, and loading is cleared
						// whether or not a callback exists.
						if(nextButtonActionResultCallback != null)
							nextButtonActionResultCallback.result(
									new NextButtonActionResult(formBlockIdObj == null ? null : formBlockIdObj.id, httpErrorCode, errorMessage, responseData));
						loadingInProgress = false;
						updateUIState(controller, formBlock);
					}
					
				};
				
				// response_data takes priority: content ids are sent only when there is no data.
				// For example, a choice response with ids and null data goes through
				// getNextFormBlockByBlockContentId.
				if(responseData.response_data == null) {
					controller.getApiManager().getNextFormBlockByBlockContentId(form.id, formBlock.id, responseData.response_form_block_content_ids, requestCallBack);
				}
				else {
					controller.getApiManager().getNextFormBlock(form.id, formBlock.id, responseData.response_data, requestCallBack);
				}
			}
		}
		else {
			// A rejected or null response only ends loading. The caller gets no result, so the
			// user stays on this block and can try again.
			loadingInProgress = false;
			updateUIState(controller, formBlock);
		}
	}
	
	private void updateUIState(@NonNull final MainController controller, @NonNull final FormBlock formBlock) {
		// Routed through runOnUiThread because request callbacks can arrive off the UI thread; on
		// the UI thread it runs immediately.
		controller.getActivity().runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				updateUIStateRun(formBlock);
			}
			
		});
	}
	
	@UiThread
	private void updateUIStateRun(@NonNull FormBlock formBlock) {
		// For example, a required, non-terminal text block with empty input gives false, so the
		// button stays disabled even when nothing is loading.
		final boolean nextButtonEnabled =
				(formBlock.block_type == 0
						|| formBlock.is_terminal || !formBlock.is_required || !currentUserInputEmpty);
		UiUtils.setVisibilityFading(mainContainerLoadingMaskView, loadingInProgress ? View.VISIBLE : View.GONE);
		bottomButtonProgressBar.setVisibility(loadingInProgress ? View.VISIBLE : View.GONE);
		bottomButton.setEnabled(!loadingInProgress && nextButtonEnabled);
	}
	
}
