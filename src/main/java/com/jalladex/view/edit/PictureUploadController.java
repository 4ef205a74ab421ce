/*
 * Drives one picture slot through a small state machine: empty (disabled or enabled), waiting for
 * the photo picker, uploading, and holding an uploaded image. The add button opens the picker, and
 * the page's activity listener receives the chosen thumbnail. setPicture shows and uploads the
 * thumbnail, and the upload callback moves the slot to WITH_IMAGE or reverts it to empty. Each
 * state change calls refreshView, which repaints buttons, image and progress bar on the UI thread.
 * A registered ResultCallback hears false when an upload starts and true when the slot settles.
 */
package com.jalladex.view.edit;

import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jalladex.androidutils.ImageLoader;
import com.jalladex.androidutils.UiUtils;
import com.jalladex.androidutils.view.actions.ActionCallback;
import com.jalladex.androidutils.view.actions.ClickAction;
import com.jalladex.androidutils.view.uicomponents.webimageview.WebImageView;
import com.jalladex.controller.MainController;
import com.jalladex.controller.mainactivity.listener.ActivityListener;
import com.jalladex.controller.mainactivity.listener.EmptyActivityListener;
import com.jalladex.controller.service.events.AnalyticsAction;
import com.jalladex.studentlifemobileapi.resource.UploadedImage;
import com.jalladex.studentlifemobileapi.resource.request.edit.post.callback.PostRequestCallBack;
import com.jalladex.utils.ResultCallback;
import com.jalladex.view.page.BasePage;
import com.jalladex.view.uicomponents.PicturesUploadsView;
import com.readyeducation.vistacollege.R;

public class PictureUploadController {
	
	/**
	 * updateViewState has no branch for the two PENDING states, so entering them leaves the views
	 * as they were; they only decide which activity results are accepted.
	 */
	public enum PictureUploadState {
		DISABLED_EMPTY,
		ENABLED_EMPTY,
		PENDING_IMAGE_SELECTION,
		PENDING_IMAGE_RE_SELECTION,
		UPLOADING,
		WITH_IMAGE
	}
	
	private final MainController controller;
	
	private final View rootView, addButton, progressBar, changeButton;
	private final WebImageView imageView;
	
	@NonNull
	private final PicturesUploadsView.Options layoutConfig;
	@NonNull
	private PictureUploadState state;
	/**
	 * Cleared when the picture is removed or an upload fails, and replaced only when an upload
	 * succeeds, so during an upload it still holds any earlier image.
	 */
	@Nullable
	private UploadedImage uploadedImage = null;
	
	@Nullable
	private ResultCallback<Boolean> resultCallback = null;
	
	public PictureUploadController(MainController controller, final BasePage page, final View rootView, @NonNull final PicturesUploadsView.Options layoutConfig) {
		this.controller = controller;
		this.rootView = rootView;
		this.layoutConfig = layoutConfig;
		
		View subContainer = rootView.findViewById(R.id.component_pictures_upload_view__sub_container);
		ViewGroup.MarginLayoutParams subParams = (ViewGroup.MarginLayoutParams)subContainer.getLayoutParams();
		subParams.topMargin    = this.layoutConfig.getHorizontalSpacing();
		subParams.leftMargin   = this.layoutConfig.getVerticalSpacing();
		subParams.rightMargin  = this.layoutConfig.getVerticalSpacing();
		subParams.bottomMargin = this.layoutConfig.getVerticalSpacing();
		subContainer.setLayoutParams(subParams);
		
		addButton    = rootView.findViewById(R.id.component_pictures_upload_view__picture_button_add_picture_button);
		imageView    = rootView.findViewById(R.id.component_pictures_upload_view__picture_button_image);
		progressBar  = rootView.findViewById(R.id.component_pictures_upload_view__picture_button_progressbar);
		
		WebImageView closeImageView = rootView.findViewById(R.id.component_pictures_upload_view__close_imageview);
		
		changeButton = rootView.findViewById(R.id.component_pictures_upload_view__picture_button_change_picture_button);
		
		// The close icon is shown only in the locked configuration; otherwise it is removed from
		// layout.
		if (this.layoutConfig.isLockedWhileUploading()) {
			closeImageView.setImage(new ImageLoader.ImageSource(R.drawable.round_cross));
		}
		else {
			closeImageView.setVisibility(View.GONE);
		}
		
		addButton.setOnClickListener(new ClickAction(AnalyticsAction.NEW_FEED_MESSAGE_ADD_PHOTO_BUTTON) {
			@Override
			public void onClickImpl(View view, @NonNull ActionCallback actionCallback) {
				// A true return means the page was busy and a toast was shown, so the default
				// click handling is skipped.
				if (startImageSelection()) {
					return; // will not perform default
				}
				
				actionCallback.performDefault();
			}
		});
		
		changeButton.setOnClickListener(new ClickAction(AnalyticsAction.NEW_FEED_MESSAGE_EDIT_PHOTO_BUTTON) {
			@Override
			public void onClickImpl(View view, @NonNull ActionCallback actionCallback) {
				// Locked layouts get only a yes/cancel delete prompt. Other layouts get a bottom
				// choice dialog where a delete option is offered alongside the photo choices.
				if (PictureUploadController.this.layoutConfig.isLockedWhileUploading()) {
					UiUtils.DialogBuilder deleteBuilder = new UiUtils.DialogBuilder(PictureUploadController.this.controller.getActivity());
					deleteBuilder.setMessageResId(R.string.delete_question);
					deleteBuilder.setYesTextResId(R.string.yes);
					deleteBuilder.setYesAction(new Runnable() { @Override public void run() {
						setPicture(null);
					}});
					deleteBuilder.setCancelTextResId(R.string.cancel);
					UiUtils.showDialog(deleteBuilder);
				}
				else {
					UiUtils.ChoiceDialogBuilder deleteBuilder = new UiUtils.ChoiceDialogBuilder(PictureUploadController.this.controller.getActivity(), UiUtils.ChoiceDialogStyle.MULTI_CHOICE_DIALOG_STYLE_OVERFLOW_BOTTOM);
					deleteBuilder.addItem(AnalyticsAction.DIALOG_OPTION_DELETE)
						.setLabelResId(R.string.delete_photo)
						.setStyle(UiUtils.ChoiceItemStyle.LIGHT_RED_ROUNDED)
						.setAction(new Runnable() {
							@Override public void run() {
								setPicture(null);
							}
						});
					// Set before the dialog opens, so the activity listener accepts a replacement
					// picture, or restores WITH_IMAGE if no thumbnail comes back.
					state = PictureUploadState.PENDING_IMAGE_RE_SELECTION;
					PictureUploadController.this.controller.showPhotoChoiceDialog(deleteBuilder, 0, false);
				}
				
				actionCallback.performDefault();
			}
		});
		
		// Every instance starts disabled and empty; callers enable it through setState.
		state = PictureUploadState.DISABLED_EMPTY;
		refreshView();
		
		page.addActivityListener(new EmptyActivityListener() {
			@Override public void onResult(@NonNull ActivityListener.ActivityResult result) {
				// Results are ignored unless this controller asked for a picture and its page is
				// on top, so picker results meant for other pages do not land here.
				if (state != PictureUploadState.PENDING_IMAGE_SELECTION && state != PictureUploadState.PENDING_IMAGE_RE_SELECTION)  return;
				if (PictureUploadController.this.controller.getPageStack().getPagesContainer().getTopPage() != page)  return;
				
				// A re-selection that returns no thumbnail keeps the existing image instead of
				// clearing it.
				if (result.thumbnail == null && state == PictureUploadState.PENDING_IMAGE_RE_SELECTION) {
					state = PictureUploadState.WITH_IMAGE;
					refreshView();
					return;
				}
				
				// Only result code 0 installs the thumbnail; any other code leaves the state
				// pending.
				if (result.resultCode == 0) {
					setPicture(result.thumbnail);
				}
			}
		});
	}
	
	/**
	 * Changes only the state and repaints; the image and uploadedImage are left as they are.
	 */
	public void setState(@NonNull PictureUploadState state) {
		this.state = state;
		refreshView();
	}
	
	@NonNull
	public PictureUploadState getState() {
		return state;
	}
	
	public void setResultCallback(@Nullable ResultCallback<Boolean> resultCallback) {
		this.resultCallback = resultCallback;
	}
	
	/**
	 * Shows a remote image and records it with the URL passed as both constructor arguments. The
	 * state is not changed, so a caller that wants the image-present layout must also call
	 * setState with WITH_IMAGE.
	 */
	public void setImageFromUrl(@NonNull String url) {
		imageView.setImage(new ImageLoader.ImageSource(url));
		uploadedImage = new UploadedImage(url, url);
	}
	
	/**
	 * Returns true when the click should stop because the page is busy. Otherwise it marks the
	 * slot as waiting for a picker result, so the activity listener will act, and opens the
	 * picker.
	 */
	public boolean startImageSelection() {
		if (controller.isPageBusy()) {
			UiUtils.showToastOnUi(controller.getActivity(), R.string.waiting_for_image_upload);
			return true; // will not perform default
		}
		
		state = PictureUploadState.PENDING_IMAGE_SELECTION;
		controller.showPhotoPicker(0);
		
		return false; // will perform default
	}
	
	/**
	 * Null clears the slot and reports true at once. A bitmap is shown locally, then reports false
	 * and starts the upload. The upload callback then reports true on success. On failure it calls
	 * this method again with null, which clears the slot and also reports true.
	 */
	public void setPicture(@Nullable Bitmap pictureBitmap) {
		if (pictureBitmap == null) {
			uploadedImage = null;
			imageView.setImage(null);
			
			state = PictureUploadState.DISABLED_EMPTY;
			refreshView();
			
			notifyResult(true);
			return;
		}
		
		imageView.setImage(new ImageLoader.ImageSource(pictureBitmap));
		
		state = PictureUploadState.UPLOADING;
		refreshView();
		
		notifyResult(false);
		
		controller.getApiManager().uploadImageWithNotification(1, pictureBitmap, 0, false, new PostRequestCallBack<UploadedImage>() {
			@Override public void requestResult(final UploadedImage uploadedImage, int responseCode, String errorMessage) {
				// The request result is handled on the UI thread, so state and field changes
				// happen on the same thread as the views they drive.
				controller.getActivity().runOnUiThread(new Runnable() { @Override public void run() {
					if (uploadedImage == null) {
						// upload failed, reverting the changes
						setPicture(null);
					}
					else {
						PictureUploadController.this.uploadedImage = uploadedImage;
						
						state = PictureUploadState.WITH_IMAGE;
						refreshView();
						
						notifyResult(true);
					}
				}});
			}
		});
	}
	
	/**
	 * Posts the repaint to the UI thread, so callers on any thread can use it. The runnable reads
	 * state when it runs, so it shows the latest state rather than the state at call time.
	 */
	private void refreshView() {
		controller.getActivity().runOnUiThread(new Runnable() { @Override public void run() {
			updateViewState();
		}});
	}
	
	private void updateViewState() {
		if (state == PictureUploadState.DISABLED_EMPTY) {
			// When the layout is not active, the whole root is hidden while empty and shown while
			// uploading or holding an image. An active layout keeps its visibility unchanged.
			if (!layoutConfig.isActive()) rootView.setVisibility(View.GONE);
			
			addButton.setVisibility(View.VISIBLE);
			addButton.setEnabled(false);
			// The disabled empty slot is dimmed to 40% opacity; the other painted states use full
			// opacity.
			UiUtils.setAlphaCompat(rootView, 0.4f);
			
			imageView.setVisibility(View.GONE);
			progressBar.setVisibility(View.GONE);
			changeButton.setVisibility(View.GONE);
			changeButton.setEnabled(false);
		}
		else if (state == PictureUploadState.ENABLED_EMPTY) {
			if (!layoutConfig.isActive()) rootView.setVisibility(View.GONE);
			
			addButton.setVisibility(View.VISIBLE);
			addButton.setEnabled(true);
			UiUtils.setAlphaCompat(rootView, 1f);
			
			imageView.setVisibility(View.GONE);
			progressBar.setVisibility(View.GONE);
			changeButton.setVisibility(View.GONE);
			changeButton.setEnabled(false);
		}
		else if (state == PictureUploadState.UPLOADING) {
			if (!layoutConfig.isActive()) rootView.setVisibility(View.VISIBLE);
			
			addButton.setVisibility(View.GONE);
			addButton.setEnabled(false);
			UiUtils.setAlphaCompat(rootView, 1f);
			
			imageView.setVisibility(View.VISIBLE);
			progressBar.setVisibility(View.VISIBLE);
			changeButton.setVisibility(View.VISIBLE);
			// During upload the change button is visible but disabled, so the picture cannot be
			// changed or removed mid-upload.
			changeButton.setEnabled(false);
		}
		else if (state == PictureUploadState.WITH_IMAGE) {
			if (!layoutConfig.isActive()) rootView.setVisibility(View.VISIBLE);
			
			addButton.setVisibility(View.GONE);
			addButton.setEnabled(false);
			UiUtils.setAlphaCompat(rootView, 1f);
			
			imageView.setVisibility(View.VISIBLE);
			progressBar.setVisibility(View.GONE);
			changeButton.setVisibility(View.VISIBLE);
			changeButton.setEnabled(true);
		}
	}
	
	@Nullable
	public UploadedImage getUploadedImage() {
		return uploadedImage;
	}
	
	private void notifyResult(boolean result) {
		ResultCallback.result(resultCallback, result);
	}
}
