/*
 * Edits a comment in a social group. The page keeps the group id only to look up that group's
 * character limit, while the PUT targets the comment's own id. The composer opens with the
 * comment's text and images, and on send the current text and image URLs replace them.
 */
package com.jalladex.view.page.community.wall.editor;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jalladex.androidutils.UiUtils;
import com.jalladex.controller.service.events.AnalyticsContext;
import com.jalladex.studentlifemobileapi.resource.SocialGroupComment;
import com.jalladex.studentlifemobileapi.resource.request.callback.AbstractRequestCallBack;
import com.jalladex.studentlifemobileapi.resource.request.edit.put.callback.PutRequestCallBack;
import com.jalladex.studentlifemobileapi.resource.subresource.WallImage;
import com.jalladex.view.MainViewController;
import com.jalladex.view.page.community.wall.WallBasePage;
import com.readyeducation.vistacollege.R;

import java.util.List;

public final class EditGroupCommentPage extends PostComposerPage {
	/**
	 * Used only for the length lookup; the request itself carries no group id.
	 */
	private final int groupId;
	@NonNull
	private final SocialGroupComment groupComment;
	
	public EditGroupCommentPage(MainViewController mainController, int groupId, @NonNull SocialGroupComment commentToEdit) {
		super(mainController);

		this.groupId = groupId;
		groupComment = commentToEdit;
	}

	/**
	 * Fires the PUT and hands back its callback, which the composer's send task blocks on.
	 */
	@NonNull
	private AbstractRequestCallBack<?> editGroupCommentRequest(int commentId, String message, List<String> imagesUrls) {
		PutRequestCallBack<SocialGroupComment> callBack = new PutRequestCallBack<>();
		controller.getApiManager().putSocialGroupThreadComment(commentId, message, imagesUrls, callBack);
		return callBack;
	}
	
	@Nullable
	@Override
	protected Integer getMaxLength() {
		// Limit for this group; null closes the page and 0 means no limit.
		return WallBasePage.getPostCharLimit(controller, groupId);
	}

	@NonNull
	@Override
	protected AbstractRequestCallBack<?> createRequestCallBack() {
		String message = getComposer().getText();
		return editGroupCommentRequest(groupComment.id, message, getComposer().getImageUrls());
	}
	
	@NonNull
	@Override
	public AnalyticsContext getAnalyticsCurrentContext() {
		return AnalyticsContext.WALL_COMMENT_EDIT;
	}
	
	@Override
	public void initComponents(View subPageRootView) {
		// The composer exists only after the superclass runs, so text and images are set
		// afterwards.
		super.initComponents(subPageRootView);
		
		setTitleComponentText(R.string.edit_comment_action);
		UiUtils.setTextAndSelect(getComposer().textField, groupComment.comment);
		
		getComposer().setImageUrls(WallImage.getImagesUrl(groupComment.image_list));
	}
}
