/*
 * Full-screen base page shared by the post and comment editors. It builds one MessageComposer from
 * a common layout in initComponents and forwards the limit and the request to the subclass. The
 * composer's validity callback enables the validate button, and pressing it calls sendMessage. A
 * successful send closes the page automatically, and keyboard focus follows the page being added
 * and removed.
 */
package com.jalladex.view.page.community.wall.editor;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jalladex.androidutils.view.actions.ActionCallback;
import com.jalladex.studentlifemobileapi.resource.request.callback.AbstractRequestCallBack;
import com.jalladex.view.MainViewController;
import com.jalladex.view.page.ClosableSubPage;
import com.jalladex.view.uicomponents.PicturesUploadsView;
import com.readyeducation.vistacollege.R;

abstract class PostComposerPage extends ClosableSubPage {
	/**
	 * Null until initComponents runs; each entry point checks it before use.
	 */
	private MessageComposer composer;
	
	PostComposerPage(@NonNull MainViewController controller) {
		super(controller);
	}
	
	/**
	 * Hook that runs after the page closes on a successful send; it does nothing here.
	 */
	void onComposerClosed() {}
	
	@Override
	protected final void actionValidateButton(@NonNull ActionCallback action) {
		// Ignores taps that arrive before the composer exists.
		if (composer == null) return;
		composer.sendMessage(action);
	}
	
	MessageComposer getComposer() {
		return composer;
	}
	
	/**
	 * @return The max length for the text content, 0 for no length limit, or null to close the page.
	 */
	@Nullable
	protected abstract Integer getMaxLength();
	
	@NonNull
	protected abstract AbstractRequestCallBack<?> createRequestCallBack();
	
	@Override
	public int getLayoutID() {
		return R.layout.subpage_new_message_with_back;
	}
	
	@Override
	protected void initComponents(View subPageRootView) {
		composer = new MessageComposer(controller, this, subPageRootView, new MessageComposer.ComposerConfig(R.id.new_message_pictures_upload_view, R.id.new_message_textfield,
				new PicturesUploadsView.Options())) {
			@Nullable
			@Override
			protected Integer getMaxLength() {
				return PostComposerPage.this.getMaxLength();
			}
			
			@Override
			protected void onValidityChanged(boolean hasEmptySlot, boolean canSend) {
				// The button state tracks whether there is text or an image to send.
				setValidateButtonEnabled(canSend);
			}
			
			@NonNull
			@Override
			protected AbstractRequestCallBack<?> createRequestCallBack() {
				return PostComposerPage.this.createRequestCallBack();
			}
			
			@Override
			protected void onSent() {
				// The page closes first, then the hook runs.
				closeSubPageAsAutomaticAction();
				onComposerClosed();
			}
		};
	}
	
	@Override
	public boolean isFullScreen() {
		return true;
	}
	
	@Override
	public void viewAdded() {
		super.viewAdded();
		
		if (composer == null) return;
		composer.focusTextField();
	}
	
	@Override
	public void viewRemoved() {
		super.viewRemoved();
		
		if (composer == null) return;
		composer.hideKeyboard();
	}
}
