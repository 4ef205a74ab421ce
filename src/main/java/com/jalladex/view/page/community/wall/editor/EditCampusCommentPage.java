/*
 * Edits an existing campus wall comment. The composer opens filled with the comment's text and
 * images. On send, the page issues a PUT for that comment's id with the current text and image
 * URLs. The character limit is the shared wall post limit with no group.
 */
package com.jalladex.view.page.community.wall.editor;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jalladex.androidutils.UiUtils;
import com.jalladex.controller.service.events.AnalyticsContext;
import com.jalladex.studentlifemobileapi.resource.CampusWallComment;
import com.jalladex.studentlifemobileapi.resource.request.callback.AbstractRequestCallBack;
import com.jalladex.studentlifemobileapi.resource.request.edit.put.callback.PutRequestCallBack;
import com.jalladex.studentlifemobileapi.resource.subresource.WallImage;
import com.jalladex.view.MainViewController;
import com.jalladex.view.page.community.wall.WallBasePage;
import com.readyeducation.vistacollege.R;

import java.util.List;

public final class EditCampusCommentPage extends PostComposerPage {
	@NonNull
	private final CampusWallComment comment;
	
	public EditCampusCommentPage(MainViewController mainController, @NonNull CampusWallComment commentToEdit) {
		super(mainController);
		
		comment = commentToEdit;
	}
	
	/**
	 * Starts the PUT and returns its callback at once; MessageComposer later blocks on
	 * waitAndGetResult() from its progress task.
	 */
	@NonNull
	private AbstractRequestCallBack<?> editCommentRequest(int commentId, String message, List<String> imagesUrls) {
		PutRequestCallBack<CampusWallComment> callBack = new PutRequestCallBack<>();
		controller.getApiManager().putCampusWallThreadComment(commentId, message, imagesUrls, callBack);
		return callBack;
	}

	@Nullable
	@Override
	protected Integer getMaxLength() {
		// Passing null as the group selects the campus-wide limit; a null result makes the
		// composer close the page.
		return WallBasePage.getPostCharLimit(controller, null);
	}

	@NonNull
	@Override
	protected AbstractRequestCallBack<?> createRequestCallBack() {
		String message = getComposer().getText();
		return editCommentRequest(comment.id, message, getComposer().getImageUrls());
	}
	
	@NonNull
	@Override
	public AnalyticsContext getAnalyticsCurrentContext() {
		return AnalyticsContext.WALL_COMMENT_EDIT;
	}
	
	@Override
	public void initComponents(View subPageRootView) {
		// Must run first, because the superclass builds the composer here and getComposer()
		// returns null before that.
		super.initComponents(subPageRootView);
		
		setTitleComponentText(R.string.edit_comment_action);
		UiUtils.setTextAndSelect(getComposer().textField, comment.comment);
		
		getComposer().setImageUrls(WallImage.getImagesUrl(comment.image_list));
	}
}
