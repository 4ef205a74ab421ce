/*
 * Reads android:textSize and android:textColor from the spinner's own layout attributes when it is
 * built. After every layout pass it applies them to each direct child that is a TextView, which
 * covers the selected-item view supplied by the adapter.
 */
package com.jalladex.androidutils.view.uicomponents;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatSpinner;

/**
 * A spinner that shows its selected item with the text attributes (android:textColor, android:textSize) given to
 * the spinner itself in the layout.
 */
public class SpinnerWithTextViewAttributes extends AppCompatSpinner {

    @Nullable private ColorStateList textColor;
    /**
     * -1 means not set; applyTextAttributes skips any size that is not positive.
     */
    private float textSizePx = -1;

    /**
     * This constructor reads no attributes, so the colour stays null, the size stays -1, and
     * children keep their own styling.
     */
    public SpinnerWithTextViewAttributes(Context context) {
        super(context);
    }

    public SpinnerWithTextViewAttributes(Context context, AttributeSet attrs) {
        super(context, attrs);
        final TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.textSize, android.R.attr.textColor});
        // getDimension converts sp or dp into pixels, which is why the size is applied with
        // COMPLEX_UNIT_PX below.
        textSizePx = a.getDimension(0, -1);
        textColor = a.getColorStateList(1);
        a.recycle();
    }

    /**
     * Sets the drawable drawn behind the selected item (with the drop-down arrow).
     */
    public void setSelectorDrawable(@DrawableRes int drawableResId) {
        setBackgroundResource(drawableResId);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Runs after super has laid out the children, so a view newly supplied by the adapter is
        // restyled before it is drawn.
        for (int i = 0; i < getChildCount(); i++) {
            final View child = getChildAt(i);
            if (child instanceof TextView) {
                applyTextAttributes((TextView) child);
            }
        }
    }

    private void applyTextAttributes(TextView textView) {
        if (textColor != null) {
            textView.setTextColor(textColor);
        }
        if (textSizePx > 0) {
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSizePx);
        }
    }
}
