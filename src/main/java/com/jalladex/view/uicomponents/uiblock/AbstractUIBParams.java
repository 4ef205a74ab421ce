/*
 * Holds the common configuration of every block: the context, an optional caller-owned object,
 * background drawables for the active and disabled states, and a click action. Each setter stores
 * its value and returns this for chaining; the values reach a block only through applyToUIBlock or
 * a direct setParams call on that block.
 */
package com.jalladex.view.uicomponents.uiblock;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jalladex.androidutils.view.actions.ClickAction;

public abstract class AbstractUIBParams<T extends AbstractUIB> {
    
    @NonNull
    public final Context context;
    
    /**
     * An opaque value for the caller; no shown block code reads it, and it is retrieved only
     * through getAssociatedObject.
     */
    @Nullable
    private Object                          associatedObject;
    
    @Nullable
    Drawable                                backgroundDrawableActive;
    
    @Nullable
    Drawable                                backgroundDrawableDisabled;
    
    @Nullable
    ClickAction                  onClickListener;

    ////////////////////////////////////////////////////////////////////////////

    AbstractUIBParams(@NonNull Context context) {
        this.context = context;
    }

    ////////////////////////////////////////////////////////////////////////////
    
    @Nullable
    public static <V> V getAssociatedObject(@Nullable AbstractUIBParams params) {
        // A null params object gives null; otherwise the stored object is returned as whatever
        // type the caller expects.
        if(params == null)
            return null;
        try{
            return (V)params.associatedObject;
        }catch(Throwable _err){
            return null;
        }
    }
    
    ////////////////////////////////////////////////////////////////////////////
    
    final void applyToUIBlock(@NonNull T uib) {
        // Hands these params to the block's setParams, so the block itself decides how and when
        // they are applied.
        uib.setParams(this);
    }
    
    ////////////////////////////////////////////////////////////////////////////
    
    public AbstractUIBParams<T> setAssociatedObject(@Nullable Object associatedObject) {
        this.associatedObject = associatedObject;
        return this;
    }

    ////////////////////////////////////////////////////////////////////////////
    
    public AbstractUIBParams<T> setBackgroundColor(@ColorInt int color){
        // A single ColorDrawable instance is shared by the active and disabled states, so the
        // block shows the same color in both states.
        ColorDrawable cdColor = new ColorDrawable(color);
        setBackgroundDrawableActive(cdColor);
        setBackgroundDrawableDisabled(cdColor);
        return this;
    }
    
    ////////////////////////////////////////////////////////////////////////////

    public AbstractUIBParams<T> setBackgroundDrawableActive(@Nullable Drawable backgroundDrawableActive){
        this.backgroundDrawableActive = backgroundDrawableActive;
        return this;
    }

    ////////////////////////////////////////////////////////////////////////////
    
    public AbstractUIBParams<T> setBackgroundDrawableDisabled(@Nullable Drawable backgroundDrawableDisabled){
        this.backgroundDrawableDisabled = backgroundDrawableDisabled;
        return this;
    }

    ////////////////////////////////////////////////////////////////////////////
    
    public AbstractUIBParams<T> setOnClickListener(@Nullable ClickAction onClickListener){
        // A null value is stored as is, which leaves no click action set.
        this.onClickListener = onClickListener;
        return this;
    }
    ////////////////////////////////////////////////////////////////////////////

}
