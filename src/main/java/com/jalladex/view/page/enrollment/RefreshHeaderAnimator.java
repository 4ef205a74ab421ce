/*
 * Shows a spinning refresh icon in the page header while loads are in progress, using a nesting
 * counter: each setLoading(true) adds one and each setLoading(false) subtracts one. Only reaching
 * 1 swaps the header's right container for the rotating refresh view, and only returning to 0
 * swaps it back.
 */
package com.jalladex.view.page.enrollment;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;

import androidx.annotation.NonNull;
import androidx.annotation.UiThread;

import com.readyeducation.vistacollege.R;

class RefreshHeaderAnimator {
	private final View rootView;
	private View refreshView;
	/**
	 * Not clamped, so more false calls than true calls drive it negative, and no depth other than
	 * 1 or 0 changes the views.
	 */
	private int loadingDepth;
	
	RefreshHeaderAnimator(@NonNull final View rootView) {
		this.rootView = rootView;
	}
	
	@UiThread
	private void animateRefresh(boolean wantAnimation) {
		// refreshView is looked up lazily on the first setLoading call.
		if (refreshView == null) {
			return;
		}
		
		final Animation currentAnimation = refreshView.getAnimation();
		
		if (wantAnimation) {
			// Leaves a running rotation alone instead of restarting it.
			if (currentAnimation != null) {
				return;
			} else {
				// A full turn about the view's centre every 1200 ms at constant speed, repeated
				// until cancelled.
				final RotateAnimation anim = new RotateAnimation(0.0f, 360.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
				anim.setInterpolator(new LinearInterpolator());
				anim.setRepeatCount(Animation.INFINITE);
				anim.setRepeatMode(Animation.RESTART);
				anim.setDuration(1200);
				refreshView.startAnimation(anim);
			}
		} else {
			if (currentAnimation != null) {
				currentAnimation.cancel();
				refreshView.clearAnimation();
			}
		}
	}
	
	void setLoading(boolean loading) {
		loadingDepth = loadingDepth + (loading ? 1 : -1);
		if (refreshView == null) {
			refreshView = rootView.findViewById(R.id.header_refresh_view_id);
		}
		final View view;
		// For calls true, true, false the depth goes 1, 2, 1, so only the first call starts the
		// spinner and it keeps spinning.
		if (loadingDepth == 1) { //means just set to loading
			rootView.findViewById(R.id.header_right_container_id).setVisibility(View.INVISIBLE);
			animateRefresh(true);
			view = refreshView;
		} else if (loadingDepth == 0) { //means just switched to not loading
			animateRefresh(false);
			refreshView.setVisibility(View.GONE);
			view = rootView.findViewById(R.id.header_right_container_id);
		} else {
			return;
		}
		
		view.setVisibility(View.VISIBLE);
	}
	
	boolean isLoading() {
		return loadingDepth != 0;
	}
	
	void reset() {
		// Zeroes the counter without touching the views or the animation.
		loadingDepth = 0;
	}
}
