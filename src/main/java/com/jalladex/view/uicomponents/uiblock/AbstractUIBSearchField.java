/*
 * Base for search field blocks: subclasses provide the view ids, and initView binds the back
 * button and the edit text into public fields for outside code to use. Params add nothing to the
 * common params, and applyParams leaves the view as it is.
 */
package com.jalladex.view.uicomponents.uiblock;

import android.content.Context;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;

import androidx.annotation.NonNull;

public abstract class AbstractUIBSearchField<P extends AbstractUIBSearchField.Params> extends AbstractUIB {
    
    public static class Params<T extends AbstractUIBSearchField> extends AbstractUIBParams<AbstractUIBSearchField>{
        
        ////////////////////////////////////////////////////////////////////////////
        
        public Params(@NonNull Context context){
            super(context);
        }
        
        ////////////////////////////////////////////////////////////////////////////
        
        
    }
    
    ////////////////////////////////////////////////////////////////////////////
    
    public View          backButton;
    
    /**
     * Like backButton, it stays null until initView runs, and outside code reads it through this
     * public field.
     */
    public EditText      editText;

    ////////////////////////////////////////////////////////////////////////////

    AbstractUIBSearchField(@NonNull Context context) throws Throwable {
        super(context);
    }
    
    ////////////////////////////////////////////////////////////////////////////
    
    public abstract int getClearSearchButtonViewId();
    
    public abstract int getProgressbarViewId();

    ////////////////////////////////////////////////////////////////////////////
    
    protected abstract int getBackButtonViewId();
    
    public abstract int getEditTextViewId();

    ////////////////////////////////////////////////////////////////////////////
    
    @Override
    protected void applyParams(@NonNull AbstractUIBParams params) {
        
    }
    
    /**
     * The edit text lookup must succeed, because the next step dereferences it at once; a wrong id
     * from getEditTextViewId throws here.
     */
    @Override
    protected void initView(View _view) {
        backButton = _view.findViewById(getBackButtonViewId());
        editText = _view.findViewById(getEditTextViewId());
        
        // Replaces any inputType set in the layout with plain text input that carries no
        // multi-line flag.
        editText.setInputType(InputType.TYPE_CLASS_TEXT);
    }

    ////////////////////////////////////////////////////////////////////////////

}
