/*
 * A no-op ActivityListener; subclasses can override only the callbacks they need.
 */
package com.jalladex.controller.mainactivity.listener;

import androidx.annotation.NonNull;

public class EmptyActivityListener implements ActivityListener {

	@Override
	public void onResult(@NonNull final ActivityResult result) {}

	@Override
	public void onForegroundChanged(final boolean isForeground) {}
}
