/*
 * Form block that collects one photo. Both photo buttons open a choice dialog through the page's
 * BitmapRequestHelper. A picked bitmap is shown and replaces any earlier one, and each change
 * reports through fireUserInputState whether the block is empty. At validation, no bitmap gives a
 * response with only the block id. Otherwise the bitmap is uploaded, and its URL is cached so
 * later validations of the same bitmap reuse it instead of uploading again.
 */
package com.jalladex.view.uicomponents.uiblock;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jalladex.androidutils.ImageLoader;
import com.jalladex.androidutils.UiUtils;
import com.jalladex.androidutils.accessibility.AccessibilityUtils;
import com.jalladex.androidutils.accessibility.OneShotAccessibilityDelegate;
import com.jalladex.androidutils.view.actions.ActionCallback;
import com.jalladex.androidutils.view.actions.ClickAction;
import com.jalladex.controller.MainController;
import com.jalladex.controller.service.events.AnalyticsAction;
import com.jalladex.studentlifemobileapi.resource.FormBlock;
import com.jalladex.studentlifemobileapi.resource.FormBlockResponse;
import com.jalladex.studentlifemobileapi.resource.UploadedImage;
import com.jalladex.studentlifemobileapi.resource.request.edit.post.callback.PostRequestCallBack;
import com.jalladex.utils.NonNullResultCallback;
import com.jalladex.utils.ResultCallback;
import com.jalladex.view.page.common.BitmapRequestHelper;
import com.readyeducation.vistacollege.R;

public class UIBFormBlockImageUpload extends AbstractUIBFormBlock<UIBFormBlockImageUpload.Params> {
	
	public static final class Params extends AbstractUIBFormBlock.Params<UIBFormBlockImageUpload> {
		
		@Nullable
		private BitmapRequestHelper pageImageSelector;
		
		public Params(@NonNull Context context) {
			super(context);
		}
		
		public UIBFormBlockImageUpload.Params setPageImageSelector(@Nullable BitmapRequestHelper pageImageSelector) {
			this.pageImageSelector = pageImageSelector;
			return this;
		}
		
	}
	
	/**
	 * The URL belongs to this bitmap; both fields are reset together whenever the selection
	 * changes.
	 */
	private @Nullable Bitmap currentlySelectedBitmap = null;
	private @Nullable String uploadedPictureUrl = null;
	
	private View takePhotoButton;
	private View changePhotoButton;
	private ImageView imageView;
	
	public UIBFormBlockImageUpload(@NonNull Context context) throws Throwable {
		super(context);
	}
	
	@Override
	protected int getSubLayoutResId() {
		return R.layout.ui_block_form_block_image_upload;
	}
	
	@Override
	protected void initSubView(final View inflatedSubView) {
		
		takePhotoButton = inflatedSubView.findViewById(R.id.ui_block_form_block_image_upload_take_photo_button);
		// Both buttons run the same selection; they differ only in their analytics action and in
		// which one is visible.
		takePhotoButton.setOnClickListener(new ClickAction(AnalyticsAction.ADD_PICTURE) {
			
			@Override
			public void onClickImpl(View view, @NonNull ActionCallback actionCallback) {
				selectPicture();
				
				actionCallback.performDefault();
			}
			
		});
		
		changePhotoButton = inflatedSubView.findViewById(R.id.ui_block_form_block_image_upload_change_photo_button);
		changePhotoButton.setOnClickListener(new ClickAction(AnalyticsAction.CHANGE_PICTURE) {
			
			@Override
			public void onClickImpl(View view, @NonNull ActionCallback actionCallback) {
				selectPicture();
				
				actionCallback.performDefault();
			}
			
		});
		imageView = inflatedSubView.findViewById(R.id.ui_block_form_block_image_upload_imageview);
		
		// Starts in the no-photo state, which also reports empty input. It must come after the
		// three lookups above because it touches each of those views.
		updateSelectedBitmap(null);
	}
	
	private void selectPicture() {
		final MainController controller = MainController.fromContext(context);
		if(controller == null)
			return;
		
		UiUtils.ChoiceDialogBuilder builder = new UiUtils.ChoiceDialogBuilder(controller.getActivity(), UiUtils.ChoiceDialogStyle.MULTI_CHOICE_DIALOG_STYLE_OVERFLOW_BOTTOM);
		// The delete option is offered only when a photo is selected, with the highest possible
		// order value.
		if(currentlySelectedBitmap != null)
			builder
					.addItem(AnalyticsAction.DIALOG_OPTION_DELETE)
					.setOrder(Integer.MAX_VALUE)
					.setLabelResId(R.string.delete_photo)
					.setStyle(UiUtils.ChoiceItemStyle.LIGHT_RED_ROUNDED)
					
					.setAction(new Runnable() {
						
						@Override
						public void run() {
							// After clearing, the take-photo button is visible again, and
							// accessibility focus is moved to it through a one-shot delegate.
							updateSelectedBitmap(null);
							
							new OneShotAccessibilityDelegate(takePhotoButton.getRootView()) {
								
								@Override
								public void run() {
									AccessibilityUtils.sendAccessibilityFocus(takePhotoButton);
								}
								
							};
						}
						
					})
			;
		
		// Without params or a selector the dialog is never shown, and the builder prepared above
		// is dropped.
		if(this.params == null)
			return;
		
		final BitmapRequestHelper imageSelector = this.params.pageImageSelector;
		if(imageSelector == null)
			return;
		
		// A chosen bitmap goes through updateSelectedBitmap, which also updates the views and the
		// empty state.
		imageSelector.showBitmapDialog(builder, 5, false, new NonNullResultCallback<Bitmap>() {
			
			@Override
			public void result(@NonNull Bitmap selectedBitmap) {
				updateSelectedBitmap(selectedBitmap);
			}
			
		});
	}
	
	private void updateSelectedBitmap(@Nullable Bitmap selectedBitmap) {
		this.currentlySelectedBitmap = selectedBitmap;
		// Any change discards the earlier URL, so the next validation uploads the new image.
		this.uploadedPictureUrl = null;
		
		if(selectedBitmap == null) {
			takePhotoButton.setVisibility(View.VISIBLE);
			changePhotoButton.setVisibility(View.GONE);
			imageView.setImageBitmap(null);
			imageView.setVisibility(View.GONE);
		}
		else {
			takePhotoButton.setVisibility(View.GONE);
			changePhotoButton.setVisibility(View.VISIBLE);
			ImageLoader.showSource(context, imageView, new ImageLoader.ImageSource(selectedBitmap));
			imageView.setVisibility(View.VISIBLE);
		}
		
		// Reports empty exactly when no bitmap is held, which drives the container's button state.
		fireUserInputState(selectedBitmap == null);
	}
	
	@Override
	void getValidatedUserFormBlockResponseData(@NonNull final FormBlock formBlock, @NonNull final ResultCallback<FormBlockResponse> userFormBlockResponseDataCallback) {
		final MainController controller = MainController.fromContext(context);
		// A null result makes the container treat validation as rejected and stop loading.
		if(controller == null) {
			userFormBlockResponseDataCallback.result(null);
			return;
		}
		
		// Copied to a local so the null check and the upload use the same bitmap.
		final Bitmap currentlySelectedBitmap = this.currentlySelectedBitmap;
		if(currentlySelectedBitmap == null) {
			// No photo gives a response carrying only the block id.
			userFormBlockResponseDataCallback.result(new FormBlockResponse(formBlock.id));
		}
		else {
			
			final String uploadedPictureUrl = this.uploadedPictureUrl;
			// A cached URL skips the upload; for example, a second Next tap after a failed
			// next-block request reuses it.
			if(uploadedPictureUrl != null) {
				userFormBlockResponseDataCallback.result(new FormBlockResponse(formBlock, uploadedPictureUrl));
			}
			else {
				
				controller.getApiManager().uploadImageWithNotification(5, currentlySelectedBitmap, 3, false, new PostRequestCallBack<UploadedImage>() {
					
					@Override
					protected void requestResult(@Nullable UploadedImage uploadedImg) {
						// On upload failure nothing is cached, so the next tap tries the upload
						// again.
						if(uploadedImg == null) {
							userFormBlockResponseDataCallback.result(null);
						}
						else {
							// Cached before the callback so any later validation of this same
							// bitmap returns the stored URL.
							UIBFormBlockImageUpload.this.uploadedPictureUrl = uploadedImg.image_url;
							userFormBlockResponseDataCallback.result(new FormBlockResponse(formBlock, UIBFormBlockImageUpload.this.uploadedPictureUrl));
						}
					}
					
				});
			}
		}
	}
	
	@Override
	protected void applyFormBlockImpl(@NonNull MainController controller, @NonNull FormBlock formBlock) {}
	
}
