/*
 * Builds a ripple frame that holds one centred 24dp icon view, loads that icon from the layout's
 * android:src, and tints it through the icon view's paint colours. Enabling or disabling the
 * button is passed on to the icon, so its disabled colour takes effect. The tint is read only in
 * updateColors, so that method has to be called again whenever the branding colour changes.
 */
package com.jalladex.androidutils.view.uicomponents;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.Button;

import androidx.annotation.NonNull;

import com.jalladex.androidutils.UiUtils;
import com.jalladex.androidutils.app.AppBranding;

/**
 * A square button showing one icon, drawn in the app's branding colour, with a touch ripple.
 */
public class REIconButton extends RERippleFrameLayout {

    /**
     * Created in the constructor and owned by this button; getIconImageView exposes it to callers
     * that need to adjust it directly.
     */
    @NonNull private final ViewWithRotatableFlatScaledBackground iconImageView;

    public REIconButton(Context context) {
        this(context, null);
    }

    public REIconButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        iconImageView = new ViewWithRotatableFlatScaledBackground(context);
        // dpToPx returns a float and the cast drops any fraction; at density 1.5 this gives 36
        // pixels square.
        final int size = (int) UiUtils.dpToPx(context, 24);
        addView(iconImageView, new LayoutParams(size, size, Gravity.CENTER));
        // Only android:src is read. If the layout has no src, getDrawable returns null and the
        // icon stays empty. The TypedArray has to be recycled after use.
        final TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.src});
        iconImageView.setImageDrawable(a.getDrawable(0));
        a.recycle();
        setClickable(true);
        updateColors();
    }

    @NonNull
    public ViewWithRotatableFlatScaledBackground getIconImageView() {
        return iconImageView;
    }

    /**
     * Spins the icon (e.g. a refresh icon while refreshing), or stops it.
     */
    public void setRotateAnimationOn(boolean on) {
        iconImageView.setRotateAnimationOn(on);
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // Without this the icon would never enter the disabled state, and its paint colour logic
        // would keep using the normal colour.
        iconImageView.setEnabled(enabled);
    }

    /**
     * Paints the icon in the current branding colour.
     */
    public void updateColors() {
        iconImageView.setPaintColor(AppBranding.getBrandingColor(getContext()));
        iconImageView.setPaintDisabledColor(UiUtils.getColorRes(getContext(), com.jalladex.androidutils.ResourceIds.ColorIds.light_gray));
    }

    @Override
    public CharSequence getAccessibilityClassName() {
        // Makes accessibility services announce this frame as a button.
        return Button.class.getName();
    }
}
