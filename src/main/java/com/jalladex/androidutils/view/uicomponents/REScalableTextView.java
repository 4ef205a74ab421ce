/*
 * Parses a list of text sizes in sp from an XML spec and sorts them from largest to smallest. On
 * every size change, fitTextToBounds tries the sizes in turn, setting the text size and a line
 * limit for each, and stops at the first that fits or at the smallest. Fitting runs only from
 * onSizeChanged, so changing the text alone doesn't refit it.
 */
package com.jalladex.androidutils.view.uicomponents;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

import com.jalladex.androidutils.ResourceIds;
import com.jalladex.androidutils.UiUtils;
import com.jalladex.utils.CommonUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A TextView that picks the largest of its configured text sizes that fits within its bounds.
 */
public class REScalableTextView extends TextView {
    /**
     * Sizes in sp; after initFromAttributes the list is never empty, which the do-while in
     * fitTextToBounds relies on.
     */
    private List<Integer> textSizes = new ArrayList<>();
    /**
     * A dedicated paint for measuring; the typeface is copied into it before each fit.
     */
    private TextPaint measurePaint;
    
    public REScalableTextView(Context context) {
        super(context);
        
        initFromAttributes(null);
    }
    
    public REScalableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        
        initFromAttributes(attrs);
    }
    
    public REScalableTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        
        initFromAttributes(attrs);
    }
    
    private void fitTextToBounds() {
        measurePaint.setTypeface(getTypeface());
        
        String text = getText().toString();
        
        int paddingLeft = getPaddingLeft();
        int paddingTop = getPaddingTop();
        int paddingRight = getPaddingRight();
        int paddingBottom = getPaddingBottom();
        
        // The area inside the padding, taken from the measured size, which is what the text has to
        // fit into.
        int domainLeft = paddingLeft;
        int domainTop = paddingTop;
        int domainRight = getMeasuredWidth() - paddingRight;
        int domainBottom = getMeasuredHeight() - paddingBottom;
        
        // sizes are sorted from largest to smallest; try the next one while the text is too large
        boolean tooLarge;
        int i = 0;
        do {
            // The do-while always tries index 0, the largest size, first.
            int sizeOfText = textSizes.get(i).intValue();
            // Sizes are set in sp, and getTextSize returns the pixel value after scaling.
            setTextSize(TypedValue.COMPLEX_UNIT_SP, sizeOfText);
            
            final float textSize = getTextSize();
            // A size that comes out as zero or negative is treated as not fitting, so the next
            // size is tried.
            if (textSize <= 0) {
                tooLarge = true;
            }
            else {
                measurePaint.setTextSize(textSize);
                tooLarge = UiUtils.textExceedsBounds(measurePaint, domainLeft, domainTop, domainRight, domainBottom, text);
                
                // Lines = floor(content height / line height), at least 1; 100 px of content with
                // 24 px lines allows 4. If no size fits, the smallest size and its limit remain.
                int hardMaxLine = (int)Math.max(1, Math.floor((float)(domainBottom - domainTop) / (measurePaint.getFontMetrics().bottom - measurePaint.getFontMetrics().top)));
                setMaxLines(hardMaxLine);
            }
        }
        while (tooLarge && ++i < textSizes.size());
    }
    
    private void initFromAttributes(AttributeSet attrs) {
        setEllipsize(TextUtils.TruncateAt.END);
        measurePaint = new TextPaint();
        measurePaint.setFlags(TextPaint.ANTI_ALIAS_FLAG);
        
        TypedArray a = getContext().getTheme().obtainStyledAttributes(attrs, ResourceIds.Styleable.REScalableTextView, 0, 0);
        try {
            String scalableTextViewSpecs = a.getNonResourceString(ResourceIds.Styleable.REScalableTextView_reScalableTextViewSpecs);
            
            // either a "min:max" range or a comma-separated list of sizes
            if (! CommonUtils.isEmpty(scalableTextViewSpecs)) {
                if (scalableTextViewSpecs.contains(":")) {
                    String[] tabString = scalableTextViewSpecs.split(":");
                    int first = Integer.parseInt(tabString[0]);
                    int second = Integer.parseInt(tabString[1]);
                    
                    int start = Math.min(first, second);
                    int end   = Math.max(first, second);
                    
                    for (int i = start; i <= end; ++i) {
                        textSizes.add(Integer.valueOf(i));
                    }
                }
                else {
                    for (String s : scalableTextViewSpecs.split(",")) {
                        textSizes.add(Integer.valueOf(Integer.parseInt(s)));
                    }
                }
            }
        }
        catch (Throwable th) {
            th.printStackTrace();
        }
        finally {
            a.recycle();
        }
        
        // With no usable spec, a single 14 sp size is used.
        if (textSizes.isEmpty()) {
            textSizes.add(Integer.valueOf(14));
        }
        else {
            // Sorting then reversing leaves the list in descending order; duplicates are kept and
            // are simply tried twice.
            Collections.sort(textSizes);
            Collections.reverse(textSizes);
        }
    }
    
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        
        fitTextToBounds();
    }
    
}
