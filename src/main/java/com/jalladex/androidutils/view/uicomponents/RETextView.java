/*
 * A TextView that applies branding colors at construction. When a touch ends while a selection is
 * present, it passes the selected text and the optional params to ControllerHolder.bindView.
 * Overriding setText also announces new text to accessibility services when this view holds
 * accessibility focus. setHandleLinkClickAnalytics turns the touch reporting on or off, and
 * setLinkClickAnalyticsActionParams sets the params passed with it.
 */
package com.jalladex.androidutils.view.uicomponents;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jalladex.androidutils.accessibility.AccessibilityUtils;
import com.jalladex.androidutils.app.AppBranding;
import com.jalladex.androidutils.app.controller.base.ControllerHolder;
import com.jalladex.utils.cache.resolve.value.model.IntSource;
import com.jalladex.utils.cache.resolve.value.model.ResolvedValue;

public class RETextView extends TextView {
    private boolean handleLinkClickAnalytics = true;
    @Nullable
    private ResolvedValue linkClickAnalyticsParams;
    
    public RETextView(Context context) {
        super(context);
        init();
    }
    
    public RETextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }
    
    public RETextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }
    
    private void init() {
        applyDefaultColors();
    }
    
    @Nullable
    private String getCurrentlySelectedText() {
        // Both values are −1 only when there is no selection. Otherwise the start is clamped to 0
        // and the end to the text length, and the bounds are ordered, so a backward selection from
        // 8 to 3 returns the characters 3..8.
        int selStart = getSelectionStart();
        int selEnd = getSelectionEnd();
        if (selStart == -1 && selEnd == -1) {
            return null;
        }
        else {
            CharSequence text = getText();
            int start = Math.max(0, selStart);
            int end = (selEnd == -1 || selEnd > text.length()) ? text.length() : selEnd;
            String selectedText = 
                    text.subSequence(Math.min(start, end), Math.max(start, end)).toString();
            
            return selectedText;
        }
    }
    
    public void applyDefaultColors() {
        // A default text color of 0 (transparent) is replaced with the branding color; the link
        // color is always set to branding.
        int currentTextColor = getTextColors().getDefaultColor();
        int brandingColor = AppBranding.getBrandingColor(getContext());
        if (currentTextColor == 0) {
            setTextColor(brandingColor);
        }
        setLinkTextColor(brandingColor);
    }
    
    @Override
    public boolean onTouchEvent(@NonNull MotionEvent event) {
        if (! handleLinkClickAnalytics) {
            return super.onTouchEvent(event);
        }
        
        // The controller and the selection are captured before super.onTouchEvent runs, so a
        // selection change made while handling the event doesn't alter what is reported.
        IntSource intSource = ControllerHolder.getControllerFor(this);
        
        String selectedText = getCurrentlySelectedText();
        boolean shouldSendLinkClickEvent = event.getAction() == MotionEvent.ACTION_UP && selectedText != null;
        
        boolean result = super.onTouchEvent(event);
        
        // Reported after the superclass has handled the touch, and only for ACTION_UP.
        if (shouldSendLinkClickEvent) {
            ControllerHolder.bindView(this, intSource, selectedText, linkClickAnalyticsParams);
        }
        
        return result;
    }
    
    public void setHandleLinkClickAnalytics(boolean handleLinkClickAnalytics) {
        this.handleLinkClickAnalytics = handleLinkClickAnalytics;
    }
    
    public void setLinkClickAnalyticsActionParams(ResolvedValue params) {
        this.linkClickAnalyticsParams = params;
    }
    
    
    /**
     * {@inheritDoc}
     * <p>
     * On Android Lollipop and up, the new text is announced for accessibility when this view has accessibility focus.
     */
    @Override
    public void setText(CharSequence text, BufferType type) {
        super.setText(text, type);
        
        // isAccessibilityFocused needs API 21, hence the version check; null text is not
        // announced.
        if (text != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (isAccessibilityFocused()) {
                AccessibilityUtils.announceForAccessibility(getContext(), text.toString());
            }
        }
    }
}
