/*
 * Shows a hold-to-confirm button. ACTION_DOWN stores the press start time and schedules
 * achievedRunnable to run after longPressDuration; ACTION_UP or ACTION_CANCEL clears the time and
 * unschedules it. While a press is recorded, onDraw paints a bottom bar whose width is the elapsed
 * share of that duration and asks for another frame. The bar keeps growing until the runnable or
 * the release resets pressStartTime to -1.
 */
package com.jalladex.androidutils.view.uicomponents;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;

import com.jalladex.androidutils.app.AppBranding;

/**
 * A button that must be held down: a bar fills along its bottom while it is pressed, and the listener is told
 * once the press has lasted long enough.
 */
public class LongPressableButton extends AppCompatButton {

    public interface OnLongPressAchievedListener {
        void onLongPressAchieved();
    }

    /**
     * Twice the system long-press timeout. With a 500 ms timeout, the user must hold for 1000 ms.
     */
    private final long longPressDuration = ViewConfiguration.getLongPressTimeout() * 2L;
    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    @Nullable private OnLongPressAchievedListener onLongPressAchievedListener;
    /**
     * -1 means no press is in progress. onDraw checks this to decide whether to paint and keep
     * animating.
     */
    private long pressStartTime = -1;

    private final Runnable achievedRunnable = new Runnable() {
        @Override
        public void run() {
            // Cleared before the listener runs, so the bar vanishes and onDraw stops requesting
            // frames even if the finger stays down.
            pressStartTime = -1;
            invalidate();
            if (onLongPressAchievedListener != null) {
                onLongPressAchievedListener.onLongPressAchieved();
            }
        }
    };

    public LongPressableButton(Context context) {
        super(context);
    }

    public LongPressableButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnLongPressAchievedListener(@Nullable OnLongPressAchievedListener listener) {
        this.onLongPressAchievedListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                pressStartTime = System.currentTimeMillis();
                postDelayed(achievedRunnable, longPressDuration);
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                pressStartTime = -1;
                removeCallbacks(achievedRunnable);
                invalidate();
                break;
        }
        // Touches still reach the button itself, so its pressed state and a normal click on
        // release keep working alongside the long press.
        return super.onTouchEvent(event);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (pressStartTime < 0) {
            return;
        }
        // Fraction of the hold completed, capped at 1. For example, 750 ms into a 1000 ms hold
        // gives 0.75, so the bar spans three quarters of the width.
        final float progress = Math.min(1f, (System.currentTimeMillis() - pressStartTime) / (float) longPressDuration);
        progressPaint.setColor(AppBranding.getBrandingColor(getContext()));
        // One sixteenth of the height, so a 48 px tall button gets a 3 px bar.
        final float barHeight = getHeight() / 16f;
        canvas.drawRect(0, getHeight() - barHeight, getWidth() * progress, getHeight(), progressPaint);
        postInvalidateOnAnimation();
    }
}
