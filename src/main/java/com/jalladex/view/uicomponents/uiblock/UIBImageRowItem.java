/*
 * Supplies a concrete image row item: the layout resource and the two view ids that the abstract
 * image-row base asks for, plus a Params subclass. Params adds no behaviour of its own. Every
 * override delegates to the base setter and returns this subclass's type, so chained calls keep
 * access to every setter without casts at the call site.
 */
package com.jalladex.view.uicomponents.uiblock;

import android.content.Context;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jalladex.androidutils.FontManager;
import com.jalladex.androidutils.ImageLoader.ImageSource;
import com.jalladex.utils.cache.resolve.value.model.ResolvedValue;
import com.readyeducation.vistacollege.R;

public class UIBImageRowItem extends AbstractUIBImageRowItem<UIBImageRowItem.Params> {
    /**
     * The type argument ties these params to UIBImageRowItem, the block they configure.
     */
    public static final class Params extends AbstractUIBImageRowItem.Params<UIBImageRowItem> {

        public Params(@NonNull Context context) {
            super(context);
        }

        /* The overrides below narrow the return type to this Params class for call chaining. */
        @Override public Params applyFaintTitleStyle() {
            return (Params) super.applyFaintTitleStyle();
        }

        /**
         * Takes a string resource id; the String overload below takes literal text, and both
         * accept null.
         */
        @Override public Params setDescription(@Nullable Integer descriptionResId) {
            return (Params) super.setDescription(descriptionResId);
        }
        @Override public Params setDescription(@Nullable String description) {
            return (Params) super.setDescription(description);
        }

        @Override public Params setDescriptionLinkClickActionParams(@Nullable ResolvedValue descriptionLinkClickActionParams) {
            return (Params) super.setDescriptionLinkClickActionParams(descriptionLinkClickActionParams);
        }
        @Override public Params setDescriptionMaxLines(int descriptionMaxLines) {
            return (Params) super.setDescriptionMaxLines(descriptionMaxLines);
        }

        @Override public Params setDescriptionTextLinksClickable(boolean descriptionTextLinksClickable) {
            return (Params) super.setDescriptionTextLinksClickable(descriptionTextLinksClickable);
        }

        /**
         * Calls the base setter only for its effect and returns this, so no cast of the base
         * return value is needed.
         */
        @Override public Params setDescriptionTextSizeSP(@Nullable Float descriptionTextSizeSP) {
            super.setDescriptionTextSizeSP(descriptionTextSizeSP);
            return this;
        }

        /**
         * The parameter name hasImageStrokeOutline differs from the method name, but the value is
         * passed straight through.
         */
        @Override public Params setHasImageOutline(boolean hasImageStrokeOutline) {
            return (Params) super.setHasImageOutline(hasImageStrokeOutline);
        }

        @Override public Params setImage(@Nullable ImageSource imgParams) {
            return (Params) super.setImage(imgParams);
        }

        @Override public Params setImageGravity(int imageGravity) {
            return (Params) super.setImageGravity(imageGravity);
        }

        @Override public Params setImageMarginBottomDip(@Nullable Integer imageMarginBottomDip) {
            return (Params) super.setImageMarginBottomDip(imageMarginBottomDip);
        }

        @Override public Params setImageMarginLeftDip(@Nullable Integer imageMarginLeftDip) {
            return (Params) super.setImageMarginLeftDip(imageMarginLeftDip);
        }

        @Override public Params setImageMarginRightDip(@Nullable Integer imageMarginRightDip) {
            return (Params) super.setImageMarginRightDip(imageMarginRightDip);
        }

        @Override public Params setImageMarginTopDip(@Nullable Integer imageMarginTopDip) {
            return (Params) super.setImageMarginTopDip(imageMarginTopDip);
        }

        /**
         * Marked NonNull, unlike most setters here, so a scale type must always be given.
         */
        @Override public Params setImageScaleType(@NonNull ImageView.ScaleType imageScaleType) {
            return (Params) super.setImageScaleType(imageScaleType);
        }

        /**
         * A nullable Integer, so null can be passed through to the base setter.
         */
        @Override public Params setTargetImageDimensionDip(@Nullable Integer targetImageDimensionDip) {
            return (Params) super.setTargetImageDimensionDip(targetImageDimensionDip);
        }

        /**
         * Resource-id overload of setTitle; the String overload follows.
         */
        @Override public Params setTitle(@Nullable Integer titleResId) {
            return (Params) super.setTitle(titleResId);
        }
        @Override public Params setTitle(@Nullable String title) {
            return (Params) super.setTitle(title);
        }

        @Override public Params setTitleMaxLines(int titleMaxLines) {
            return (Params) super.setTitleMaxLines(titleMaxLines);
        }

        /**
         * Like setDescriptionTextSizeSP, this returns this after calling the base setter.
         */
        @Override public Params setTitleTextSizeSP(@Nullable Float titleTextSizeSP) {
            super.setTitleTextSizeSP(titleTextSizeSP);
            return this;
        }

        @Override public Params setTitleTextStyle(@NonNull FontManager.FontStyle titleTextStyle) {
            super.setTitleTextStyle(titleTextStyle);
            return this;
        }
    }

    UIBImageRowItem(@NonNull Context context) throws Throwable {
        super(context);
    }

    /**
     * Id of the base row item view inside the layout returned by getLayoutResId.
     */
    @Override protected int getBaseRowItemUIBVResId() {
        return R.id.component_ui_block_list_item_image_base;
    }

    @Override protected int getLayoutResId() {
        return R.layout.component_ui_block_list_item_image;
    }

    /**
     * Id of the thumbnail image view within that same layout.
     */
    @Override protected int getThumbImageUIBVResId() {
        return R.id.component_ui_block_list_item_image_thumb_image;
    }
}
