/*
 * Five opaque ARGB colors, shared through one public static array.
 */
package com.jalladex.androidutils.view;

public class ColorPalette {
	public static final int[] colors = {
		0xFF40D9A6,
		0xFF407DD9,
		0xFFF53663,
		0xFF9A40D9,
		0xFFB39408
	};

}
