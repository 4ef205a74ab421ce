/*
 * Creates a thread in a social group or edits an existing one. A new post needs only the group id.
 * Editing takes a thread and reads its group id, which is still used to look up that group's
 * character limit. On send, no thread means a POST to the group, and a held thread means a PUT to
 * the thread's id with the composer's text and image URLs.
 */
package com.jalladex.view.page.community.wall.editor;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jalladex.androidutils.UiUtils;
import com.jalladex.controller.service.events.AnalyticsContext;
import com.jalladex.studentlifemobileapi.resource.SocialGroupThread;
import com.jalladex.studentlifemobileapi.resource.request.callback.AbstractRequestCallBack;
import com.jalladex.studentlifemobileapi.resource.request.edit.post.callback.PostRequestCallBack;
import com.jalladex.studentlifemobileapi.resource.request.edit.put.callback.PutRequestCallBack;
import com.jalladex.studentlifemobileapi.resource.subresource.WallImage;
import com.jalladex.view.MainViewController;
import com.jalladex.view.page.community.wall.WallBasePage;
import com.readyeducation.vistacollege.R;

import java.util.List;

public final class NewGroupPostPage extends PostComposerPage {
	private final int groupId;
	/**
	 * Null for a new post; otherwise it selects PUT and fills in the screen.
	 */
	@Nullable
	private final SocialGroupThread groupThread;
	
	public NewGroupPostPage(MainViewController mainController, int groupId) {
		this(mainController, groupId, null);
	}
	
	private NewGroupPostPage(MainViewController mainController, int groupId, @Nullable SocialGroupThread thread) {
		super(mainController);
		
		this.groupId = groupId;
		this.groupThread = thread;
	}
	
	/**
	 * The group id comes from the thread, so the group's limit still applies while editing.
	 */
	public NewGroupPostPage(MainViewController mainController, @NonNull SocialGroupThread thread) {
		this(mainController, thread.group_id, thread);
	}
	
	@NonNull
	private AbstractRequestCallBack<?> newGroupPostRequest(int groupId, String message, List<String> imagesUrls) {
		PostRequestCallBack<SocialGroupThread> callBack = new PostRequestCallBack<>();
		controller.getApiManager().postSocialGroupThread(groupId, message, imagesUrls, callBack);
		return callBack;
	}
	
	@NonNull
	private AbstractRequestCallBack<?> editGroupPostRequest(int threadId, String message, List<String> imagesUrls) {
		PutRequestCallBack<SocialGroupThread> callBack = new PutRequestCallBack<>();
		controller.getApiManager().putSocialGroupThread(threadId, message, imagesUrls, callBack);
		return callBack;
	}
	
	@Nullable
	@Override
	protected Integer getMaxLength() {
		// Per-group limit; null closes the page and 0 removes the limit.
		return WallBasePage.getPostCharLimit(controller, groupId);
	}

	@NonNull
	@Override
	protected AbstractRequestCallBack<?> createRequestCallBack() {
		String message = getComposer().getText();
		// Text and image URLs are read at send time, so any changes made after the page opened are
		// what get sent.
		return groupThread == null ? newGroupPostRequest(groupId, message, getComposer().getImageUrls())
				: editGroupPostRequest(groupThread.id, message, getComposer().getImageUrls());
	}
	
	@NonNull
	@Override
	public AnalyticsContext getAnalyticsCurrentContext() {
		// Same context for new and edited threads.
		return AnalyticsContext.ADD_CLASS_WALL_POST;
	}
	
	@Override
	public void initComponents(View subPageRootView) {
		// The superclass creates the composer; getComposer() is null until then.
		super.initComponents(subPageRootView);
		
		if (groupThread == null) {
			setTitleComponentText(R.string.new_message);
		}
		else {
			setTitleComponentText(R.string.edit_post);
			
			UiUtils.setTextAndSelect(getComposer().textField, groupThread.message);
			getComposer().setImageUrls(WallImage.getImagesUrl(groupThread.image_list));
		}
	}
}
