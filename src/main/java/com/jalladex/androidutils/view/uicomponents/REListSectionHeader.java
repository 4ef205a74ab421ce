/*
 * A section header built from an inflated layout that holds a top separator, a text view and a
 * bottom separator. initFromAttributes reads the text, the all-caps flag and the two separator
 * flags from XML, then routes them through the public setters. When values are missing, the text
 * is empty, all-caps is off and both separators are hidden. The same setters can change these
 * properties later.
 */
package com.jalladex.androidutils.view.uicomponents;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.jalladex.androidutils.ResourceIds;
import com.jalladex.androidutils.UiUtils;

public class REListSectionHeader extends LinearLayout {
    private View topSeparator;
    private TextView textView;
    private View bottomSeparator;
    
    public REListSectionHeader(Context context) {
        super(context);
        initFromAttributes(null);
    }
    
    public REListSectionHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        initFromAttributes(attrs);
    }
    
    public REListSectionHeader(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initFromAttributes(attrs);
    }
    
    /**
     * Inflation and the view lookups come first, because the setters called at the end rely on the
     * views found here.
     */
    private void initFromAttributes(@Nullable AttributeSet attrs) {
        LayoutInflater inflater = UiUtils.getLayoutInflater2(getContext());
        inflater.inflate(ResourceIds.LayoutIds.component_list_section_header, this);
        
        topSeparator = findViewById(ResourceIds.ViewIds.component_list_section_header_top_separator);
        textView = (TextView)findViewById(ResourceIds.ViewIds.component_list_section_header_textview);
        bottomSeparator = findViewById(ResourceIds.ViewIds.component_list_section_header_bottom_separator);
        
        CharSequence text = null;
        boolean caps = false;
        // These locals shadow the fields of the same name: the fields hold views, the locals hold
        // attribute flags.
        boolean topSeparator = false;
        boolean bottomSeparator = false;
        
        TypedArray a = getContext().getTheme().obtainStyledAttributes(attrs, ResourceIds.Styleable.REListSectionHeader, 0, 0);
        try {
            text = a.getText(ResourceIds.Styleable.REListSectionHeader_text);
            caps = a.getBoolean(ResourceIds.Styleable.REListSectionHeader_caps, false);
            topSeparator = a.getBoolean(ResourceIds.Styleable.REListSectionHeader_has_top_separator, false);
            bottomSeparator = a.getBoolean(ResourceIds.Styleable.REListSectionHeader_has_bottom_separator, false);
        }
        catch (Throwable th) {
            th.printStackTrace();
        }
        finally {
            a.recycle();
        }
        
        if (text == null) {
            text = "";
        }
        
        // Goes through the same setters callers use, so XML values and later calls behave the same
        // way.
        setTopSeparatorVisible(topSeparator);
        setText(text);
        setTextAllCaps(caps);
        setBottomSeparatorVisible(bottomSeparator);
    }
    
    public void setBottomSeparatorVisible(boolean visible) {
        // GONE removes the separator's space from the layout, not just its pixels.
        bottomSeparator.setVisibility(visible ? VISIBLE : GONE);
    }
    
    public void setText(@Nullable CharSequence text) {
        // Returns silently when the inflated layout had no text view.
        if (textView == null) {
            return;
        }
        if (text == null) {
            textView.setText("");
        }
        else {
            textView.setText(text);
        }
    }
    
    public void setTextAllCaps(boolean show) {
        if (textView == null) {
            return;
        }
        textView.setAllCaps(show);
    }
    
    public void setTopSeparatorVisible(boolean visible) {
        topSeparator.setVisibility(visible ? VISIBLE : GONE);
    }
}
