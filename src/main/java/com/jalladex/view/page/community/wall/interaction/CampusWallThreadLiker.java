/*
 * Connects WallItemLikeToggler to a campus wall thread, using the thread's public user_like and
 * likes fields as the like state and count and sending the like to the thread like endpoint keyed
 * by the thread id.
 */
package com.jalladex.view.page.community.wall.interaction;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jalladex.controller.MainController;
import com.jalladex.studentlifemobileapi.resource.CampusWallThread;
import com.jalladex.utils.NonNullResultCallback;

public class CampusWallThreadLiker extends WallItemLikeToggler<CampusWallThread> {

    public CampusWallThreadLiker(@NonNull MainController controller, @NonNull CampusWallThread resource) {
        super(controller, resource);
    }
    
    
    @Override
    int getUserLikeState() {
        return resource.user_like;
    }

    @Override
    void setUserLikeState(int like) {
        resource.user_like = like;
    }

    @Override
    void sendLike(@Nullable Boolean like, @NonNull NonNullResultCallback<Boolean> callBack) {
        // A null like is forwarded as null; the toggler passes null whenever it is not sending a
        // like.
        controller.getApiManager().putCampusWallThreadLike(resource.id, like, callBack);
    }

    @Override
    int getLikeCount() {
        return resource.likes;
    }

    @Override
    void setLikeCount(int like) {
        resource.likes = like;
    }
    
}
