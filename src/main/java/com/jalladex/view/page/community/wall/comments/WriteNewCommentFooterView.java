/*
 * Footer for writing a comment: an image button, a send button and a text-and-picture composer.
 * onFinishInflate adds the footer's content layout to this view and finds the two buttons.
 * setUpComposer must be called next, because it creates the composer and the buttons' click
 * listeners. Each page supplies a CommentSubmitter that builds the send request and gives the
 * length limit. The composer's validity callback enables and disables the buttons as the text and
 * pictures change.
 */
package com.jalladex.view.page.community.wall.comments;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jalladex.androidutils.UiUtils;
import com.jalladex.androidutils.view.actions.ActionCallback;
import com.jalladex.androidutils.view.actions.ClickAction;
import com.jalladex.controller.MainController;
import com.jalladex.controller.service.events.AnalyticsAction;
import com.jalladex.studentlifemobileapi.resource.request.callback.AbstractRequestCallBack;
import com.jalladex.view.page.BasePage;
import com.jalladex.view.page.community.wall.editor.MessageComposer;
import com.jalladex.view.uicomponents.PicturesUploadsView;
import com.readyeducation.vistacollege.R;

import java.util.List;

public class WriteNewCommentFooterView extends LinearLayout {
	
	/**
	 * Both buttons are found in onFinishInflate, so neither exists before the layout is inflated.
	 */
	private View            imageButton;
	private View            sendButton;
	/**
	 * Null until setUpComposer; the click listeners that use it are also set there.
	 */
	private MessageComposer commentComposer;
	
	public WriteNewCommentFooterView(Context _context) {
		super(_context);
	}
	
	public WriteNewCommentFooterView(Context _context, @Nullable AttributeSet _attrs) {
		super(_context, _attrs);
	}
	
	public WriteNewCommentFooterView(Context _context, @Nullable AttributeSet _attrs, int _defStyleAttr) {
		super(_context, _attrs, _defStyleAttr);
	}
	
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// Inflates the footer content into this view, so the buttons can be found as children
		// right after.
		UiUtils.getLayoutInflater2(getContext()).inflate(R.layout.component_write_new_comment_footer, this);
		
		imageButton = findViewById(R.id.component_write_new_comment_footer_image_button);
		sendButton = findViewById(R.id.component_write_new_comment_footer_send_text_button);
	}
	
	public void setUpComposer(final @NonNull MainController _controller, @NonNull final BasePage _page, final @NonNull View _parent, final @NonNull CommentSubmitter _commentSubmitter) {
		// The picture upload view starts inactive and is locked while uploads run; the pictures
		// and text views are named by id in the config, and _parent is passed along with them.
		commentComposer = new MessageComposer(_controller, _page, _parent, new MessageComposer.ComposerConfig(R.id.component_write_new_comment_footer_pictures_upload_view, R.id.component_write_new_comment_footer_textview, new PicturesUploadsView.Options().setActive(false).setLockedWhileUploading(true))) {
			
			@Override
			protected @Nullable Integer getMaxLength() {
				return _commentSubmitter.getMaxLength();
			}
			
			@Override
			protected void onValidityChanged(boolean _validForPictures, boolean _validForText) {
				// The image button follows picture validity and the send button follows text
				// validity, each separately.
				imageButton.setEnabled(_validForPictures);
				sendButton.setEnabled(_validForText);
			}
			
			@Override
			protected @NonNull AbstractRequestCallBack<?> createRequestCallBack() {
				// The request is built when sending, from the composer's current text and image
				// URLs.
				return _commentSubmitter.createRequest(getText(), getImageUrls());
			}
			
			@Override
			protected void onSent() {
			}
		};
		
		imageButton.setOnClickListener(new ClickAction(AnalyticsAction.ADD_COMMENT_IMAGE) {
			
			@Override
			public void onClickImpl(View _view, @NonNull ActionCallback _actionCallback) {
				// Starts the upload flow, then lets the click action carry on with its default
				// handling.
				commentComposer.initUploads();
				_actionCallback.performDefault();
			}
		});
		
		sendButton.setOnClickListener(new ClickAction(AnalyticsAction.POST_COMMENT) {
			
			@Override
			public void onClickImpl(View _view, @NonNull ActionCallback _actionCallback) {
				// The action callback goes to the composer, which decides how the click finishes.
				commentComposer.sendMessage(_actionCallback);
			}
		});
	}
	
	
	/**
	 * Hook each comments page uses to supply its own send request and length limit.
	 */
	public static abstract class CommentSubmitter {
		
		protected abstract @NonNull AbstractRequestCallBack<?> createRequest(String message, List<String> image_urls);
		
		protected abstract @Nullable Integer getMaxLength();
	}
}
