/*
 * Gives the wall an optimistic like toggle. Calling like flips the item's like state and count on
 * the UI thread and refreshes the adapter, sends the like through the subclass's sendLike, and
 * restores the saved values if the server does not answer TRUE. Subclasses only map the like state
 * and count onto their resource and choose the endpoint. The saved fields are shared by every call
 * on one instance, so they always hold the snapshot taken by the latest toggle.
 */
package com.jalladex.view.page.community.wall.interaction;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.UiThread;

import com.jalladex.controller.MainController;
import com.jalladex.studentlifemobileapi.resource.AbstractResource;
import com.jalladex.utils.NonNullResultCallback;
import com.jalladex.view.page.community.wall.adapter.WallPostListAdapter;

public abstract class WallItemLikeToggler<T extends AbstractResource> {

    @NonNull
    final MainController controller;
    @NonNull
    final T resource;

    /**
     * Snapshot written by toggleLike so that revertLike can restore the state from before the
     * toggle.
     */
    private int savedUserLike = 0;
    private int savedLikes = 0;
    /**
     * True when the latest toggle turned the like on; like reads it to choose between sending TRUE
     * and null.
     */
    private boolean pendingLike = false;

    WallItemLikeToggler(@NonNull MainController controller, @NonNull T resource) {
        this.controller = controller;
        this.resource = resource;
    }
    
    
    abstract int getUserLikeState();
    abstract void setUserLikeState(int like);
    abstract void sendLike(@Nullable Boolean like, @NonNull NonNullResultCallback<Boolean> callBack);
    abstract int getLikeCount();
    abstract void setLikeCount(int like);
    
    /**
     * Must be called on UI thread!
     */
    @UiThread
    private void toggleLike() {
        savedUserLike = getUserLikeState();
        savedLikes = getLikeCount();

        final int newUserLike;
        final int likeIncrement;
        // Any value below 1, negatives included, counts as not liked. Example: state 0 with 5
        // likes becomes state 1 with 6 likes, and state 1 with 6 likes becomes state 0 with 5
        // likes.
        if (savedUserLike < 1) {
            newUserLike = 1;
            likeIncrement = 1;
        } else {
            newUserLike = 0;
            likeIncrement = -1;
        }
        int newLikes = savedLikes + likeIncrement;

        setUserLikeState(newUserLike);
        setLikeCount(newLikes);

        pendingLike = likeIncrement == 1;
    }

    /**
     * Must be called on UI thread!
     */
    @UiThread
    private void revertLike() {
        // Restores both values exactly as saved, without recomputing them from the current count.
        setUserLikeState(savedUserLike);
        setLikeCount(savedLikes);
    }
    
    
    public final void like(@NonNull WallPostListAdapter adapter) {
        
        // toggleLike is marked @UiThread, so it is posted with runOnUiThread together with the
        // adapter refresh that shows the new count.
        controller.getActivity().runOnUiThread(new Runnable() {

            @Override
            public void run() {
                toggleLike();
                adapter.notifyDataSetChanged();
            }
        });
        
        // Revert the Like if the back call is not successful.
        sendLike(pendingLike ? Boolean.TRUE : null, new NonNullResultCallback<Boolean>() {

            @Override
            public void result(@NonNull Boolean liked) {
                if (!Boolean.TRUE.equals(liked)) {
                    controller.getActivity().runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            revertLike();
                            adapter.notifyDataSetChanged();
                        }
                    });
                }
            }
        });
    }
}
