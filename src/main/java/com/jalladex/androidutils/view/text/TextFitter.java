/*
 * Finds the largest whole-pixel text size at which the text's bounds fit the area, counting down
 * from the area height, then centres those bounds to get the drawing origin.
 */
package com.jalladex.androidutils.view.text;

import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextPaint;

import androidx.annotation.NonNull;

final class TextFitter {

	private final int width;
	private final int height;
	@NonNull private final String text;

	TextFitter(final int width, final int height, @NonNull final String text) {
		this.width = width;
		this.height = height;
		this.text = text;
	}

	@NonNull
	private Rect measure(@NonNull final TextPaint paint) {
		final Rect boundingRect = new Rect();
		paint.getTextBounds(this.text, 0, this.text.length(), boundingRect);
		return boundingRect;
	}

	@NonNull
	private TextDrawParams layout(@NonNull final TextPaint paint, @NonNull final Rect boundingRect) {
		final int boundingLeft = boundingRect.left;
		//noinspection SuspiciousNameCombination
		final int boundingBottom = boundingRect.bottom;
		final float centerHorizontal = (this.width - boundingRect.width()) / (float) 2;
		final float centerVertical = this.height - ((this.height - boundingRect.height()) / (float) 2);
		// The bounds are relative to the drawing origin, so subtracting left shifts the box's left
		// edge onto the centred spot; for example, width 100, bounds width 60 and left 2 give x =
		// 20 - 2 = 18.
		final int x = Math.round(centerHorizontal) - boundingLeft;
		// centerVertical is the bottom edge of a vertically centred box; for example, height 40
		// and bounds height 20 give 40 - 10 = 30, and subtracting bounds.bottom turns that into a
		// baseline.
		final int y = Math.round(centerVertical) - boundingBottom;
		return new TextDrawParams(this.width, this.height, this.text, x, y, paint);
	}

	private boolean fits(@NonNull final Rect boundsRect) {
		return boundsRect.width() <= this.width && boundsRect.height() <= this.height;
	}

	@NonNull
	TextDrawParams fitTextSize() {
		final TextPaint paint = new TextPaint();
		paint.setFlags(Paint.ANTI_ALIAS_FLAG);

		// start one above the height, so the first size tried is the height itself
		int currentSize = Math.max(1, this.height) + 1;
		// A height of 0 or less gives a start of 2, so the loop tries only size 1.
		paint.setTextSize(currentSize);

		Rect currentMetrics;
		do {
			currentSize--;
			paint.setTextSize(currentSize);
			currentMetrics = measure(paint);
		} while (currentSize > 1 && !fits(currentMetrics));

		final TextDrawParams textDrawParams = layout(paint, currentMetrics);
		return textDrawParams;
	}

}
