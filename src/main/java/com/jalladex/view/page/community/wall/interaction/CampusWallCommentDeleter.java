/*
 * Deletes a campus wall comment by giving the shared WallItemDeleter flow the comment id, then
 * sending the request through the API manager together with the list position kept by
 * PositionedWallItemDeleter.
 */
package com.jalladex.view.page.community.wall.interaction;

import androidx.annotation.NonNull;

import com.jalladex.controller.MainController;
import com.jalladex.studentlifemobileapi.resource.CampusWallComment;
import com.jalladex.studentlifemobileapi.resource.request.edit.delete.callback.DeleteRequestCallBack;

public class CampusWallCommentDeleter extends PositionedWallItemDeleter<CampusWallComment> {

    public CampusWallCommentDeleter(@NonNull MainController controller, @NonNull CampusWallComment resource, int position) {
        super(controller, resource, position);
    }

    @Override
    protected int getResourceId(@NonNull CampusWallComment resource) {
        return resource.id;
    }

    @Override
    protected void deleteOnServer(int comment_id, DeleteRequestCallBack<CampusWallComment> backCall) {
        // The position stored at construction goes first, then the id, then the callback that
        // deleteItem builds.
        controller.getApiManager().deleteCampusWallComment(position, comment_id, backCall);
    }
    
}
