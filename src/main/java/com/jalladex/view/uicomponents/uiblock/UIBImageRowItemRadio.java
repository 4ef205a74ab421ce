/*
 * Combines an image row item and a radio button into one block by nesting a params object for
 * each. The outer Params setters forward to the nested params. applyParams hands each nested
 * params to its child view found in initView, so all of this block's own state lives in those two
 * nested objects.
 */
package com.jalladex.view.uicomponents.uiblock;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jalladex.androidutils.ImageLoader.ImageSource;
import com.readyeducation.vistacollege.R;

public class UIBImageRowItemRadio extends AbstractUIB<UIBImageRowItemRadio.Params> {

    public static final class Params extends AbstractUIBParams<UIBImageRowItemRadio> {
        /**
         * Created once in the constructor and final, so every setter changes the same nested
         * objects.
         */
        @NonNull final UIBImageRowItem.Params imageRowItemParams;
        @NonNull final UIBRadioButton.Params radioButtonParams;

        public Params(@NonNull Context context) {
            super(context);
            // The outer block gets a white background while the inner row is made transparent, so
            // only one white layer shows behind both children.
            setBackgroundColor(Color.WHITE);
            imageRowItemParams = new UIBImageRowItem.Params(context);
            imageRowItemParams.setBackgroundColor(Color.TRANSPARENT);
            radioButtonParams = new UIBRadioButton.Params(context);
        }

        public Params setImage(@Nullable ImageSource imgParams) {
            imageRowItemParams.setImage(imgParams);
            return this;
        }
        public Params setSelected(boolean selected) {
            radioButtonParams.setSelected(selected);
            return this;
        }
        public Params setTargetImageDimensionDip(@Nullable Integer imageDimensionDip) {
            imageRowItemParams.setTargetImageDimensionDip(imageDimensionDip);
            return this;
        }
        public Params setTitle(@Nullable String title) {
            imageRowItemParams.setTitle(title);
            return this;
        }
    }

    private UIBVImageRowItem mImageRowItem;
    private UIBVRadioButton mRadioButton;

    UIBImageRowItemRadio(@NonNull Context context) throws Throwable {
        super(context);
    }

    @Override
    protected void applyParams(@NonNull Params params) {
        // Base params are applied before the two child views receive their nested params.
        super.applyParams(params);

        mImageRowItem.setParams(params.imageRowItemParams);
        mRadioButton.setParams(params.radioButtonParams);
    }

    @Override protected int getLayoutResId() {
        return R.layout.component_ui_block_list_item_rounded_image_radio;
    }

    @Override
    protected void initView(View inflatedView) {
        mImageRowItem = inflatedView.findViewById(R.id.component_ui_block_list_item_rounded_image_radio_base);
        mRadioButton = inflatedView.findViewById(R.id.component_ui_block_list_item_rounded_image_radio_button);
    }

}
