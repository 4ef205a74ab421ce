/*
 * Creates a campus wall post or edits an existing thread on the same screen. The public
 * constructors set either a category or a thread, never both. With a thread, sending PUTs the new
 * content to that thread's id and the screen opens filled with it. Otherwise it POSTs a new thread
 * under the category's id. The category, which may be null, also picks the text field hint.
 */
package com.jalladex.view.page.community.wall.editor;

import android.view.View;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jalladex.androidutils.UiUtils;
import com.jalladex.controller.service.events.AnalyticsContext;
import com.jalladex.studentlifemobileapi.resource.CampusWallThread;
import com.jalladex.studentlifemobileapi.resource.SocialPostCategory;
import com.jalladex.studentlifemobileapi.resource.request.callback.AbstractRequestCallBack;
import com.jalladex.studentlifemobileapi.resource.request.edit.post.callback.PostRequestCallBack;
import com.jalladex.studentlifemobileapi.resource.request.edit.put.callback.PutRequestCallBack;
import com.jalladex.studentlifemobileapi.resource.subresource.WallImage;
import com.jalladex.view.MainViewController;
import com.jalladex.view.page.community.wall.WallBasePage;
import com.readyeducation.vistacollege.R;

import java.util.List;

public class NewCampusPostPage extends PostComposerPage {
	@Nullable
	private final SocialPostCategory category;
	
	/**
	 * Non-null only when editing; it decides between POST and PUT in createRequestCallBack.
	 */
	@Nullable
	private final CampusWallThread thread;
	
	/**
	 * Edit entry point; passing null gives a new post with no category.
	 */
	public NewCampusPostPage(MainViewController mainController, @Nullable CampusWallThread threadToEdit) {
		this(mainController, null, threadToEdit);
	}
	
	public NewCampusPostPage(MainViewController mainController, @NonNull SocialPostCategory post_category) {
		this(mainController, post_category, null);
	}
	
	private NewCampusPostPage(MainViewController mainController, @Nullable SocialPostCategory post_category, @Nullable CampusWallThread threadToEdit) {
		super(mainController);
		
		category = post_category;
		thread = threadToEdit;
	}
	
	@NonNull
	private AbstractRequestCallBack<?> newPostRequest(int categoryId, String message, List<String> imagesUrls) {
		PostRequestCallBack<CampusWallThread> callBack = new PostRequestCallBack<>();
		controller.getApiManager().postCampusWallThread(categoryId, message, imagesUrls, callBack);
		return callBack;
	}
	
	@NonNull
	private AbstractRequestCallBack<?> editPostRequest(int threadId, String message, List<String> imagesUrls) {
		PutRequestCallBack<CampusWallThread> callBack = new PutRequestCallBack<>();
		controller.getApiManager().putCampusWallThreadContent(threadId, message, imagesUrls, callBack);
		return callBack;
	}
	
	@Nullable
	@Override
	protected Integer getMaxLength() {
		// Campus-wide limit with no group; null makes the composer close the page.
		return WallBasePage.getPostCharLimit(controller, null);
	}
	
	@NonNull
	@Override
	protected AbstractRequestCallBack<?> createRequestCallBack() {
		String message = getComposer().getText();
		// With no thread and no category the post goes to category id 1, e.g. the thread
		// constructor called with null leads to newPostRequest(1, …).
		return thread == null ? newPostRequest(category == null ? 1 : category.id, message, getComposer().getImageUrls())
				: editPostRequest(thread.id, message, getComposer().getImageUrls());
	}
	
	@NonNull
	@Override
	public AnalyticsContext getAnalyticsCurrentContext() {
		// Reported for both new and edited posts.
		return AnalyticsContext.ADD_CAMPUS_FEED_POST;
	}

	@Override
	public void initComponents(View subPageRootView) {
		super.initComponents(subPageRootView);
		
		EditText textField = getComposer().textField;
		// Title choice: the category name when a category is set, "edit post" with prefilled
		// images and text when editing, and "new message" otherwise.
		if (category == null) {
			if (thread == null) {
				setTitleComponentText(R.string.new_message);
			}
			else {
				setTitleComponentText(R.string.edit_post);
				
				getComposer().setImageUrls(WallImage.getImagesUrl(thread.image_list));
				UiUtils.setTextAndSelect(textField, thread.message);
			}
		}
		else {
			setTitleComponentText(category.name);
		}
		
		// The hint is set in every mode, including a null category.
		textField.setHint(PostCategoryPage.ctaForCategory(category).titleResId);
	}
}
