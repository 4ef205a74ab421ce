/*
 * Callback contract for activity events: a finished result and foreground changes. ActivityResult
 * is an immutable holder of an optional intent, an optional thumbnail and a result code, and its
 * getData reads the URI from the intent.
 */
package com.jalladex.controller.mainactivity.listener;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public interface ActivityListener {

	void onResult(@NonNull final ActivityResult result);

	void onForegroundChanged(boolean isForeground);

	final class ActivityResult {

		@Nullable
		private final Intent intent;

		@Nullable
		public final Bitmap thumbnail;

		public final int resultCode;

		public ActivityResult(@Nullable final Intent intent,
		                      @Nullable final Bitmap thumbnail,
		                      final int resultCode) {
			this.intent = intent;
			this.thumbnail = thumbnail;
			this.resultCode = resultCode;
		}

		public Uri getData() {
			// Gives null when no intent was supplied, so callers must handle a missing URI.
			return intent == null ? null : intent.getData();
		}
	}
}
