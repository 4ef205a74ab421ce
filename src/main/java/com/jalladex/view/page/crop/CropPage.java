/*
 * Subclasses supply onCropped, which receives the cut bitmap. The image view is sized to a square
 * and set to center crop, so the frame shows the centered square of the picture, which is the same
 * region cut on validate.
 */
package com.jalladex.view.page.crop;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.jalladex.androidutils.view.actions.ActionCallback;
import com.jalladex.controller.service.events.AnalyticsContext;
import com.jalladex.view.MainViewController;
import com.jalladex.view.page.ClosableSubPage;
import com.readyeducation.vistacollege.R;

/**
 * Shows a picked picture in a square frame; validating gives the square part of the picture shown in the frame.
 */
public abstract class CropPage extends ClosableSubPage {
    
    @NonNull private final Bitmap bitmap;
    
    public CropPage(@NonNull MainViewController mainView, @NonNull Bitmap bitmap) {
        super(mainView);
        this.bitmap = bitmap;
    }
    
    protected abstract void onCropped(Bitmap bitmap);
    
    @Override
    @NonNull
    public AnalyticsContext getAnalyticsCurrentContext() { return AnalyticsContext.IMAGE_FULL_SCREEN; }
    
    @Override
    protected int getLayoutID() { return R.layout.subpage_crop; }
    
    @Override
    public boolean isFullScreen() { return true; }
    
    @Override
    protected void initComponents(View view) {
        ImageView imageView = view.findViewById(R.id.subpage_crop_imageview);
        // the frame is a square as wide as the screen
        int side = controller.getActivity().getResources().getDisplayMetrics().widthPixels;
        imageView.getLayoutParams().width = side;
        imageView.getLayoutParams().height = side;
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imageView.setImageBitmap(bitmap);
    }
    
    @Override
    protected void actionValidateButton(@NonNull ActionCallback actionCallback) {
        // Example: a 1200x800 picture gives size 800 and offsets 200 and 0. Odd differences round
        // down, so a picture 1201 wide also starts at 200.
        int size = Math.min(bitmap.getWidth(), bitmap.getHeight());
        Bitmap cropped = Bitmap.createBitmap(bitmap, (bitmap.getWidth() - size) / 2, (bitmap.getHeight() - size) / 2, size, size);
        // closeSubPage is called before onCropped, so a subclass handles the result after the
        // close has already been requested.
        closeSubPage();
        onCropped(cropped);
        actionCallback.performDefault();
    }
}
