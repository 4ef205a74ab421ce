/*
 * An EditText that reports its text to a listener only after typing pauses for thresholdMillis
 * (1000 by default), or at once when the text becomes empty. Every change cancels the pending
 * runnable and reposts it, so a burst of edits yields one callback. The handler is created in init
 * and is bound to the looper of the constructing thread.
 */
package com.jalladex.view.page.enrollment.widgets;

import android.content.Context;
import android.os.Handler;
import android.text.Editable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

import com.jalladex.androidutils.view.actions.SimpleTextWatcher;

public class ThresholdEditText extends AppCompatEditText {
	
	public interface OnThresholdTextChangedListener{
		/**
		 * Indicator for text change after certain time delay.
		 * @param text text after changes
		 */
		void onThresholdTextChanged(Editable text);
	}
	
	private Handler handler;
	private Runnable thresholdRunnable;
	/**
	 * For example, with edits at 0 ms and 600 ms, the listener fires once at 1600 ms; a new value
	 * only affects callbacks posted after it is set.
	 */
	private int 										 thresholdMillis = 1000;
	private OnThresholdTextChangedListener listener;
	
	public ThresholdEditText(Context context) {
		super(context);
		init();
	}
	
	public ThresholdEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}
	
	public ThresholdEditText(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init();
	}
	
	private void init(){
		handler = new Handler();
		/**
		 * Run immediately if the text is empty.
		 */
		thresholdRunnable = new Runnable() {
			@Override public void run() {
				notifyThresholdReached();
			}
		};
		addTextChangedListener(new SimpleTextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Cancels the pending notification so only the last edit in a burst counts.
				handler.removeCallbacks(thresholdRunnable);
				if(s.length() == 0){
					// Called synchronously from within the watcher, so the listener sees the empty
					// text while the edit is still being applied.
					thresholdRunnable.run(); }
				else {
					handler.postDelayed(thresholdRunnable, thresholdMillis); }
			}
		});
	}
	
	private void notifyThresholdReached(){
		if(listener != null)
			listener.onThresholdTextChanged(getText());
	}
	
	public void setOnThresholdTextChanged(OnThresholdTextChangedListener listener){
		// Replaces any earlier listener; null stops notifications.
		this.listener = listener;
	}
	
	public void setThresholdMillis(int thresholdMillis){
		this.thresholdMillis = thresholdMillis;
	}
}
