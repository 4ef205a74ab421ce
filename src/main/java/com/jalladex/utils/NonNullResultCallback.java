/*
 * Callback taking a non-null result; the static helper delivers it and does nothing for a null
 * callback.
 */
package com.jalladex.utils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public abstract class NonNullResultCallback<T> {

	public abstract void result(@NonNull T result);

	public static <D> void result(@Nullable NonNullResultCallback<D> callback, @NonNull D result) {
		if (callback == null) {
			return;
		}

		callback.result(result);
	}

}
