/*
 * Deletes a channel comment through the shared WallItemDeleter flow, sending the comment id and
 * the list position kept by PositionedWallItemDeleter to the API manager.
 */
package com.jalladex.view.page.community.wall.interaction;

import androidx.annotation.NonNull;

import com.jalladex.controller.MainController;
import com.jalladex.studentlifemobileapi.resource.ChannelComment;
import com.jalladex.studentlifemobileapi.resource.request.edit.delete.callback.DeleteRequestCallBack;

public class ChannelCommentDeleter extends PositionedWallItemDeleter<ChannelComment> {

    public ChannelCommentDeleter(@NonNull MainController controller, @NonNull ChannelComment resource,
            int position) {
        super(controller, resource, position);
    }

    @Override
    protected int getResourceId(@NonNull ChannelComment resource) {
        return resource.id;
    }

    @Override
    protected void deleteOnServer(int id, DeleteRequestCallBack<ChannelComment> backCall) {
        // Uses the same argument order as the other positioned deleters: position, then id, then
        // the callback from deleteItem.
        controller.getApiManager().deleteChannelComment(position, id, backCall);
    }

}
