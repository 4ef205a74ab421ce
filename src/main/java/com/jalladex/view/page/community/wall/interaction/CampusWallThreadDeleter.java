/*
 * Deletes a campus wall thread by feeding its id into the shared WallItemDeleter flow; unlike the
 * comment deleters, it keeps no list position, so only the thread id and the callback go to the
 * API manager.
 */
package com.jalladex.view.page.community.wall.interaction;

import androidx.annotation.NonNull;

import com.jalladex.controller.MainController;
import com.jalladex.studentlifemobileapi.resource.CampusWallThread;
import com.jalladex.studentlifemobileapi.resource.request.edit.delete.callback.DeleteRequestCallBack;

public class CampusWallThreadDeleter extends WallItemDeleter<CampusWallThread> {

    public CampusWallThreadDeleter(@NonNull MainController controller, @NonNull CampusWallThread resource) {
        super(controller, resource);
    }
    
    @Override
    protected int getResourceId(@NonNull CampusWallThread resource) {
        return resource.id;
    }

    @Override
    protected void deleteOnServer(int thread_id, DeleteRequestCallBack<CampusWallThread> backCall) {
        controller.getApiManager().deleteCampusWallThread(thread_id, backCall);
    }
    
}
