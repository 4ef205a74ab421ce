/*
 * Composes a row from two child views, a thumbnail image and a base row with title and
 * description, and configures both from one Params object. Params builds one nested params object
 * for each child and forwards each setter to the right one, so callers never touch the children's
 * params directly. It also keeps the image gravity, because that value goes onto the thumbnail's
 * layout params inside its parent rather than onto the thumbnail itself. Subclasses supply the
 * layout ids of the two children: initView looks them up, and applyParams later pushes the nested
 * params into them.
 */
package com.jalladex.view.uicomponents.uiblock;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jalladex.androidutils.FontManager;
import com.jalladex.androidutils.ImageLoader;
import com.jalladex.utils.cache.resolve.value.model.ResolvedValue;

public abstract class AbstractUIBImageRowItem<P extends AbstractUIBImageRowItem.Params> extends AbstractUIB<P> {
    
    /**
     * Both child views stay null until initView resolves them, so applyParams depends on initView
     * having run first or it fails on the first dereference.
     */
    private UIBVThumbImage          thumbImage;
    private UIBVBaseRowItem         baseRowItem;
    
    ////////////////////////////////////////////////////////////////////////////
    
    AbstractUIBImageRowItem(@NonNull Context context) throws Throwable{
        super(context);
        
    }
    
    ////////////////////////////////////////////////////////////////////////////
    
    public static class Params<B extends AbstractUIBImageRowItem> extends AbstractUIBParams<B> {
        
        /**
         * Receives every image-related setter below: image source, margins, scale type, target
         * dimension, rounding and outline.
         */
        @NonNull
        final UIBThumbImage.Params thumbImageParams;
        
        /**
         * Receives every text-related setter: title, description, line limits, text sizes, font
         * style and description link handling.
         */
        @NonNull
        final UIBBaseRowItem.Params baseRowItemParams;
        
        /**
         * Kept here instead of in thumbImageParams because applyParams writes it into the
         * thumbnail's layout params, which belong to the parent container.
         */
        int imageGravity =  Gravity.CENTER;
        
        /**
         * The block background is set to white first, and the two nested params objects are
         * created before any setter runs so that every forwarding setter has a target.
         */
        public Params(@NonNull Context context){
            super(context);
            setBackgroundColor(Color.WHITE);
            thumbImageParams = new UIBThumbImage.Params(context);
            baseRowItemParams = new UIBBaseRowItem.Params(context);
            // A transparent base row lets the white block background show through behind the text
            // instead of painting a second layer over it.
            baseRowItemParams.setBackgroundColor(Color.TRANSPARENT);
            baseRowItemParams.setMarginLeftDip(0);
            // Default margins of 0 dip left and 16 dip right; the left and right icon subclasses
            // later zero one side again for their own layouts.
            baseRowItemParams.setMarginRightDip(16);
        }
        
        /**
         * Like every setter here, it forwards to a nested object and returns this raw Params so
         * that calls can be chained.
         */
        public Params applyFaintTitleStyle() {
            baseRowItemParams.applyFaintTitleStyle();
            return this;
        }
        
        public Params setDescription(@Nullable Integer resId) {
            this.baseRowItemParams.setDescription(resId);
            return this;
        }
        
        public Params setDescription(@Nullable String text) {
            this.baseRowItemParams.setDescription(text);
            return this;
        }
        
        public Params setDescriptionLinkClickActionParams(@Nullable ResolvedValue actionParams) {
            baseRowItemParams.setDescriptionLinkClickActionParams(actionParams);
            return this;
        }
        
        public Params setDescriptionMaxLines(int descriptionMaxLines) {
            this.baseRowItemParams.setDescriptionMaxLines(descriptionMaxLines);
            return this;
        }
        
        public Params setDescriptionTextLinksClickable(boolean textLinksClickable) {
            baseRowItemParams.setDescriptionTextLinksClickable(textLinksClickable);
            return this;
        }
        
        public Params setDescriptionTextSizeSP(@Nullable Float descriptionTextSizeSP) {
            this.baseRowItemParams.setDescriptionTextSizeSP(descriptionTextSizeSP);
            return this;
        }
        
        public Params setHasCircularImage(boolean hasCircularImage) {
            this.thumbImageParams.setHasCircularImage(hasCircularImage);
            return this;
        }
        
        public Params setHasImageOutline(boolean hasImageOutline) {
            this.thumbImageParams.setHasImageOutline(hasImageOutline);
            return this;
        }
        
        /**
         * A null source is passed on unchanged; how the thumbnail handles null is decided by
         * thumbImageParams.
         */
        public Params setImage(@Nullable ImageLoader.ImageSource image) {
            this.thumbImageParams.setImage(image);
            return this;
        }
        
        /**
         * Takes any Gravity constant; the default is Gravity.CENTER, and the value is only stored
         * until the next applyParams.
         */
        public Params setImageGravity(int imageGravity) {
            this.imageGravity = imageGravity;
            return this;
        }
        
        public Params setImageMarginBottomDip(@Nullable Integer imageMarginBottomDip) {
            this.thumbImageParams.setImageMarginBottomDip(imageMarginBottomDip);
            return this;
        }
        
        public Params setImageMarginLeftDip(@Nullable Integer imageMarginLeftDip) {
            this.thumbImageParams.setImageMarginLeftDip(imageMarginLeftDip);
            return this;
        }
        
        public Params setImageMarginRightDip(@Nullable Integer imageMarginRightDip) {
            this.thumbImageParams.setImageMarginRightDip(imageMarginRightDip);
            return this;
        }
        
        public Params setImageMarginTopDip(@Nullable Integer imageMarginTopDip) {
            this.thumbImageParams.setImageMarginTopDip(imageMarginTopDip);
            return this;
        }
        
        public Params setImageScaleType(@NonNull ImageView.ScaleType scaleType) {
            this.thumbImageParams.setImageScaleType(scaleType);
            return this;
        }
        
        public Params setTargetImageDimensionDip(@Nullable Integer targetImageDimensionDip) {
            this.thumbImageParams.setTargetImageDimensionDip(targetImageDimensionDip);
            return this;
        }
        
        public Params setTargetImageRoundingRadius(@Nullable Float targetImageRoundingRadius) {
            this.thumbImageParams.setTargetImageRoundingRadius(targetImageRoundingRadius);
            return this;
        }
        
        public Params setTargetImageRoundingRadiusDip(@Nullable Integer targetImageRoundingRadiusDip) {
            this.thumbImageParams.setTargetImageRoundingRadiusDip(targetImageRoundingRadiusDip);
            return this;
        }
        
        /**
         * The Integer and String overloads both go to baseRowItemParams; with a null argument, the
         * call resolves only when it is cast to one of the two types.
         */
        public Params setTitle(@Nullable Integer resId) {
            this.baseRowItemParams.setTitle(resId);
            return this;
        }
        
        public Params setTitle(@Nullable String text) {
            this.baseRowItemParams.setTitle(text);
            return this;
        }
        
        public Params setTitleMaxLines(int titleMaxLines) {
            this.baseRowItemParams.setTitleMaxLines(titleMaxLines);
            return this;
        }
        
        public Params setTitleTextSizeSP(@Nullable Float titleTextSizeSP) {
            this.baseRowItemParams.setTitleTextSizeSP(titleTextSizeSP);
            return this;
        }
        
        public Params setTitleTextStyle(@NonNull FontManager.FontStyle titleTextStyle) {
            this.baseRowItemParams.setTitleTextStyle(titleTextStyle);
            return this;
        }
    }
    
    ////////////////////////////////////////////////////////////////////////////

    @Override
    protected void applyParams(@NonNull P _params) {
        // The superclass applies the shared params such as the background before the children are
        // configured.
        super.applyParams(_params);
        
        thumbImage.setParams(_params.thumbImageParams);
        
        // Gravity is written only when the thumbnail sits in a LinearLayout or a FrameLayout;
        // under any other parent, imageGravity has no effect.
        ViewGroup.LayoutParams lp = thumbImage.getLayoutParams();
        if(lp instanceof LinearLayout.LayoutParams)
            ((LinearLayout.LayoutParams)lp).gravity = _params.imageGravity;
        else if(lp instanceof FrameLayout.LayoutParams)
            ((FrameLayout.LayoutParams)lp).gravity = _params.imageGravity;
        
        baseRowItem.setParams(_params.baseRowItemParams);
    }
    
    /**
     * Must be the id of a view in the subclass layout that findViewById can cast to
     * UIBVThumbImage.
     */
    protected abstract int getThumbImageUIBVResId();
    
    /**
     * Must be the id of a view in the subclass layout that findViewById can cast to
     * UIBVBaseRowItem.
     */
    protected abstract int getBaseRowItemUIBVResId();
    
    ////////////////////////////////////////////////////////////////////////////

    @Override
    protected void initView(View _view) {
        // Both lookups are searched within the inflated block view, so the ids must belong to that
        // layout, or the fields stay null.
        thumbImage = _view.findViewById(getThumbImageUIBVResId());
        baseRowItem = _view.findViewById(getBaseRowItemUIBVResId());
    }
}
