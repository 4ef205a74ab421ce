/*
 * Keeps the last fitted text layout and recomputes it through TextFitter only when the requested
 * size or text differs from the cached one.
 */
package com.jalladex.androidutils.view.text;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jalladex.utils.CommonUtils;

class TextDrawCache {

	@Nullable private TextDrawParams cachedResult = null;

	@NonNull private TextDrawParams createResult(final int viewWidth, final int viewHeight, @NonNull final String text) {
		final TextDrawParams textDrawParams = new TextFitter(viewWidth, viewHeight, text).fitTextSize();
		return textDrawParams;
	}

	TextDrawParams getOrCreate(final int width, final int height, @NonNull final String text) {
		// Only one result is kept, so alternating between two sizes refits on every call.
		if (this.cachedResult == null // no cached instance
				|| this.cachedResult.width != width || this.cachedResult.height != height // wrong size
				|| !CommonUtils.equalsNullSafe(this.cachedResult.text, text)) // wrong text
		{
			this.cachedResult = createResult(width, height, text);
		}

		return this.cachedResult;
	}
}
