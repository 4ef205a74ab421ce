/*
 * Deletes a social group thread by giving its id to the shared WallItemDeleter flow; no list
 * position is kept, so the API manager receives only the thread id and the callback.
 */
package com.jalladex.view.page.community.wall.interaction;

import androidx.annotation.NonNull;

import com.jalladex.controller.MainController;
import com.jalladex.studentlifemobileapi.resource.SocialGroupThread;
import com.jalladex.studentlifemobileapi.resource.request.edit.delete.callback.DeleteRequestCallBack;

public class SocialGroupThreadDeleter extends WallItemDeleter<SocialGroupThread> {

    public SocialGroupThreadDeleter(@NonNull MainController controller, @NonNull SocialGroupThread resource) {
        super(controller, resource);
    }

    @Override
    protected int getResourceId(@NonNull SocialGroupThread resource) {
        return resource.id;
    }

    @Override
    protected void deleteOnServer(int thread_id, DeleteRequestCallBack<SocialGroupThread> backCall) {
        controller.getApiManager().deleteSocialGroupThread(thread_id, backCall);
    }

}
