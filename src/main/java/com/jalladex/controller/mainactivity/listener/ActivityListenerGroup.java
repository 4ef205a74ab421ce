/*
 * Broadcasts each activity callback to every listener held in this synchronized list, in list
 * order, so one group can be registered wherever a single ActivityListener is expected.
 */
package com.jalladex.controller.mainactivity.listener;

import androidx.annotation.NonNull;

import com.jalladex.utils.SynchronizedList;

public class ActivityListenerGroup extends SynchronizedList<ActivityListener> implements ActivityListener {

	@Override
	public void onResult(@NonNull final ActivityResult result) {
		for (final ActivityListener listener : snapshot()) {
			listener.onResult(result);
		}
	}

	@Override
	public void onForegroundChanged(final boolean isForeground) {
		for (final ActivityListener listener : snapshot()) {
			listener.onForegroundChanged(isForeground);
		}
	}
}
