/*
 * Converts the week view's sizes from dp and sp to pixels once, in the constructor, using the
 * given resources' display metrics. The getters then return these pixel values or fixed hours and
 * ARGB colors. The only value that depends on the screen width is the day column width. That width
 * gives the five visible days equal shares of the width left after the time column. Only the today
 * color depends on a Context, so it is read on each call rather than cached.
 */
package com.jalladex.view.uicomponents.timetable.weekview;

import android.content.Context;
import android.content.res.Resources;
import android.util.TypedValue;
import android.view.ViewConfiguration;

import androidx.annotation.NonNull;

import com.jalladex.androidutils.app.AppBranding;

/**
 * Sizes and colors of the {@link WeekView}, in pixels.
 */
public class WeekViewStyle {
	
	/**
	 * Divides the width left after the time column, so changing it changes every day column's
	 * width.
	 */
	private static final int VISIBLE_DAYS = 5;
	/**
	 * Returned by getHourCount; with hourHeight it gives the full scrollable height, 24 * 56 dp.
	 */
	private static final int HOUR_COUNT   = 24;
	
	private final float hourHeight;
	private final float timeColumnWidth;
	private final float dayWidth;
	private final float topMargin;
	private final float cornerRadius;
	private final float lineWidth;
	private final float secondaryLineWidth;
	private final float columnLineWidth;
	private final float timeTextSize;
	private final float dayNumberTextSize;
	private final float dayNameTextSize;
	private final float dayNameSpacing;
	
	public WeekViewStyle(@NonNull Resources resources) {
		hourHeight         = dp(resources, 56);
		timeColumnWidth    = dp(resources, 48);
		// For a 1080 px wide screen at density 3, the time column is 144 px, so each day is (1080
		// - 144) / 5 = 187.2 px. The width is read at construction, so a later rotation is not
		// reflected.
		dayWidth           = (resources.getDisplayMetrics().widthPixels - timeColumnWidth) / VISIBLE_DAYS;
		topMargin          = dp(resources, 48);
		cornerRadius       = dp(resources, 4);
		lineWidth          = dp(resources, 1);
		secondaryLineWidth = dp(resources, 0.5f);
		columnLineWidth    = dp(resources, 1);
		timeTextSize       = sp(resources, 11);
		dayNumberTextSize  = sp(resources, 18);
		dayNameTextSize    = sp(resources, 11);
		dayNameSpacing     = dp(resources, 4);
	}
	
	/**
	 * Dimensions scale with screen density only.
	 */
	private static float dp(@NonNull Resources resources, float value) {
		return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, resources.getDisplayMetrics());
	}
	
	/**
	 * Text sizes also follow the user's font scale setting, unlike the dp sizes.
	 */
	private static float sp(@NonNull Resources resources, float value) {
		return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, value, resources.getDisplayMetrics());
	}
	
	/** Height above the scrolled content */
	public float getHeaderHeight() {
		// Always zero: nothing sits above the scrolled content.
		return 0;
	}
	
	/** Height of the day number and name at the top of each day column */
	public float getTopMargin() {
		return topMargin;
	}
	
	public float getHourHeight() {
		return hourHeight;
	}
	
	public int getHourCount() {
		return HOUR_COUNT;
	}
	
	public float getTimeColumnWidth() {
		return timeColumnWidth;
	}
	
	public float getDayWidth() {
		return dayWidth;
	}
	
	/** Hours before this one are drawn in the out of range color */
	public int getEarliestHour() {
		return 8;
	}
	
	/** Hours after this one are drawn in the out of range color */
	public int getLatestHour() {
		return 20;
	}
	
	/** How long (ms) a touch must last before its selection is drawn */
	public long getTouchDelay() {
		// Uses the platform tap timeout, so a quick tap never shows the selection.
		return ViewConfiguration.getTapTimeout();
	}
	
	public float getCornerRadius() {
		return cornerRadius;
	}
	
	public float getLineWidth() {
		return lineWidth;
	}
	
	public float getSecondaryLineWidth() {
		return secondaryLineWidth;
	}
	
	public float getColumnLineWidth() {
		return columnLineWidth;
	}
	
	public float getTimeTextSize() {
		return timeTextSize;
	}
	
	public float getDayNumberTextSize() {
		return dayNumberTextSize;
	}
	
	public float getDayNameTextSize() {
		return dayNameTextSize;
	}
	
	public float getDayNameSpacing() {
		return dayNameSpacing;
	}
	
	public int getSelectionColor() {
		// Translucent black laid over cells. Its alpha byte of 0x40 makes it darker than the
		// pressed overlay's 0x20.
		return 0x40000000;
	}
	
	public int getPressedColor() {
		return 0x20000000;
	}
	
	public int getOutOfRangeColor() {
		return 0xFFF5F5F5;
	}
	
	public int getInRangeColor() {
		return 0xFFFFFFFF;
	}
	
	public int getLineColor() {
		return 0xFFDDDDDD;
	}
	
	public int getSecondaryLineColor() {
		return 0xFFEEEEEE;
	}
	
	public int getTimeLabelColor() {
		return 0xFF777777;
	}
	
	public int getBorderColor() {
		return 0xFFFFFFFF;
	}
	
	public int getDayNameColor() {
		return 0xFF222222;
	}
	
	public int getTodayColor(@NonNull Context context) {
		// Not cached: the color comes from the app branding for the given context on each call.
		return AppBranding.getBrandingColor(context);
	}
}
