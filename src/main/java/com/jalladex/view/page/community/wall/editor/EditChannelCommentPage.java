/*
 * Edits an existing channel comment. The composer opens with the comment's message and images.
 * Sending issues a PUT for the comment id with the composer's current text and image URLs. Unlike
 * the campus and group comment editors, the text limit is a fixed value.
 */
package com.jalladex.view.page.community.wall.editor;

import android.view.View;

import androidx.annotation.NonNull;

import com.jalladex.androidutils.UiUtils;
import com.jalladex.controller.service.events.AnalyticsContext;
import com.jalladex.studentlifemobileapi.resource.ChannelComment;
import com.jalladex.studentlifemobileapi.resource.request.callback.AbstractRequestCallBack;
import com.jalladex.studentlifemobileapi.resource.request.edit.put.callback.PutRequestCallBack;
import com.jalladex.studentlifemobileapi.resource.subresource.WallImage;
import com.jalladex.view.MainViewController;
import com.readyeducation.vistacollege.R;

import java.util.List;

public final class EditChannelCommentPage extends PostComposerPage {
	@NonNull
	private final ChannelComment channelComment;
	
	public EditChannelCommentPage(MainViewController mainController, @NonNull ChannelComment channelCommentToEdit) {
		super(mainController);

		channelComment = channelCommentToEdit;
	}

	/**
	 * Returns the callback right away; the composer's send task waits on it for the HTTP result.
	 */
	@NonNull
	private AbstractRequestCallBack<?> editCommentRequest(int commentId, String message, List<String> imagesUrls) {
		PutRequestCallBack<ChannelComment> callBack = new PutRequestCallBack<>();
		controller.getApiManager().putChannelComment(commentId, message, imagesUrls, callBack);
		return callBack;
	}
	
	@Override
	protected Integer getMaxLength() {
		// A positive value both installs a LengthFilter on the text field and makes sendMessage
		// reject longer text, e.g. 751 characters.
		return 750;
	}

	@NonNull
	@Override
	protected AbstractRequestCallBack<?> createRequestCallBack() {
		String message = getComposer().getText();
		return editCommentRequest(channelComment.id, message, getComposer().getImageUrls());
	}
	
	@NonNull
	@Override
	public AnalyticsContext getAnalyticsCurrentContext() {
		return AnalyticsContext.WALL_COMMENT_EDIT;
	}
	
	@Override
	public void initComponents(View subPageRootView) {
		// The superclass creates the composer, so this call has to come before getComposer() is
		// used below.
		super.initComponents(subPageRootView);
		
		setTitleComponentText(R.string.edit_comment_action);
		UiUtils.setTextAndSelect(getComposer().textField, channelComment.message);
		
		getComposer().setImageUrls(WallImage.getImagesUrl(channelComment.image_list));
	}
}
