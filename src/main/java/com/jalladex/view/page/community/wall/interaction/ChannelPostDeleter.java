/*
 * Deletes a channel post by passing its id into the shared WallItemDeleter flow; like the thread
 * deleters, it keeps no list position, so the API call receives only the post id and the callback.
 */
package com.jalladex.view.page.community.wall.interaction;

import androidx.annotation.NonNull;

import com.jalladex.controller.MainController;
import com.jalladex.studentlifemobileapi.resource.ChannelPost;
import com.jalladex.studentlifemobileapi.resource.request.edit.delete.callback.DeleteRequestCallBack;

public class ChannelPostDeleter extends WallItemDeleter<ChannelPost> {

    public ChannelPostDeleter(@NonNull MainController controller, @NonNull ChannelPost resource) {
        super(controller, resource);
    }

    @Override
    protected int getResourceId(@NonNull ChannelPost resource) {
        return resource.id;
    }

    @Override
    protected void deleteOnServer(int channelPostId, DeleteRequestCallBack<ChannelPost> backCall) {
        controller.getApiManager().deleteChannelPost(channelPostId, backCall);
    }

}
