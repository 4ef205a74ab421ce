/*
 * Tints a checkbox once at construction with the control base colour and the branding colour. It
 * also drives an InvalidationTimer: each checked change calls start on it, and each draw calls
 * keepInvalidating, both passing this view.
 */
package com.jalladex.androidutils.view.uicomponents;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatCheckBox;

import com.jalladex.androidutils.ResourceIds;
import com.jalladex.androidutils.UiUtils;
import com.jalladex.androidutils.app.AppBranding;

public class RECheckBox extends AppCompatCheckBox {
    @Nullable private InvalidationTimer colorHelper;
    
    public RECheckBox(Context context) {
        super(context);
        initView();
    }
    
    public RECheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }
    
    public RECheckBox(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }
    
    private void initView() {
        colorHelper = new InvalidationTimer();
        
        UiUtils.tintCheckBox(this, UiUtils.getColorRes(getContext(), ResourceIds.ColorIds.ui_control_base_color), AppBranding.getBrandingColor(getContext()));
    }
    
    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        
        // Checked for null for the same reason as in setChecked.
        if (colorHelper != null) {
            colorHelper.keepInvalidating(this);
        }
    }
    
    @Override
    public void setChecked(boolean checked) {
        super.setChecked(checked);
        
        // colorHelper is still null during the superclass constructor, which can call setChecked
        // for the XML checked state before initView assigns it.
        if (colorHelper != null) {
            colorHelper.start(this);
        }
    }
}
