package com.jalladex.androidutils.accessibility;

import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityEvent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * An AccessibilityDelegate for which the callback will be called only once, the first time a child of the root view
 * gains the accessibility focus, and will then be removed to ensure it won't be called again.
 */
public abstract class OneShotAccessibilityDelegate extends View.AccessibilityDelegate implements Runnable{

	/**
	 * Never reset, so run() fires at most once per instance.
	 */
	private boolean hasAlreadyRun = false;
	@NonNull
	private final View rootView;
	
	public OneShotAccessibilityDelegate(@NonNull View rootView) {
		this.rootView = rootView;
		init();
	}

	private void init(){
		// The delegate is installed only if accessibility was active at construction. Otherwise
		// run() is never called.
		if(AccessibilityUtils.isAccessibilityActive()){
			rootView.setAccessibilityDelegate(this);
		}
	}

	@Override
	public boolean onRequestSendAccessibilityEvent(@Nullable ViewGroup host, @Nullable View child, @Nullable AccessibilityEvent event) {
		int eventType = event == null ? -1 : event.getEventType();
		
		if(!hasAlreadyRun && event != null && eventType == AccessibilityEvent.TYPE_VIEW_ACCESSIBILITY_FOCUSED){
			hasAlreadyRun = true;
			// The delegate is detached before run(), so events that run() triggers no longer reach
			// it. This also clears any other delegate on rootView.
			rootView.setAccessibilityDelegate(null);
			OneShotAccessibilityDelegate.this.run();
		}
		// The event is always passed on to default handling, whether or not run() fired.
		return super.onRequestSendAccessibilityEvent(host, child, event);
	}

	
}
