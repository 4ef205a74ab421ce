/*
 * Immutable record of a fitted text layout: the area and text it was computed for, which
 * TextDrawCache compares as its key, and the origin and paint to draw with.
 */
package com.jalladex.androidutils.view.text;

import android.text.TextPaint;

import androidx.annotation.NonNull;

class TextDrawParams {

	final int width;
	final int height;
	@NonNull final String text;
	final int x;
	/**
	 * Together with x, this is the origin passed to Canvas.drawText, where y is the text baseline.
	 */
	final int y;
	@NonNull final TextPaint paint;

	TextDrawParams(final int width, final int height, @NonNull final String text, final int x, final int y, @NonNull final TextPaint paint) {
		this.width = width;
		this.height = height;
		this.text = text;
		this.x = x;
		this.y = y;
		this.paint = paint;
	}
}
