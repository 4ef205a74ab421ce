/*
 * A LinearLayout whose background comes from RERippleTouchFeedbackView.Attrs, read from its XML
 * attributes, with style 1 as the fallback. Each constructor runs applyRippleAttrs after the
 * superclass has finished. getAccessibilityClassName presents the layout to accessibility services
 * as a Button.
 */
package com.jalladex.androidutils.view.uicomponents;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.Button;
import android.widget.LinearLayout;

public class RERippleLinearLayout extends LinearLayout implements RERippleTouchFeedbackView {

    public RERippleLinearLayout(Context context) {
        super(context);

        applyRippleAttrs(context, null);
    }

    public RERippleLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        applyRippleAttrs(context, attrs);
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public RERippleLinearLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        applyRippleAttrs(context, attrs);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public RERippleLinearLayout(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        super(context, attrs, defStyle, defStyleRes);

        applyRippleAttrs(context, attrs);
    }

    private void applyRippleAttrs(Context context, AttributeSet attrs) {
        // Style 1 applies when attrs is null or has no style entry, and leads to
        // RippleBackgroundDrawable.create(view).
        RERippleTouchFeedbackView.Attrs rtfvAttrs = new RERippleTouchFeedbackView.Attrs(context, attrs, 1);
        rtfvAttrs.applyTo(getContext(), this);
    }

    /**
     * Screen readers treat the whole row as one button because of this class name.
     */
    @Override
    public CharSequence getAccessibilityClassName() {
        return Button.class.getName();
    }
}
