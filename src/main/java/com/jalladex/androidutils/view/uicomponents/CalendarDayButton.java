/*
 * Draws a calendar day cell by hand on a ripple background: the day text centered in the view, a
 * filled circle in the text color behind white text when selected, and a row of up to seven event
 * dots below the text. State is set through plain setters and read in draw.
 */
package com.jalladex.androidutils.view.uicomponents;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import com.jalladex.androidutils.UiUtils;
import com.jalladex.androidutils.view.ripple.RippleBackgroundDrawable;

public class CalendarDayButton extends View {

    private float circleInset;
    private boolean selected = false;
    private int eventCount = 0;
    private String text = "";
    private int textColor;

    public CalendarDayButton(Context context) {
        super(context);
        init(context);
    }

    public CalendarDayButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CalendarDayButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * The ripple has a transparent fill so only the touch ripple shows. The inset keeps the
     * selection circle 2dp inside the view's shorter side.
     */
    private void init(Context context) {
        setPadding(0, 0, 0, 0);
        RippleBackgroundDrawable ripple = RippleBackgroundDrawable.createSimple(this, false);
        ripple.setRippleAlpha(0.6f);
        ripple.setFillColor(0);
        ripple.setRippleEndRadiusDp(48);
        circleInset = UiUtils.dpToPx(context, 2);
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        Paint paint = new Paint();
        paint.setFlags(Paint.ANTI_ALIAS_FLAG);
        int width = getMeasuredWidth();
        int height = getMeasuredHeight();
        int restoreTextColor = -1;
        // The selection circle uses the text color, and the text and dots switch to white on top
        // of it.
        if (selected) {
            restoreTextColor = getTextColor();
            paint.setColor(restoreTextColor);
            float radius = Math.min(width / 2f, height / 2f);
            canvas.drawCircle(width / 2f, height / 2f, radius - circleInset, paint);
            setTextColor(Color.WHITE);
            paint.setColor(Color.WHITE);
        } else {
            paint.setColor(getTextColor());
        }
        // The text size is a third of the height, and the text is centered from its measured
        // bounds. For example, height 48 gives size 16, and a glyph 12px tall puts the baseline at
        // 48 - 18 = 30.
        paint.setTextSize(height / 3);
        Rect textRec = new Rect(0, 0, 0, 0);
        paint.getTextBounds(text, 0, text.length(), textRec);
        int textX = (width - Math.abs(textRec.right - textRec.left)) / 2;
        int textY = height - (height - Math.abs(textRec.bottom - textRec.top)) / 2;
        canvas.drawText(text, textX, textY, paint);
        if (restoreTextColor != -1) setTextColor(restoreTextColor);

        // draw event dots
        int y = 3 * height / 4;
        float radius = UiUtils.dpToPx(getContext(), 1);
        float padding = UiUtils.dpToPx(getContext(), 1);
        // Dots are capped at seven, with a 1dp radius and 1dp gaps, centered on the middle. With 3
        // dots, a 3px step and width 40, the first dot is at 20 - 3 = 17, then 20 and 23. They use
        // the current paint color, which is white when selected.
        int dots = Math.min(7, eventCount);
        float step = radius * 2 + padding;
        int x = (int) (width / 2 - (dots - 1) / 2f * step);

        for (int i = 0; i < dots; i++) {
            canvas.drawCircle((int) (x + i * step), y, radius, paint);
        }
    }

    public int getTextColor() { return textColor; }

    public void setEventCount(int eventCount) {
        this.eventCount = eventCount;
    }

    public void setSelectedState(boolean selected) {
        this.selected = selected;
        invalidate();
    }

    public void setText(@Nullable String text) {
        this.text = text == null ? "" : text;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }
}
