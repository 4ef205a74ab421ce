/*
 * Presents one text field as a sub-page, set up entirely through a Builder, and hands the entered
 * text to a submit handler that the caller supplies. initComponents reads the Builder to set the
 * input type, length limit, hint, initial text and an optional remaining-character counter. On
 * validation the text is normalised and checked for emptiness, then passed to the handler together
 * with a completion callback. Only a call to that callback closes the page; until then the wait
 * view stays visible.
 */
package com.jalladex.view.page.account2;

import android.text.InputFilter;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;

import com.jalladex.androidutils.UiUtils;
import com.jalladex.androidutils.view.actions.ActionCallback;
import com.jalladex.androidutils.view.actions.SimpleTextWatcher;
import com.jalladex.controller.service.events.AnalyticsContext;
import com.jalladex.utils.NonNullResultCallback;
import com.jalladex.utils.ResultCallback;
import com.jalladex.utils.tuple.NonNullPair;
import com.jalladex.view.MainViewController;
import com.jalladex.view.page.ClosableSubPage;
import com.readyeducation.vistacollege.R;

public final class EditTextPage extends ClosableSubPage {
    private EditText editText;
    
    /**
     * Shows maxLength minus the current text length; it is hidden when the Builder turned the
     * character count off.
     */
    private TextView remainingCountView;
    
    @NonNull
    private final Builder                    params;
    
    public EditTextPage(MainViewController mainView, @NonNull Builder params) {
        super(mainView);
        this.params      = params;
    }
    
    /**
     * Collects the page options, and every setter returns the same builder so calls can be
     * chained. Defaults are empty initial text, no counter, single line, empty input rejected, no
     * hint and no length limit.
     */
    public static final class Builder {
        @NonNull
        private String                                                       initialText      = "";
        private boolean                                                      showCharCount;
        private boolean                                                      multiLine = false;
        private boolean                                                      emptyAllowed = false;
        @Nullable
        private NonNullResultCallback<NonNullPair<String, ResultCallback<Void>>> submitHandler;
        @Nullable
        @StringRes
        private Integer hintResId;
        
        @Nullable
        private Integer maxLength;
        @NonNull
        final AnalyticsContext analyticsContext;
        @StringRes
        private int titleResId;
        
        public Builder(@NonNull AnalyticsContext analyticsContext) {
            this.analyticsContext = analyticsContext;
        }
        
        public Builder setHintResId(@StringRes int hintResId) {
            this.hintResId = hintResId;
            
            return this;
        }
        
        public Builder setSubmitHandler(@Nullable NonNullResultCallback<NonNullPair<String, ResultCallback<Void>>> submitHandler) {
            this.submitHandler = submitHandler;
            
            return this;
        }
        
        /**
         * Null means no limit: no LengthFilter is installed and the counter is never written.
         */
        public Builder setMaxLength(@Nullable Integer maxLength) {
            this.maxLength = maxLength;
            return this;
        }
        
        public Builder setInitialText(@NonNull String initialText) {
            this.initialText = initialText;
            
            return this;
        }
        
        public Builder setShowCharCount(boolean showCharCount) {
            this.showCharCount = showCharCount;
            
            return this;
        }
        
        public Builder setTitleResId(@StringRes int titleResId) {
            this.titleResId = titleResId;
            
            return this;
        }
        
        public Builder setMultiLine(boolean multiLine) {
            this.multiLine = multiLine;
            
            return this;
        }
        
        public Builder setEmptyAllowed(boolean emptyAllowed) {
            this.emptyAllowed = emptyAllowed;
            
            return this;
        }
    }
    
    @Override
    public int getLayoutID() {
        return R.layout.subpage_edit_text_field;
    }
    
    @Override
    protected int getTitleStringResId() {
        return params.titleResId;
    }
    
    @Override
    public boolean isTransparent() {
        return true;
    }
    
    @Override
    public void initComponents(View rootLayout) {
        editText = rootLayout.findViewById(R.id.subpage_update_status_edittext);
        // Multi-line mode only adds the multi-line flag; both modes keep sentence capitalisation.
        editText.setInputType(params.multiLine ? InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES | InputType.TYPE_TEXT_FLAG_MULTI_LINE : InputType.TYPE_CLASS_TEXT |
                InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
        
        if (params.maxLength != null) {
            // setFilters replaces any filters already on the field with this single length filter.
            editText.setFilters(new InputFilter[] { new InputFilter.LengthFilter(params.maxLength) });
        }
        
        if (params.hintResId != null) {
            editText.setHint(params.hintResId);
        }
        
        UiUtils.setTextAndSelect(editText, params.initialText);
        
        remainingCountView = rootLayout.findViewById(R.id.subpage_update_status_remaining_char_count_textview);
        // With the counter enabled, each text change recomputes the remaining count.
        if (params.showCharCount) {
            editText.addTextChangedListener(new SimpleTextWatcher() {
                
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    updateRemainingCount();
                }
            });
        } else {
            remainingCountView.setVisibility(View.GONE);
        }
        
        // Runs once so the counter already reflects the initial text before any typing.
        updateRemainingCount();
        
        setWaitViewVisible(false);
    }
    
    private void updateRemainingCount() {
        if (params.maxLength == null) { return; }
        
        // Example: with maxLength 140 and 25 characters typed, the view shows "115".
        remainingCountView.setText(Integer.toString(params.maxLength - editText.getText().length()));
    }
    
    @Override
    public void viewAdded() {
        super.viewAdded();
        
        UiUtils.showKeyboard(controller.getActivity(), editText);
    }
    
    @Override
    protected void actionValidateButton(@NonNull final ActionCallback action) {
        setWaitViewVisible(true);
        
        if (params.submitHandler == null) { return; }
        
        // single-line input: line breaks become spaces
        String editText_str      = params.multiLine ? editText.getText().toString() : editText.getText().toString().replaceAll("\n", " ");
        String finalEditText_str = editText_str;
        
        // Empty or whitespace-only input is refused unless emptyAllowed is set; the wait view is
        // hidden and the page stays open. Example: "   " trims to "" and is refused, while "a "
        // passes and is sent untrimmed.
        if (!params.emptyAllowed && finalEditText_str.trim().isEmpty()) {
            setWaitViewVisible(false);
            return;
        }
        
        // The completion callback ignores its Void argument. Any call closes the sub-page and then
        // performs the action's default behaviour.
        params.submitHandler.result(new NonNullPair<>(finalEditText_str, new ResultCallback<Void>() {
            @Override
            public void result(@Nullable Void result) {
                closeSubPage();
                action.performDefault();
            }
        }));
    }
    
    @Override
    @NonNull
    public AnalyticsContext getAnalyticsCurrentContext() {
        return params.analyticsContext;
    }
}
