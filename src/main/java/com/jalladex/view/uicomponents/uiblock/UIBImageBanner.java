/*
 * Shows a web image banner with an optional title overlay; tapping it opens the image full screen.
 * applyParams hides the whole block when there is no image URL. Otherwise it shows or hides the
 * title and loads the image. A layout listener set up in initView keeps the image height tied to
 * its measured width.
 */
package com.jalladex.view.uicomponents.uiblock;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jalladex.androidutils.ImageLoader.ImageSource;
import com.jalladex.androidutils.view.actions.ActionCallback;
import com.jalladex.androidutils.view.actions.ClickAction;
import com.jalladex.androidutils.view.uicomponents.webimageview.WebImageView;
import com.jalladex.controller.MainController;
import com.jalladex.controller.service.events.AnalyticsAction;
import com.jalladex.utils.CommonUtils;
import com.jalladex.view.MainViewController;
import com.jalladex.view.page.common.FullImagePage;
import com.readyeducation.vistacollege.R;

public class UIBImageBanner  extends AbstractUIB<UIBImageBanner.Params> {

    public static final class Params extends AbstractUIBParams<UIBImageBanner> {

        @Nullable private String titleText = null;
        @Nullable private String imageUrl = null;

        public Params(@NonNull Context context) {
            super(context);
        }

        public Params setTitleText(@Nullable String titleText) {
            this.titleText = titleText;
            return this;
        }
        public Params setImageUrl(@Nullable String imageUrl) {
            this.imageUrl = imageUrl;
            return this;
        }
    }

    private WebImageView bannerImageView;

    private View titleContainer;
    private TextView titleTextView;

    /**
     * The width used for the last height change. Starting at 0 means no height is set while the
     * view still measures zero wide.
     */
    private int lastMeasuredWidth = 0;

    UIBImageBanner(@NonNull Context context) throws Throwable {
        super(context);
    }

    //Keeps the banner at a fixed 1.8 width-to-height ratio.
    private void recomputeImageHeight() {
        int width = bannerImageView.getMeasuredWidth();
        // Changing the layout params triggers another layout pass and another call here; this
        // check ends that cycle once the width no longer changes.
        if (lastMeasuredWidth == width) { return; }

        ViewGroup.LayoutParams lp = bannerImageView.getLayoutParams();
        // The width is not recorded when there are no layout params, so the next layout retries.
        if (lp == null) { return; }

        lastMeasuredWidth = width;

        // For example, a width of 1000 gives 1000 / 1.8 = 555.6, rounded up to 556 pixels; a width
        // of 1080 gives exactly 600.
        lp.height = (int) Math.ceil(width / 1.8f);
        bannerImageView.setLayoutParams(lp);
    }

    /**
     * The params are final so the click action below can capture them.
     */
    @Override protected void applyParams(@NonNull final Params _params) {
        View inflatedView = getInflatedView();

        if (CommonUtils.isEmpty(_params.imageUrl)) {
            inflatedView.setVisibility(View.GONE);
            return;
        } else {
            inflatedView.setVisibility(View.VISIBLE);
        }

        if (CommonUtils.isEmpty(_params.titleText)) {
            titleContainer.setVisibility(View.GONE);
        } else {
            titleContainer.setVisibility(View.VISIBLE);
            titleTextView.setText(_params.titleText);
        }

        bannerImageView.setImage(new ImageSource(_params.imageUrl));

        setOnClickListener(new ClickAction(AnalyticsAction.IMAGE_FULLSCREEN_CLICK) {
            @Override public void onClickImpl(View v, @NonNull ActionCallback callback) {
                MainController c = MainController.fromContext(UIBImageBanner.this.context);
                // Without a MainController for this context, the tap does nothing and
                // performDefault is not called.
                if (c == null) { return; }

                MainViewController pageStack = c.getPageStack();
                // Gives the page stack a full-image page for the same URL through replaceTopPage,
                // then lets the default click handling run.
                pageStack.replaceTopPage(new FullImagePage(pageStack, _params.imageUrl));
                callback.performDefault();
            }
        });
    }

    @Override protected int getLayoutResId() {
        return R.layout.component_ui_block_image_banner;
    }

    @Override protected void initView(View inflatedView) {
        bannerImageView = inflatedView.findViewById(R.id.component_ui_block_image_banner_imageview);

        titleContainer = inflatedView.findViewById(R.id.component_ui_block_image_banner_text_container);
        titleTextView = inflatedView.findViewById(R.id.component_ui_block_image_banner_text_textview);

        bannerImageView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                recomputeImageHeight();
            }
        });
    }

}
