/*
 * Answers a pending friend request with a given user through two chained API calls. The first call
 * fetches the requests with that user, and the second accepts or declines the first one found. The
 * outcome goes to the optional callback as a boolean: false when no request exists, otherwise
 * whether the answer returned code 200.
 */
package com.jalladex.view.page.chat;

import androidx.annotation.Nullable;

import com.jalladex.controller.MainController;
import com.jalladex.studentlifemobileapi.resource.FriendRequest;
import com.jalladex.studentlifemobileapi.resource.PlainTextResource;
import com.jalladex.studentlifemobileapi.resource.ResourcesListResource;
import com.jalladex.studentlifemobileapi.resource.request.edit.put.callback.PutRequestCallBack;
import com.jalladex.studentlifemobileapi.resource.request.get.callback.GetRequestCallBack;
import com.jalladex.utils.NonNullResultCallback;

class FriendRequestResponder {

    static void respondToFriendRequest(final MainController controller, final int returnFriendID, final boolean accept, @Nullable final NonNullResultCallback<Boolean> callback) {
        controller.getApiManager().getFriendRequestsWithUser(returnFriendID, new GetRequestCallBack() {

            protected void onFriendRequestsLoaded(@Nullable final ResourcesListResource<FriendRequest> friendRequests) {
                // A failed fetch (null) and an empty list are both reported as false, and no
                // answer is sent.
                if (friendRequests == null || friendRequests.resourcesList.isEmpty()) {
                    NonNullResultCallback.result(callback, false);
                    return;
                }

                // Only the first request in the list is answered.
                final int friendRequestId = friendRequests.resourcesList.get(0).id;

                controller.getApiManager().answerFriendRequest(friendRequestId, accept, new PutRequestCallBack() {
                    public void onResponse(@Nullable final PlainTextResource plainTextResource, final int errorCode, final String explanation) {
                        // Success means exactly 200; any other code, including other 2xx codes,
                        // reports false.
                        NonNullResultCallback.result(callback, errorCode == 200);
                    }

                    @Override
                    public void requestResult(final Object result, final int errorCode, final String explanation) {
                        // The untyped result is cast and passed to the typed handler.
                        onResponse((PlainTextResource) result, errorCode, explanation);
                    }
                });
            }

            @Override
            protected void requestResult(final Object result) {
                // Unchecked cast of the generic result into the typed list handler.
                onFriendRequestsLoaded((ResourcesListResource<FriendRequest>) result);
            }
        });
    }

}
