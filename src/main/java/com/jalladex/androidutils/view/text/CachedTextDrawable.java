/*
 * Draws a fixed string centred in the canvas clip at the largest size that fits, reusing the
 * computed size and position while the clip size stays the same.
 */
package com.jalladex.androidutils.view.text;

import android.graphics.Canvas;
import android.graphics.drawable.ShapeDrawable;

import androidx.annotation.NonNull;

import com.jalladex.androidutils.UiUtils;

/**
 * Shape Drawable showing a String of text, caching computations between draws.
 */
public class CachedTextDrawable extends ShapeDrawable {

	@NonNull private final String text;
	@NonNull private final TextDrawCache cache;

	public CachedTextDrawable(@NonNull final String text) {
		this.text = text;
		this.cache = new TextDrawCache();
	}

	@Override
	public void draw(final Canvas canvas) {
		final int width = UiUtils.getClipWidth(canvas);
		final int height = UiUtils.getClipHeight(canvas);
		// A change of clip size triggers a new fit in TextDrawCache; for example, the first draw
		// at 100x40 computes the params, and later 100x40 draws reuse them.
		final TextDrawParams cached = cache.getOrCreate(width, height, this.text);
		canvas.drawText(this.text, cached.x, cached.y, cached.paint);
	}
}
