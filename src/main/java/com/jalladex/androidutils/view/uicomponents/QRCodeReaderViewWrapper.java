/*
 * Manages one camera QR reader at a time. start first tears down whatever was shown before. It
 * then either shows an error panel, when camera permission is missing, or adds a BarcodeView with
 * an optional hint along the bottom and begins continuous decoding. readerView records the live
 * BarcodeView; stop pauses it and clears the field. A camera error only acts when it comes from
 * the view still recorded there. The error panel's retry button hands the caller a Runnable that
 * calls start again with the same activity and callbacks.
 */
package com.jalladex.androidutils.view.uicomponents;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.google.zxing.BarcodeFormat;
import com.jalladex.androidutils.ResourceIds;
import com.jalladex.androidutils.UiUtils;
import com.jalladex.androidutils.view.actions.ActionCallback;
import com.jalladex.androidutils.view.actions.ClickAction;
import com.jalladex.utils.cache.resolve.value.model.IntProvider;
import com.journeyapps.barcodescanner.BarcodeCallback;
import com.journeyapps.barcodescanner.BarcodeResult;
import com.journeyapps.barcodescanner.BarcodeView;
import com.journeyapps.barcodescanner.CameraPreview;
import com.journeyapps.barcodescanner.DefaultDecoderFactory;

import java.util.Collections;

/**
 * Holds a camera QR code reader: {@link #start} opens the camera and reports each code read, {@link #stop} closes it.
 * When the camera cannot be used (no permission, camera error), an error message with a retry button shows instead.
 */
public class QRCodeReaderViewWrapper extends FrameLayout {

    /**
     * Supplies the texts and reactions for one start call. Retries and the error panel built after
     * a camera error reuse the same instance.
     */
    public static abstract class ReaderCallbacks {
        protected abstract String getRetryLabel();

        /**
         * Called when the user taps retry; run retryAction to start the reader again (e.g. once permission is given).
         */
        protected abstract void onRetry(@NonNull Runnable retryAction);

        protected abstract void onScanned(String value);

        /**
         * A hint shown over the camera picture, or null for none.
         */
        @Nullable
        protected abstract String getHint();

        protected abstract String getErrorMessage();

        /**
         * Given to the retry button's ClickAction.
         */
        protected abstract IntProvider getAnalyticsAction();
    }

    /**
     * The reader currently running, or null when stopped or when the error panel is shown.
     */
    @Nullable private BarcodeView readerView;

    public QRCodeReaderViewWrapper(Context context) {
        super(context);
    }

    public QRCodeReaderViewWrapper(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void start(@NonNull final Activity activity, @NonNull final ReaderCallbacks callbacks) {
        // Stopping and clearing first lets start be called again, for example by retry, without
        // leaving an older camera view or error panel behind.
        stop();
        removeAllViews();

        // Permission is only checked here, never requested. When it is missing, the caller learns
        // of it through the error panel and its retry.
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            showError(activity, callbacks);
            return;
        }

        final BarcodeView barcodeView = new BarcodeView(activity);
        // Decoding is limited to QR codes, so other barcode types in view are ignored.
        barcodeView.setDecoderFactory(new DefaultDecoderFactory(Collections.singletonList(BarcodeFormat.QR_CODE)));
        barcodeView.addStateListener(new CameraPreview.StateListener() {
            @Override public void previewSized() {}

            @Override public void previewStarted() {}

            @Override public void previewStopped() {}

            @Override
            public void cameraError(Exception error) {
                // The error handling is posted to this view's message queue, so the view changes
                // run there rather than inside the camera callback.
                post(new Runnable() {
                    @Override
                    public void run() {
                        // Skips errors from a reader that has since been stopped or replaced by a
                        // later start; acting on them would tear down the newer reader.
                        if (readerView == barcodeView) {
                            stop();
                            removeAllViews();
                            showError(activity, callbacks);
                        }
                    }
                });
            }

            @Override public void cameraClosed() {}
        });
        // Added before the hint, so the hint is drawn on top of the camera picture.
        addView(barcodeView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        final String hint = callbacks.getHint();
        if (hint != null) {
            final TextView hintView = new TextView(activity);
            hintView.setText(hint);
            hintView.setTextColor(UiUtils.getColorRes(activity, ResourceIds.ColorIds.white));
            hintView.setGravity(Gravity.CENTER);
            final int padding = (int) UiUtils.dpToPx(activity, 16);
            hintView.setPadding(padding, padding, padding, padding);
            addView(hintView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        }

        // onScanned can be called many times until stop, once for each successful decode,
        // including repeats of the same code.
        barcodeView.decodeContinuous(new BarcodeCallback() {
            @Override
            public void barcodeResult(BarcodeResult result) {
                callbacks.onScanned(result.getText());
            }
        });
        // Recorded before resume, so the identity check in cameraError matches this view.
        readerView = barcodeView;
        barcodeView.resume();
    }

    public void stop() {
        if (readerView != null) {
            // pause stops the camera preview while the view stays in the layout. Calling stop when
            // nothing is running does nothing.
            readerView.pause();
            readerView = null;
        }
    }

    /**
     * Builds a fresh error panel each time. Callers clear the old children first, so only one
     * panel shows.
     */
    private void showError(@NonNull final Activity activity, @NonNull final ReaderCallbacks callbacks) {
        final LinearLayout errorContainer = new LinearLayout(activity);
        errorContainer.setOrientation(LinearLayout.VERTICAL);
        errorContainer.setGravity(Gravity.CENTER);
        final int padding = (int) UiUtils.dpToPx(activity, 24);
        errorContainer.setPadding(padding, padding, padding, padding);

        final TextView messageView = new TextView(activity);
        messageView.setText(callbacks.getErrorMessage());
        messageView.setGravity(Gravity.CENTER);
        messageView.setTextColor(UiUtils.getColorRes(activity, ResourceIds.ColorIds.dark_gray3));
        errorContainer.addView(messageView, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        final REButton retryButton = new REButton(activity);
        retryButton.setText(callbacks.getRetryLabel());
        retryButton.setOnClickListener(new ClickAction(callbacks.getAnalyticsAction()) {
            @Override
            public void onClickImpl(View clickedView, @NonNull ActionCallback callback) {
                // Retry does not restart by itself. The caller decides when to run the Runnable,
                // for example after asking for the camera permission.
                callbacks.onRetry(new Runnable() {
                    @Override
                    public void run() {
                        start(activity, callbacks);
                    }
                });
                callback.performDefault();
            }
        });
        final LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        buttonParams.topMargin = (int) UiUtils.dpToPx(activity, 16);
        errorContainer.addView(retryButton, buttonParams);

        addView(errorContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }
}
