/*
 * Deletes a social group thread comment through the shared WallItemDeleter flow, passing the list
 * position kept by PositionedWallItemDeleter along with the comment id to the API manager.
 */
package com.jalladex.view.page.community.wall.interaction;

import androidx.annotation.NonNull;

import com.jalladex.controller.MainController;
import com.jalladex.studentlifemobileapi.resource.SocialGroupComment;
import com.jalladex.studentlifemobileapi.resource.request.edit.delete.callback.DeleteRequestCallBack;

public class SocialGroupCommentDeleter extends PositionedWallItemDeleter<SocialGroupComment> {

    public SocialGroupCommentDeleter(@NonNull MainController controller, @NonNull SocialGroupComment resource,
            int position) {
        super(controller, resource, position);
    }

    @Override
    protected int getResourceId(@NonNull SocialGroupComment resource) {
        return resource.id;
    }

    @Override
    protected void deleteOnServer(int id, DeleteRequestCallBack<SocialGroupComment> backCall) {
        // The argument order is position, then id, then the callback that deleteItem builds.
        controller.getApiManager().deleteSocialGroupThreadComment(position, id, backCall);
    }

}
