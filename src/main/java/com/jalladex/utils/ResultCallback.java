/*
 * Callback whose result may be null; the static helper skips delivery when the callback is null.
 */
package com.jalladex.utils;

import androidx.annotation.Nullable;

public abstract class ResultCallback<T> {

	public abstract void result(@Nullable T result);

	public static <D> void result(@Nullable ResultCallback<D> callback, @Nullable D result) {
		if (callback == null) {
			return;
		}

		callback.result(result);
	}

}
