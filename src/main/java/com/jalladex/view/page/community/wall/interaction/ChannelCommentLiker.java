/*
 * Adapts a channel comment, which stores its like as a boolean behind accessors, to the integer
 * like state that WallItemLikeToggler flips.
 */
package com.jalladex.view.page.community.wall.interaction;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jalladex.controller.MainController;
import com.jalladex.studentlifemobileapi.resource.ChannelComment;
import com.jalladex.utils.NonNullResultCallback;

public class ChannelCommentLiker extends WallItemLikeToggler<ChannelComment> {

    public ChannelCommentLiker(@NonNull MainController controller, @NonNull ChannelComment resource) {
        super(controller, resource);
    }

    @Override
    int getUserLikeState() {
        // Liked maps to 1 and not liked to 0, so the toggler's below-1 test picks the right
        // branch.
        return resource.hasCurrentUserLiked() ? 1 : 0;
    }

    @Override
    void setUserLikeState(int like) {
        // Any positive value counts as liked; 0 or below clears the flag.
        resource.setHasCurrentUserLiked(like > 0);
    }

    @Override
    void sendLike(@Nullable Boolean like, @NonNull NonNullResultCallback<Boolean> callBack) {
        // The API takes a plain boolean, so a null like becomes false here.
        controller.getApiManager().likeChannelContent(resource.id, Boolean.TRUE.equals(like), callBack);
    }

    @Override
    int getLikeCount() {
        return resource.getLikesCount();
    }

    @Override
    void setLikeCount(int like) {
        resource.setLikesCount(like);
    }

}
