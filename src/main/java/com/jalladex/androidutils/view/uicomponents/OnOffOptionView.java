/*
 * Builds a settings row in code: a TextView label that takes all the width left over, followed by
 * a SwitchCompat tinted with fixed colours plus the branding colour. Clicking anywhere on the row
 * toggles the switch. Checked state and its listener are passed straight through to the switch.
 */
package com.jalladex.androidutils.view.uicomponents;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;

import com.jalladex.androidutils.ResourceIds;
import com.jalladex.androidutils.UiUtils;
import com.jalladex.androidutils.app.AppBranding;

/**
 * A settings row: a label and an on/off switch in the branding colour. Tapping the row flips the switch.
 */
public class OnOffOptionView extends LinearLayout {

    @NonNull private final TextView textView;
    @NonNull private final SwitchCompat switchView;

    public OnOffOptionView(Context context) {
        this(context, null);
    }

    public OnOffOptionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        // 56 dp minimum height; the row can grow taller if the label wraps.
        setMinimumHeight((int) UiUtils.dpToPx(context, 56));

        textView = new TextView(context);
        // Only android:text is read from the XML. It sits at index 0 because it is the sole entry
        // of the requested array. A missing attribute gives null, which leaves the label empty.
        final TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.text});
        textView.setText(a.getText(0));
        a.recycle();
        textView.setTextSize(16);
        textView.setTextColor(UiUtils.getColorRes(context, ResourceIds.ColorIds.dark_gray3));
        // Width 0 with weight 1 lets the label fill the width the switch does not use, which keeps
        // the switch at the end of the row.
        addView(textView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));

        switchView = new SwitchCompat(context);
        final int padding = (int) UiUtils.dpToPx(context, 16);
        switchView.setPadding(padding, 0, padding, 0);
        addView(switchView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        UiUtils.tintSwitch(switchView,
                UiUtils.getColorRes(context, ResourceIds.ColorIds.light_gray),
                UiUtils.getColorRes(context, ResourceIds.ColorIds.white),
                UiUtils.getColorRes(context, ResourceIds.ColorIds.light_gray2),
                AppBranding.getBrandingColor(context));

        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // toggle() goes through setChecked, so the listener set with
                // setOnCheckedChangeListener also hears row taps.
                switchView.toggle();
            }
        });
    }

    @NonNull
    public TextView getTextView() {
        return textView;
    }

    public void setText(@Nullable CharSequence text) {
        textView.setText(text);
    }

    public boolean isChecked() {
        return switchView.isChecked();
    }

    public void setChecked(boolean checked) {
        switchView.setChecked(checked);
    }

    /**
     * The listener receives the inner switch as its button argument, not this row.
     */
    public void setOnCheckedChangeListener(@Nullable CompoundButton.OnCheckedChangeListener listener) {
        switchView.setOnCheckedChangeListener(listener);
    }

    @Override
    public void setEnabled(boolean enabled) {
        // Disabling the row also stops its own click listener, since a disabled view does not
        // perform clicks. The children are disabled separately because LinearLayout does not pass
        // the enabled state on to them.
        super.setEnabled(enabled);
        textView.setEnabled(enabled);
        switchView.setEnabled(enabled);
    }
}
