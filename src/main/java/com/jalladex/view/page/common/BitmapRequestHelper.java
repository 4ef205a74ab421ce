/*
 * Ties a photo-choice dialog request to the thumbnail that later comes back through a page's
 * activity results. The constructor registers one listener on the page. Each showBitmapDialog call
 * records a request ID and callback, then asks the controller to show the dialog. The listener
 * passes a thumbnail to the stored callback only when the result code equals the latest recorded
 * ID, so a newer call replaces the earlier request and only the newest one is answered.
 */
package com.jalladex.view.page.common;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jalladex.androidutils.UiUtils;
import com.jalladex.controller.MainController;
import com.jalladex.controller.mainactivity.listener.EmptyActivityListener;
import com.jalladex.controller.mainactivity.listener.ActivityListener.ActivityResult;
import com.jalladex.utils.NonNullResultCallback;
import com.jalladex.view.MainViewController;
import com.jalladex.view.page.BasePage;

/**
 * Helper class that calls back with the thumbnail received by the given BasePage's activity listener
 * when the result matches the last request ID.
 */
public class BitmapRequestHelper {

    @Nullable private Integer requestId = null;
    @Nullable private NonNullResultCallback<Bitmap> pendingCallback;

    @NonNull private final MainController controller;

    public BitmapRequestHelper(@NonNull final MainViewController host, @NonNull final BasePage requestPage) {
        this.controller = host.getController();

        requestPage.addActivityListener(new EmptyActivityListener() {
            @Override public void onResult(@NonNull final ActivityResult activityResult) {
                // The field is read once into a local so the null check and the comparison below
                // see the same value; null means no dialog has been shown yet.
                final Integer requestId0 = requestId;
                if (requestId0 == null) return;

                // The result code is matched against the stored request ID. For example, after
                // showBitmapDialog with ID 7, a result with code 7 passes and a result with code 3
                // is ignored.
                if (activityResult.resultCode != requestId0) return;
                // Matching results that carry no thumbnail are dropped without calling back.
                if (activityResult.thumbnail == null) return;

                NonNullResultCallback.result(pendingCallback, activityResult.thumbnail);
            }
        });
    }

    public void showBitmapDialog(final UiUtils.ChoiceDialogBuilder dialog, final int requestId,
                                    final boolean scale, @Nullable final NonNullResultCallback<Bitmap> onCompletion) {
        // The ID and callback are stored before the dialog is shown, so a result for this request
        // finds them already in place.
        this.requestId = requestId;
        this.pendingCallback = onCompletion;
        controller.showPhotoChoiceDialog(dialog, requestId, scale);
    }
}
