/*
 * An interface whose nested Attrs reads a style number and optional background and border colors
 * from XML. Attrs.applyTo turns the style number into one RippleBackgroundDrawable factory call on
 * a view. The style is fixed at construction. The colors are null when unset and can be reassigned
 * afterwards because those fields are public. A style number with no matching branch, such as 10,
 * leaves the view unchanged.
 */
package com.jalladex.androidutils.view.uicomponents;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jalladex.androidutils.ResourceIds;
import com.jalladex.androidutils.app.AppBranding;
import com.jalladex.androidutils.view.ripple.RippleBackgroundDrawable;

public interface RERippleTouchFeedbackView {
    
    public static class Attrs {
        public final int style;
        /**
         * Boxed so that null can mean "not given", separate from a real color such as 0.
         */
        public Integer backgroundColor;
        public Integer borderColor;
        
        public Attrs(@NonNull Context context, @Nullable AttributeSet attrs, int defaultRTFVStyle) {
            // Without an attribute set there is nothing to read, so the default style is used and
            // both colors stay null.
            if (attrs == null) {
                style = defaultRTFVStyle;
                backgroundColor = null;
                borderColor = null;
            }
            else {
                TypedArray typedArray = context.getTheme().obtainStyledAttributes(attrs, ResourceIds.Styleable.RERippleTouchFeedbackView, 0, 0);
                
                int curStyle;
                Integer curBackground;
                Integer curBorder;
                
                try {
                    curStyle      = typedArray.getInteger(ResourceIds.Styleable.RERippleTouchFeedbackView_reRTFVStyle,            defaultRTFVStyle);
                    
                    // a color of 0 is only kept if the attribute is actually set
                    curBackground = typedArray.getColor(ResourceIds.Styleable.RERippleTouchFeedbackView_reRTFVBackgroundColor,      0       );
                    // The second read uses a different default to tell the cases apart: unset
                    // gives 0 then −1, so null; #00000000 gives 0 then 0, so kept; opaque white
                    // (−1) never gets here, because the first read is already non-zero.
                    if (curBackground == 0) {
                        curBackground = typedArray.getColor(ResourceIds.Styleable.RERippleTouchFeedbackView_reRTFVBackgroundColor,      -1      );
                        if (curBackground == -1) {
                            curBackground = null;
                        }
                    }
                    
                    // Same two-read check as the background color, for the border.
                    curBorder     = typedArray.getColor(ResourceIds.Styleable.RERippleTouchFeedbackView_reRTFVBorderColor,          0       );
                    if (curBorder == 0) {
                        curBorder     = typedArray.getColor(ResourceIds.Styleable.RERippleTouchFeedbackView_reRTFVBorderColor,          -1      );
                        if (curBorder == -1) {
                            curBorder = null;
                        }
                    }
                    
                }
                finally {
                    typedArray.recycle();
                }
                
                // Assigned only after the try block, so each final or public field is written
                // once; a read failure is thrown after recycle runs.
                style           = curStyle;
                backgroundColor = curBackground;
                borderColor     = curBorder;
            }
        }
        
        /**
         * Applies the ripple by default; callers wanting only the background call the
         * three-argument form with false.
         */
        public void applyTo(@NonNull Context context, @NonNull View view) {
            applyTo(context, view, true);
        }
        
        /**
         * Styles 0 and 8 use the branding color; styles 11–16 pass backgroundColor and
         * borderColor, which may be null. applyRipple reaches only styles 0 and 11–16, and the
         * other styles ignore it.
         */
        public void applyTo(@NonNull Context context, @NonNull View view, boolean applyRipple) {
            if        (style == 1 ) {
                RippleBackgroundDrawable.create(view);
            } else if (style == 0 ) {
                RippleBackgroundDrawable.createWithRadius(view, applyRipple, AppBranding.getBrandingColor(context));
            } else if (style == 2 ) {
                RippleBackgroundDrawable.createOutline(view);
            } else if (style == 3 ) {
                RippleBackgroundDrawable.createDefault(view);
            } else if (style == 4 ) {
                RippleBackgroundDrawable.createBorderless(view);
            } else if (style == 5 ) {
                RippleBackgroundDrawable.createPlainColor(view);
            } else if (style == 8 ) {
                RippleBackgroundDrawable.createColored(view, AppBranding.getBrandingColor(context));
            } else if (style == 6 ) {
                RippleBackgroundDrawable.createGray(view);
            } else if (style == 7 ) {
                RippleBackgroundDrawable.createGrayBorder(view);
            } else if (style == 9 ) {
                RippleBackgroundDrawable.createRed(view);
            } else if (style == 11) {
                RippleBackgroundDrawable.createWithColors(view, applyRipple, backgroundColor, borderColor);
            } else if (style == 12) {
                RippleBackgroundDrawable.createOutlined(view, applyRipple, backgroundColor, borderColor);
            } else if (style == 13) {
                RippleBackgroundDrawable.createAccented(view, applyRipple, backgroundColor, borderColor);
            } else if (style == 14) {
                RippleBackgroundDrawable.createThin(view, applyRipple, backgroundColor, borderColor);
            } else if (style == 15) {
                RippleBackgroundDrawable.createLarge(view, applyRipple, backgroundColor, borderColor);
            } else if (style == 16) {
                RippleBackgroundDrawable.createPadded(view, applyRipple, backgroundColor, borderColor);
            }
        }
    }
}
