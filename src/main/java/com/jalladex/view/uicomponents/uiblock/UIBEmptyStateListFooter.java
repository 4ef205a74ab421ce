/*
 * Shows an empty-state footer for a list, with an icon, a hint title, a hint body and an action
 * button. applyParams copies the parent ListView from Params and fills each view, passing each
 * text view both its resource id and its string. setVisibleImpl later reads that stored ListView,
 * so applyParams has to run first for the list's footer dividers to be toggled. Visibility changes
 * are posted to the inflated view rather than applied at once.
 */
package com.jalladex.view.uicomponents.uiblock;

import android.content.Context;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jalladex.androidutils.view.actions.ClickAction;
import com.jalladex.androidutils.view.uicomponents.webimageview.WebImageView;
import com.readyeducation.vistacollege.R;

public class UIBEmptyStateListFooter extends AbstractUIB<UIBEmptyStateListFooter.Params> {
    
    private View            mainContainer;
    private WebImageView    iconView;
    private TextView        hintTitleTextView;
    private TextView        hintBodyTextView;
    private TextView        actionButton;
    /**
     * Set only in applyParams and read later in the posted runnable, so that runnable uses
     * whichever list was applied most recently.
     */
    @Nullable
    private ListView        parentListView;
    
    UIBEmptyStateListFooter(@NonNull Context context) throws Throwable {super(context);}
    
    public static final class Params extends AbstractUIBParams<UIBEmptyStateListFooter> {
        
        @DrawableRes @Nullable   Integer iconImageResId;
                     /**
                      * Private, but the outer class can still read it because it is nested; it is
                      * written only by the Integer setter overload.
                      */
                     @Nullable   private Integer hintTitleTextResId;
                     @Nullable   String  hintTitleText;
                     @Nullable   private Integer hintBodyTextResId;
                     @Nullable   String  hintBodyText;
                     @Nullable   Integer buttonTextResId;
                     @Nullable   String  buttonText;
                     @Nullable   ClickAction  onButtonClickAction;
                     @Nullable   private ListView     parentListView;
        
        public Params(@NonNull Context context) {
            super(context);
        }
        
        /**
         * Each text has an Integer overload that sets the resource id and a String overload that
         * sets the literal; both fields can hold values at once.
         */
        public Params setButtonText(@Nullable Integer value) {
            buttonTextResId = value;
            return this;
        }
        
        public Params setButtonText(@Nullable String value) {
            buttonText = value;
            return this;
        }
        
        public Params setHintBodyText(@Nullable Integer value) {
            hintBodyTextResId = value;
            return this;
        }
        
        public Params setHintBodyText(@Nullable String value) {
            hintBodyText = value;
            return this;
        }
        
        public Params setHintTitleText(@Nullable Integer value) {
            hintTitleTextResId = value;
            return this;
        }
        
        public Params setHintTitleText(@Nullable String value) {
            hintTitleText = value;
            return this;
        }
        
        public UIBEmptyStateListFooter.Params setIconImageResId(@Nullable Integer value) {
            iconImageResId = value;
            return this;
        }
        
        public Params setOnButtonClickAction(@Nullable ClickAction value) {
            onButtonClickAction = value;
            return this;
        }
        
        /**
         * Optional; without it, setVisibleImpl only toggles the container.
         */
        public Params setParentListView(@Nullable ListView parentListView) {
            this.parentListView = parentListView;
            return this;
        }
    }
    
    @Override
    protected int getLayoutResId() {
        return R.layout.ui_block_empty_state_list_footer;
    }
    
    @Override
    protected void initView(View inflatedView) {
        mainContainer      =                                  inflatedView.findViewById(R.id.ui_block_empty_state_list_footer_container);
        iconView           = (WebImageView)                   inflatedView.findViewById(R.id.ui_block_empty_state_list_footer_icon);
        hintTitleTextView  = (TextView)                       inflatedView.findViewById(R.id.ui_block_empty_state_list_footer_title_textview);
        hintBodyTextView   = (TextView)                       inflatedView.findViewById(R.id.ui_block_empty_state_list_footer_body_textview);
        actionButton       = (TextView)                       inflatedView.findViewById(R.id.ui_block_empty_state_list_footer_button);
    }
    
    @Override
    protected void setVisibleImpl(final boolean _visible) {
        // the parent list's footer dividers are toggled before the container visibility, on a posted pass
        getInflatedView().post(new Runnable() {
            @Override
            public void run() {
            if (parentListView != null) {
                // Dividers are the inverse of visibility: a visible footer disables them, and a
                // hidden one enables them again.
                parentListView.setFooterDividersEnabled(!_visible);
            }
    
            // GONE rather than INVISIBLE, so a hidden footer takes up no space in the list.
            mainContainer.setVisibility(_visible ? View.VISIBLE : View.GONE);
            }
        });
    }
    
    @Override
    protected void applyParams(@NonNull UIBEmptyStateListFooter.Params params) {
        parentListView = params.parentListView;
        
        if (params.iconImageResId == null) {
            // Clearing the bitmap URL keeps an image loaded earlier from showing on a reused
            // block.
            iconView.setVisibility(View.GONE);
            iconView.setBitmapUrl(null);
        }else {
            // An explicit resource id is shown directly through setImageResource rather than
            // through a URL.
            iconView.setImageResource(params.iconImageResId);
        }
        
        setTextViewTextWithVisibily(hintTitleTextView, params.hintTitleTextResId, params.hintTitleText);
        setTextViewTextWithVisibily(hintBodyTextView,  params.hintBodyTextResId,  params.hintBodyText);
        setTextViewTextWithVisibily(actionButton,      params.buttonTextResId,    params.buttonText);
        
        // A null action removes any listener set by an earlier applyParams.
        actionButton.setOnClickListener(params.onButtonClickAction);
    }
}
