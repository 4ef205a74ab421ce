/*
 * Draws a checkbox as a circle with its text centred inside. When checked, the circle is filled
 * with the branding color and the text is white; when unchecked, the circle is transparent and the
 * text light gray. The platform checkbox drawing is replaced entirely, and every constructor sets
 * the padding to zero.
 */
package com.jalladex.androidutils.view.uicomponents.togglebutton;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.widget.CheckBox;

import com.jalladex.androidutils.FontManager;
import com.jalladex.androidutils.ResourceIds;
import com.jalladex.androidutils.UiUtils;
import com.jalladex.androidutils.app.AppBranding;

public class OneLetterToggleButton extends CheckBox {

    public OneLetterToggleButton(Context context) {
        super(context);
        resetPadding();
    }

    public OneLetterToggleButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        resetPadding();
    }

    public OneLetterToggleButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        resetPadding();
    }

    private void resetPadding() {
        setPadding(0, 0, 0, 0);
    }

    /**
     * super.draw is not called, so no background, button or default text is drawn; colors and
     * paint are rebuilt on every draw.
     */
    @SuppressLint("MissingSuperCall")
    @Override
    public void draw(Canvas canvas) {
        int whiteColor = UiUtils.getColorRes(getContext(), ResourceIds.ColorIds.white);
        int lightGrayColor = UiUtils.getColorRes(getContext(), ResourceIds.ColorIds.light_gray2);
        int brandingColor = AppBranding.getBrandingColor(getContext());
        int transparentColor = UiUtils.getColorRes(getContext(), ResourceIds.ColorIds.transparent);

        TextPaint textPaint = new TextPaint();
        textPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
        textPaint.setTypeface(FontManager.robotoRegular(getContext()));

        if (isChecked()) {
            textPaint.setColor(brandingColor);
        } else {
            textPaint.setColor(transparentColor);
        }
        // The radius is half the smaller side, so the circle fits inside the view and touches its
        // nearer edges.
        canvas.drawCircle(getWidth() / 2, getHeight() / 2, Math.min(getWidth(), getHeight()) / 2, textPaint);

        if (isChecked()) {
            textPaint.setColor(whiteColor);
        } else {
            textPaint.setColor(lightGrayColor);
        }

        String text = getText().toString();
        // Text size is a third of the height and the baseline sits two thirds down. A 90 px view
        // gives 30 px text on baseline y=60, centred horizontally by its measured width.
        textPaint.setTextSize(getHeight() / 3);
        int charLen = (int) textPaint.measureText(text);
        canvas.drawText(text, (getWidth() - charLen) / 2, getHeight() - getHeight() / 3, textPaint);
    }
}
