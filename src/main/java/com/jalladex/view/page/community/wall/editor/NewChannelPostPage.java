/*
 * Creates a new post in a channel or edits an existing one. A new post needs only a channel id;
 * editing takes a post and reads its channel id. createRequestCallBack POSTs to the channel when
 * no post is held and PUTs to the post's id otherwise. The text limit is fixed.
 */
package com.jalladex.view.page.community.wall.editor;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jalladex.androidutils.UiUtils;
import com.jalladex.controller.service.events.AnalyticsContext;
import com.jalladex.studentlifemobileapi.resource.ChannelPost;
import com.jalladex.studentlifemobileapi.resource.request.callback.AbstractRequestCallBack;
import com.jalladex.studentlifemobileapi.resource.request.edit.post.callback.PostRequestCallBack;
import com.jalladex.studentlifemobileapi.resource.request.edit.put.callback.PutRequestCallBack;
import com.jalladex.studentlifemobileapi.resource.subresource.WallImage;
import com.jalladex.view.MainViewController;
import com.readyeducation.vistacollege.R;

import java.util.List;

public final class NewChannelPostPage extends PostComposerPage {
	private final int channelId;
	/**
	 * Null for a new post; when set, it selects PUT over POST and the prefilled edit screen.
	 */
	@Nullable
	private final ChannelPost channelPost;
	
	public NewChannelPostPage(MainViewController mainController, int channelId) {
		this(mainController, channelId, null);
	}
	private NewChannelPostPage(MainViewController mainController, int channelId, @Nullable ChannelPost channelPost) {
		super(mainController);
		
		this.channelId = channelId;
		this.channelPost = channelPost;
	}
	
	/**
	 * The channel id is taken from the post, so both modes carry one.
	 */
	public NewChannelPostPage(MainViewController mainController, @NonNull ChannelPost channelPost) {
		this(mainController, channelPost.channel_id, channelPost);
	}
	
	@NonNull
	private AbstractRequestCallBack<?> newChannelPostRequest(int channelId, String message, List<String> imagesUrls) {
		PostRequestCallBack<ChannelPost> callBack = new PostRequestCallBack<>();
		controller.getApiManager().postChannelPost(channelId, message, imagesUrls, callBack);
		return callBack;
	}
	
	@NonNull
	private AbstractRequestCallBack<?> editChannelPostRequest(int postId, String message, List<String> imagesUrls) {
		PutRequestCallBack<ChannelPost> callBack = new PutRequestCallBack<>();
		controller.getApiManager().putChannelPost(postId, message, imagesUrls, callBack);
		return callBack;
	}

	@Override
	protected Integer getMaxLength() {
		// Installs a 750-character input filter and makes sendMessage reject anything longer.
		return 750;
	}

	@NonNull
	@Override
	protected AbstractRequestCallBack<?> createRequestCallBack() {
		String message = getComposer().getText();
		// When editing, channelId is not sent; only the post id identifies the target.
		return channelPost == null ? newChannelPostRequest(channelId, message, getComposer().getImageUrls())
				: editChannelPostRequest(channelPost.id, message, getComposer().getImageUrls());
	}
	
	@NonNull
	@Override
	public AnalyticsContext getAnalyticsCurrentContext() {
		return AnalyticsContext.NEW_CHANNEL_POST;
	}
	
	@Override
	public void initComponents(View subPageRootView) {
		// The composer is created by the superclass, so filling it in has to come after this call.
		super.initComponents(subPageRootView);
		
		// A new post starts with an empty field; an edit takes its title, text and images from the
		// post.
		if (channelPost == null) {
			setTitleComponentText(R.string.new_message);
		}
		else {
			setTitleComponentText(R.string.edit_post);
			
			UiUtils.setTextAndSelect(getComposer().textField, channelPost.message);
			getComposer().setImageUrls(WallImage.getImagesUrl(channelPost.image_list));
		}
	}
}
