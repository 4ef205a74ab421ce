/*
 * Shows a placeholder for an empty list: a title and an optional action button, both configured
 * through a chainable Params. applyParams takes the title from a literal string when one is set,
 * otherwise from a string resource. The action button is shown only when a text resource id is
 * given, and it then gets its click action and caps setting.
 */
package com.jalladex.view.uicomponents.uiblock;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;

import com.jalladex.androidutils.view.actions.ClickAction;
import com.readyeducation.vistacollege.R;

public class UIBEmptyListPlaceHolder extends AbstractUIB<UIBEmptyListPlaceHolder.Params> {
    
    private TextView titleTextContentTextView;
    private TextView actionTextButton;
    
    UIBEmptyListPlaceHolder(@NonNull Context context) throws Throwable {super(context);}
    
    public static final class Params extends AbstractUIBParams<UIBEmptyListPlaceHolder> {
        
        /**
         * titleText takes precedence over titleTextResId when both are set.
         */
        @Nullable String     titleText;
        @Nullable @StringRes Integer titleTextResId;
        boolean titleAllCaps;
        
        /**
         * This id alone decides whether the action button is shown; setting only an action leaves
         * the button hidden.
         */
        @Nullable @StringRes Integer      actionButtonTextResId;
        /**
         * Passed straight to setOnClickListener, so null leaves the visible button with no
         * listener.
         */
        @Nullable            ClickAction  actionButtonAction;
        boolean                           actionButtonAllCaps;
        
        public Params(@NonNull Context context) {
            super(context);
        }
        
        public UIBEmptyListPlaceHolder.Params setActionButtonAction(@Nullable ClickAction actionButtonAction) {
            this.actionButtonAction = actionButtonAction;
            return this;
        }
        
        public UIBEmptyListPlaceHolder.Params setActionButtonAllCaps(boolean allCaps) {
            actionButtonAllCaps = allCaps;
            return this;
        }
    
        /**
         * Takes a primitive int, so once set the id can't be cleared back to null through this
         * Params.
         */
        public UIBEmptyListPlaceHolder.Params setActionButtonText(@StringRes int resourceId) {
            actionButtonTextResId = resourceId;
            return this;
        }
    
        public UIBEmptyListPlaceHolder.Params setTitleAllCaps(boolean allCaps) {
            titleAllCaps = allCaps;
            return this;
        }
    
        public UIBEmptyListPlaceHolder.Params setTitleText(@Nullable String value) {
            titleText = value;
            return this;
        }
    
        /**
         * Boxed Integer so that null means unset; the literal titleText still wins over this.
         */
        public UIBEmptyListPlaceHolder.Params setTitleTextResId(@Nullable Integer value) {
            titleTextResId = value;
            return this;
        }
        
    }
    
    @Override
    protected int getLayoutResId() {
        return R.layout.component_ui_block_empty_list_placeholder;
    }
    
    @Override
    protected void initView(View inflatedView) {
        titleTextContentTextView = (TextView) inflatedView.findViewById(R.id.component_ui_block_empty_list_placeholder_title_text);
        actionTextButton         = (TextView) inflatedView.findViewById(R.id.component_ui_block_empty_list_placeholder_title_action_text_button);
    }
    
    @Override
    protected void applyParams(@NonNull UIBEmptyListPlaceHolder.Params params) {
        // set title (either by text or textResId)
        if (params.titleText != null) {
            titleTextContentTextView.setText(params.titleText);
            
        }else if (params.titleTextResId != null) {
            // If neither title field is set, neither branch runs and the text view keeps whatever
            // text it already had.
            titleTextContentTextView.setText(params.titleTextResId);
            
        }
        // Applied whichever title source was used, so false actively turns caps off.
        titleTextContentTextView.setAllCaps(params.titleAllCaps);
        
        // set action Button
        if (params.actionButtonTextResId == null) {
            // With no text resource, the click action and caps setting are ignored.
            actionTextButton.setVisibility(View.GONE);
            
        }else {
            actionTextButton.setVisibility(View.VISIBLE);
            actionTextButton.setText(params.actionButtonTextResId);
            actionTextButton.setOnClickListener(params.actionButtonAction);
            actionTextButton.setAllCaps(params.actionButtonAllCaps);
        }
    }
}
