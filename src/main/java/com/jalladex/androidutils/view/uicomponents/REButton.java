package com.jalladex.androidutils.view.uicomponents;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;

/**
 * A button drawn with a {@link com.jalladex.androidutils.view.ripple.RippleBackgroundDrawable} in the app's branding
 * colours; the style comes from the reRTFV* attributes or {@link #setREStyle}.
 */
public class REButton extends AppCompatButton implements RERippleTouchFeedbackView {

    /**
     * Kept so updateColors() can reapply the same style once the branding colours change.
     */
    @NonNull private RERippleTouchFeedbackView.Attrs reStyle;
    private boolean ignoreBrandingRefresh = false;
    @Nullable private CharSequence accessibilityClassName;

    public REButton(Context context) {
        super(context);
        reStyle = new RERippleTouchFeedbackView.Attrs(context, null, 0);
        reStyle.applyTo(context, this);
    }

    public REButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        reStyle = new RERippleTouchFeedbackView.Attrs(context, attrs, 0);
        reStyle.applyTo(context, this);
    }

    /**
     * defStyle goes to the button itself, but the reRTFV* attributes are read from attrs alone
     * with 0.
     */
    public REButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        reStyle = new RERippleTouchFeedbackView.Attrs(context, attrs, 0);
        reStyle.applyTo(context, this);
    }

    /**
     * Applied at once, and it becomes the style that updateColors() reapplies later.
     */
    public void setREStyle(@NonNull RERippleTouchFeedbackView.Attrs reStyle) {
        this.reStyle = reStyle;
        reStyle.applyTo(getContext(), this);
    }

    /**
     * When set, {@link #updateColors()} leaves the background as it is (the owner colours it itself).
     */
    public void setIgnoreBrandingRefresh(boolean ignoreBrandingRefresh) {
        this.ignoreBrandingRefresh = ignoreBrandingRefresh;
    }

    /**
     * Redraws the background in the current branding colours.
     */
    public void updateColors() {
        if (ignoreBrandingRefresh) {
            return;
        }
        reStyle.applyTo(getContext(), this);
        invalidate();
    }

    /**
     * The class name accessibility services announce for this button (a Button by default).
     */
    public void setAccessibilityClassName(@Nullable CharSequence accessibilityClassName) {
        this.accessibilityClassName = accessibilityClassName;
    }

    @Override
    public CharSequence getAccessibilityClassName() {
        // Null falls back to the default class name.
        return accessibilityClassName == null ? super.getAccessibilityClassName() : accessibilityClassName;
    }
}
