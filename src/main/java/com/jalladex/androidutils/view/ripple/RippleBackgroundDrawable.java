/*
 * Paints a view background as a rounded rectangle with optional fill and stroke, plus a press
 * overlay and a ripple circle. The overlay fades in while the view is pressed, and the circle
 * grows and fades after release. Static factories fetch or create the drawable through obtain, set
 * corner radius, colours and stroke, then install it as the view's background. Android passes the
 * view's drawable state to onStateChange, which stamps pressTime and releaseTime. draw derives
 * each animation frame from those two timestamps and the current clock, and calls invalidateSelf
 * while anything is still animating. The ripple is skipped if an enclosing pull-to-refresh
 * container or list started a pull or scroll after the press.
 */
package com.jalladex.androidutils.view.ripple;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jalladex.androidutils.ResourceIds;
import com.jalladex.androidutils.UiUtils;
import com.jalladex.androidutils.app.AppBranding;
import com.jalladex.androidutils.view.uicomponents.listview.PullToRefreshListViewContainer;
import com.jalladex.androidutils.view.uicomponents.listview.REAListView;
import com.jalladex.androidutils.view.uicomponents.recyclerview.RERecyclerView;

public class RippleBackgroundDrawable extends Drawable {

	//simple
	public static final int DEFAULT_SIMPLE_COLOR = 0xFF777777;
	public static final int DEFAULT_SIMPLE_CORNER_RADIUS_DP = 4;

	//ripple behavior
	public static final float DEFAULT_RIPPLE_ALPHA = 0.3f;
	public static final int DEFAULT_RIPPLE_START_RADIUS_DP = 24;
	public static final int DEFAULT_RIPPLE_END_RADIUS_DP = 96;
	/**
	 * Shared by both animations: the overlay fades in over this many milliseconds while pressed
	 * and out over the same span after release, and the ripple circle grows across the same span.
	 */
	public static final int HOVER_FADE_DURATION = 300; //in ms
	public static final float DEFAULT_HOVER_ALPHA = 0.15f;

	/**
	 * One Paint is reused by every draw step, and each step sets its own style, colour and alpha
	 * before drawing, so no step relies on values left by another.
	 */
	private final Paint paint = new Paint();

	private float cornerRadius;
	private boolean pressed = false;
	private int fillColor = Color.GRAY;
	private float strokeWidth = 0;
	private int strokeColor = Color.DKGRAY;
	private int rippleColor = Color.WHITE;
	private float hoverAlpha = DEFAULT_HOVER_ALPHA;
	private float rippleAlpha = DEFAULT_RIPPLE_ALPHA;
	private float rippleStartRadius = 0;
	private float rippleEndRadius = 0;
	/**
	 * A centerX of -1 means no touch has been captured, and getCenterX then falls back to the
	 * middle of the clip bounds.
	 */
	private float centerX = -1;
	private float centerY = -1;
	/**
	 * Both timestamps come from System.currentTimeMillis; -1 means no press or release has been
	 * seen yet, and neither overlay nor ripple is drawn until both are set.
	 */
	private long pressTime = -1;
	private long releaseTime = -1;
	/**
	 * Rewritten on every onStateChange; while it is false the fill is painted in light_gray
	 * instead of fillColor.
	 */
	private boolean enabled = false;

	@NonNull
	private final View view;

	/**
	 * Applies the defaults of 4dp corners and a ripple growing from 24dp to 96dp; factories
	 * override what they need afterwards.
	 */
	private RippleBackgroundDrawable(@NonNull View v, boolean captureTouchLocation) {
		paint.setFlags(Paint.ANTI_ALIAS_FLAG);
		this.view = v;
		setCornerRadiusDp(DEFAULT_SIMPLE_CORNER_RADIUS_DP);
		setRippleStartRadiusDp(DEFAULT_RIPPLE_START_RADIUS_DP);
		setRippleEndRadiusDp(DEFAULT_RIPPLE_END_RADIUS_DP);

		if (captureTouchLocation) {
			// The listener returns false so the view still handles the touch itself; because it
			// records every event, the center ends up at the position of the latest event, such as
			// the lift-off point.
			v.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					setCenter(event.getX(), event.getY());
					return false;
				}
			});
		}
	}
	//simple: build with no back nor border nor fill
	@NonNull
	public static RippleBackgroundDrawable create(@NonNull View v) {
		return createSimple(v, true);
	}
	@NonNull
	public static RippleBackgroundDrawable createSimple(@NonNull View v, boolean captureTouchLocation) {
		// isSimpleStyle true gives square corners, and isDefaultStyle false gives no stroke, so
		// only the dark gray overlay and ripple are visible.
		return build(true, false, v.getContext(), v, captureTouchLocation, null);
	}

	@NonNull
	public static RippleBackgroundDrawable createSoft(@NonNull View v, boolean captureTouchLocation) {
		return createWithRadius(v, captureTouchLocation, null);
	}
	@NonNull
	public static RippleBackgroundDrawable createPlainColor(@NonNull View v) {
		return createColored(v, null);
	}
	@NonNull
	public static RippleBackgroundDrawable createRed(View v) {
		return createFilled(v, UiUtils.getColorRes(v.getContext(), ResourceIds.ColorIds.red));
	}
	@NonNull
	public static RippleBackgroundDrawable createGray(View v) {
		return createFilled(v, UiUtils.getColorRes(v.getContext(), ResourceIds.ColorIds.gray));
	}
	@NonNull
	public static RippleBackgroundDrawable createDefault(@NonNull View v) {
		// Square corners with a 2dp stroke in DEFAULT_SIMPLE_COLOR, because no colour is passed
		// in.
		return build(true, true, v.getContext(), v, true, null);
	}
	//colored
	@NonNull
	public static RippleBackgroundDrawable createColored(@NonNull View v, @Nullable Integer resolvedRippleColor) {
		// Keeps the current corner radius; a non-null resolvedRippleColor becomes the stroke
		// colour, while the ripple itself stays dark gray.
		return build(false, true, v.getContext(), v, true, resolvedRippleColor);
	}
	@NonNull
	private static RippleBackgroundDrawable createFilled(View v, int fillColor) {
		RippleBackgroundDrawable result = RippleBackgroundDrawable.obtain(v, false);
		// 2 * 4 + 16 gives 24dp corners.
		result.setCornerRadiusDp(2 * DEFAULT_SIMPLE_CORNER_RADIUS_DP + 16);
		result.setFillColor(fillColor);
		result.setStrokeWidthDp(0);
		result.setStrokeColor(Color.TRANSPARENT);
		result.setRippleColor(Color.WHITE);
		UiUtils.setBackgroundCompat(v, result);

		return result;
	}
	@NonNull
	public static RippleBackgroundDrawable createBorderless(@NonNull View v) {
		return build(false, false, v.getContext(), v, true, null);
	}
	/**
	 * Reuses a RippleBackgroundDrawable already set as the view's background, so repeated factory
	 * calls restyle one instance; in that case captureTouchLocation has no effect, because only
	 * the constructor installs the touch listener.
	 */
	private static RippleBackgroundDrawable obtain(@NonNull View v, boolean captureTouchLocation) {

		RippleBackgroundDrawable result;
		Drawable bgDrawable = v.getBackground();
		if (bgDrawable instanceof RippleBackgroundDrawable) {
			result = (RippleBackgroundDrawable)bgDrawable;
		}
		else {
			result = new RippleBackgroundDrawable(v, captureTouchLocation);
		}

		return result;
	}
	@NonNull
	private static RippleBackgroundDrawable build(boolean isSimpleStyle,
			boolean isDefaultStyle,
			@NonNull Context context,
			@NonNull View v,
			boolean captureTouchLocation,
			@Nullable Integer resolvedRippleColor) {

		RippleBackgroundDrawable result = RippleBackgroundDrawable.obtain(v, captureTouchLocation);

		// Without the simple style the corner radius is left as it is: 4dp on a new instance, or
		// whatever an earlier factory set on a reused one.
		if (isSimpleStyle) {
			result.setCornerRadiusDp(0);
		}
		result.setFillColor(Color.TRANSPARENT);
		if (isDefaultStyle) {
			result.setStrokeWidthDp(2);
			result.setStrokeColor(resolvedRippleColor == null ? DEFAULT_SIMPLE_COLOR : resolvedRippleColor);
		}
		else {
			result.setStrokeWidthDp(0);
			result.setStrokeColor(Color.TRANSPARENT);
		}
		result.setRippleColor(Color.DKGRAY);
		UiUtils.setBackgroundCompat(v, result);

		return result;
	}
	@NonNull
	public static RippleBackgroundDrawable createWithRadius(
			@NonNull View v,
			boolean captureTouchLocation,
			@Nullable Integer fillColorId) {

		return createWithColors(v, captureTouchLocation, fillColorId, null);
	}
	@NonNull
	public static RippleBackgroundDrawable createWithColors(
			@NonNull View v,
			boolean captureTouchLocation,
			@Nullable Integer fillColorId,
			@Nullable Integer strokeColorId) {

		return createCustom(v, captureTouchLocation, Color.WHITE, null, fillColorId, strokeColorId);
	}

	@NonNull
	public static RippleBackgroundDrawable createCustom(
			@NonNull View v,
			boolean captureTouchLocation,

			int resolvedRippleColor,
			@Nullable Integer cornerRadiusDp,
			@Nullable Integer fillColorId,
			@Nullable Integer strokeColorId) {

		RippleBackgroundDrawable result = obtain(v, captureTouchLocation);

		// A null radius keeps the current value, as build does for non-simple styles.
		if (cornerRadiusDp != null) {
			result.setCornerRadiusDp(cornerRadiusDp);
		}
		// Fill and stroke each pass through resolveColor, so 0 selects the branding colour; the
		// stroke is 2dp wide only when a stroke colour is given.
		result.setFillColor(fillColorId != null ? resolveColor(v, fillColorId) : Color.TRANSPARENT);
		result.setStrokeWidthDp(strokeColorId != null ? 2 : 0);
		result.setStrokeColor(strokeColorId != null ? resolveColor(v, strokeColorId) : Color.TRANSPARENT);
		result.setRippleColor(resolvedRippleColor);
		UiUtils.setBackgroundCompat(v, result);

		return result;
	}
	// a color of 0 stands for the app's branding color
	private static int resolveColor(@NonNull View v, int defaultColor) {
		// Only an exact 0 is replaced; every other value is returned unchanged.
		if (defaultColor == 0) {
			return AppBranding.getBrandingColor(v.getContext());
		}
		else {
			return defaultColor;
		}
	}
	@NonNull
	public static RippleBackgroundDrawable createThin(
			@NonNull View v,
			boolean captureTouchLocation,
			@Nullable Integer fillColorId,
			@Nullable Integer strokeColorId) {

		// A corner radius of 0 gives square corners, here with a dark gray ripple.
		return createCustom(v, captureTouchLocation, Color.DKGRAY, 0, fillColorId, strokeColorId);
	}
	public static RippleBackgroundDrawable createGrayBorder(View v) {

		RippleBackgroundDrawable result = obtain(v, false);
		result.setCornerRadiusDp((int) UiUtils.dpToPx(v.getContext(), 24));
		result.setFillColor(Color.TRANSPARENT);
		result.setStrokeWidthDp(2);
		result.setStrokeColor(UiUtils.getColorRes(v.getContext(), ResourceIds.ColorIds.gray));
		result.setRippleColor(Color.DKGRAY);
		UiUtils.setBackgroundCompat(v, result);

		return result;
	}
	//fullRounded
	@NonNull
	public static RippleBackgroundDrawable createPadded(
			@NonNull View v,
			boolean captureTouchLocation,
			@Nullable Integer fillColorId,
			@Nullable Integer strokeColorId) {

		// 24dp corners with a dark gray ripple; createLarge differs only in using a white ripple.
		return createCustom(v, captureTouchLocation, Color.DKGRAY, 24, fillColorId, strokeColorId);
	}
	//largeRounded
	@NonNull
	public static RippleBackgroundDrawable createLarge(
			@NonNull View v,
			boolean captureTouchLocation,
			@Nullable Integer fillColorId,
			@Nullable Integer strokeColorId) {

		return createCustom(v, captureTouchLocation, Color.WHITE, 24, fillColorId, strokeColorId);
	}
	@NonNull
	public static RippleBackgroundDrawable createOutlined(
			@NonNull View v,
			boolean captureTouchLocation,
			@Nullable Integer fillColorId,
			@Nullable Integer strokeColorId) {

		return createCustom(v, captureTouchLocation, Color.DKGRAY, null, fillColorId, strokeColorId);
	}
	@NonNull
	public static RippleBackgroundDrawable createAccented(
			@NonNull View v,
			boolean captureTouchLocation,
			@Nullable Integer fillColorId,
			@Nullable Integer strokeColorId) {

		return createCustom(v, captureTouchLocation, Color.WHITE, 0, fillColorId, strokeColorId);
	}
	//outline: No fill color, no corner rounding, no stroke
	@NonNull
	public static RippleBackgroundDrawable createFlat(@NonNull View v, boolean captureTouchLocation) {
		// Sets every style property explicitly, so a reused drawable loses any fill, stroke or
		// rounding set earlier.
		RippleBackgroundDrawable result = obtain(v, captureTouchLocation);

		result.setCornerRadiusDp(0);
		result.setFillColor(Color.TRANSPARENT);
		result.setStrokeWidthDp(0);
		result.setStrokeColor(Color.TRANSPARENT);
		result.setRippleColor(Color.WHITE);
		UiUtils.setBackgroundCompat(v, result);

		return result;
	}
	//outline
	@NonNull
	public static RippleBackgroundDrawable createOutline(@NonNull View v) {
		return createFlat(v, true);
	}

	@Override
	public void draw(@NonNull Canvas canvas) {

		// save and restore bracket the clip so it does not affect whatever the canvas draws
		// afterwards.
		canvas.save();
		int width = UiUtils.getClipWidth(canvas);
		int height = UiUtils.getClipHeight(canvas);

		Path p = new Path();

		// Clamps the radius to half the shorter side: a 60px radius on a 100x40 clip gives min(60,
		// 40 / 2) = 20px. The halving is integer division, so a 41px side also gives 20.
		float cornerRadius = Math.min(this.cornerRadius, Math.min(width, height) / 2);

		// Traces the outline clockwise from the top edge; each corner is a quadratic curve whose
		// control point is the rectangle's corner, approximating a quarter circle.
		p.moveTo(cornerRadius, 0);
		p.lineTo(width - cornerRadius, 0);
		p.quadTo(width, 0, width, cornerRadius);
		p.lineTo(width, height - cornerRadius);
		p.quadTo(width, height, width - cornerRadius, height);
		p.lineTo(cornerRadius, height);
		p.quadTo(0, height, 0 , height - cornerRadius);
		p.lineTo(0, cornerRadius);
		p.quadTo(0, 0, cornerRadius, 0);

		try {
			// If clipping throws, the error is printed and drawing continues without the clip.
			canvas.clipPath(p);
		}
		catch (Throwable err) {
			err.printStackTrace();
		}

		// Fill is painted first, then the stroke, then the overlay and ripple on top, all inside
		// the clip.
		drawFill(canvas, cornerRadius);
		drawStroke(canvas, cornerRadius);

		// Both helpers always run, so the ripple is drawn even when the overlay is active; a
		// redraw is needed if either one is still animating.
		boolean hovered = drawFadeOverlay(canvas, cornerRadius);
		boolean needAnimationRedraw = drawRippleCircle(canvas);
		needAnimationRedraw = needAnimationRedraw || hovered;

		canvas.restore();

		if (needAnimationRedraw) {
			// Schedules another pass of draw, which advances the animation from the clock.
			invalidateSelf();
		}
	}

	private void drawFill(Canvas canvas, float cornerRadius) {
		// A transparent fill skips drawing entirely, so a disabled view with a transparent fill
		// shows no gray either.
		if (fillColor == Color.TRANSPARENT) {
			return;
		}
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(enabled ? fillColor : UiUtils.getColorRes(view.getContext(), ResourceIds.ColorIds.light_gray));
		int width = UiUtils.getClipWidth(canvas);
		int height = UiUtils.getClipHeight(canvas);
		canvas.drawRoundRect(new RectF(0, 0, width, height), cornerRadius, cornerRadius, paint);
	}
	private void drawStroke(Canvas canvas, float cornerRadius) {
		if (strokeColor == Color.TRANSPARENT) {
			return;
		}
		paint.setStyle(Paint.Style.STROKE);
		paint.setColor(strokeColor);
		paint.setStrokeWidth(strokeWidth);

		int width = UiUtils.getClipWidth(canvas);
		int height = UiUtils.getClipHeight(canvas);
		// The Paint centres a stroke on its rectangle, so insetting by half the width keeps the
		// whole stroke inside the bounds; a 6px stroke is inset by 3px on every side.
		canvas.drawRoundRect(new RectF(strokeWidth / 2,
				strokeWidth / 2,
				width - (strokeWidth / 2),
				height - (strokeWidth / 2)),
				cornerRadius,
				cornerRadius,
				paint);

	}
	private boolean drawRippleCircle(Canvas canvas) {

		// Skips the circle when the center lies outside the clip, for example after the finger
		// slid off the view.
		if (!containsPoint(canvas, getCenterX(canvas), getCenterY(canvas))) {
			return false;
		}

		if (releaseTime == -1 || pressTime == -1) {
			return false;
		}
		if (releaseTime < pressTime) { //ripple not released yet, no action to take
			return false;
		}

		if (rippleColor == Color.TRANSPARENT) {
			return false;
		}

		// A pull-to-refresh or scroll that began after the press suppresses the ripple. Both
		// lookups return 0 when no such ancestor exists, and 0 never exceeds a real press time.
		if (getPullToRefreshStartTime(view) > pressTime) {
			return false;
		}

		if (getLastScrollTime(view) > pressTime) {
			return false;
		}

		// With the defaults, 150ms after release the progress is 0.5, the radius is 24dp + 0.5 *
		// 72dp = 60dp, and the alpha is 0.5 * 0.3 = 0.15, painted as (int)(0.15 * 255) = 38.
		long duration = System.currentTimeMillis() - releaseTime;

		float animationProgress = duration / (float)HOVER_FADE_DURATION; //between 0 and 1

		if (animationProgress > 1) { //the animation is finished, nothing to do
			return false;
		}

		// Compute the current radius: It interpolates between rippleStartRadius and rippleEndRadius, using animationProgress
		float circleRadius = rippleStartRadius + (animationProgress * (rippleEndRadius - rippleStartRadius));
		float circleAlpha = (1 - animationProgress) * rippleAlpha;

		paint.setStyle(Paint.Style.FILL);
		paint.setColor(rippleColor);
		paint.setAlpha((int)(circleAlpha * 255));

		canvas.drawCircle(getCenterX(canvas), getCenterY(canvas), circleRadius, paint);

		return true;
	}
	private boolean drawFadeOverlay(Canvas canvas, float cornerRadius) {

		if (releaseTime == -1 || pressTime == -1) {
			return false;
		}

		if (rippleColor == Color.TRANSPARENT) {
			return false;
		}

		long now = System.currentTimeMillis();
		// A timestamp ahead of the clock, for example after the system time was set back, clears
		// both times, and returning true still requests one more redraw.
		if (releaseTime > now || pressTime > now) { //times in the future: reset the animation state
			releaseTime = -1;
			pressTime = -1;
			return true;
		}

		paint.setStyle(Paint.Style.FILL);

		Float overlayAlpha = null;
		// Released: the overlay drops from full strength to zero over HOVER_FADE_DURATION and is
		// not drawn afterwards; 150ms after release it is at 0.5.
		if (releaseTime >= pressTime) { //ripple released
			long duration = now - releaseTime;
			if (duration < HOVER_FADE_DURATION) {
				overlayAlpha = 1 - (duration / (float)HOVER_FADE_DURATION);
			}
		}
		else { //pressTime > releaseTime -> ripple is pressed
			// Pressed: the overlay reaches full strength after 300ms and stays there; because this
			// branch returns true, frames keep being requested for as long as the press lasts.
			overlayAlpha = Math.min(1, (now - pressTime) / (float)HOVER_FADE_DURATION);
		}

		if (overlayAlpha == null) {
			return false;
		}

		paint.setColor(rippleColor);
		// Full strength is hoverAlpha, so an overlayAlpha of 0.5 gives (int)(0.5 * 0.15 * 255) =
		// 19.
		paint.setAlpha((int)(overlayAlpha * hoverAlpha * 255));

		int width = UiUtils.getClipWidth(canvas);
		int height = UiUtils.getClipHeight(canvas);

		canvas.drawRoundRect(new RectF(0, 0, width, height), cornerRadius, cornerRadius, paint);

		return true;
	}
	private boolean containsPoint(Canvas canvas, float x, float y) {
		int width = UiUtils.getClipWidth(canvas);
		int height = UiUtils.getClipHeight(canvas);

		// Coordinates are truncated to int, and Rect.contains excludes the right and bottom edges,
		// so an x equal to the width counts as outside.
		return new Rect(0, 0, width, height).contains((int)x, (int)y);
	}

	public float getCenterY(Canvas c) {
		int height = UiUtils.getClipHeight(c);
		if (centerX == -1) {
			return height/2; 
		}
		else {
			return centerY;
		}
	}

	public float getCenterX(Canvas c) {
		int width = UiUtils.getClipWidth(c);
		if (centerX == -1) {
			return width/2; 
		}
		else {
			return centerX;
		}
	}

	@Override
	public void setAlpha(int alpha) {
	}

	@Override
	public int getOpacity() {
		return -3;
	}

	@Override
	public void setColorFilter(ColorFilter cf) {
	}

	@Override
	public boolean isStateful() {
		return true;
	}

	@Override
	protected boolean onStateChange(int[] states) {

		// enabled is recomputed from scratch on every call, so it follows state_enabled in the
		// latest state set only.
		boolean isPressed = false;
		enabled = false;

		for (int state : states) {
			if (state == android.R.attr.state_pressed) {
				isPressed = true;
			}
			if (state == android.R.attr.state_enabled) {
				enabled = true;
			}
		}

		if (isPressed) { // User pressed down
			// pressTime is stamped only on the change into pressed; repeated pressed states keep
			// the first time, so the fade-in is not restarted.
			if (!pressed) {
				pressed = true;
				pressTime = System.currentTimeMillis();
				invalidateSelf(); // redraw
			}
		}
		else if (pressed) { // User released
			pressed = false;
			releaseTime = System.currentTimeMillis();
			invalidateSelf(); // redraw
		}

		return super.onStateChange(states);
	}

	public void reset() {
		pressed = false;
		// With releaseTime 2 after pressTime 1, the drawable reads as released long ago, so draw
		// finds both animations finished and paints neither; clearing pressed lets the next press
		// record a fresh pressTime.
		pressTime = 1;
		releaseTime = 2;
		invalidateSelf();
	}

	public void setFillColor(int fillColor) {
		this.fillColor = fillColor;
	}

	public void setStrokeWidthDp(float strokeWidth) {
		// Sizes given in dp go through UiUtils.dpToPx with the view's context once, at set time.
		this.strokeWidth = UiUtils.dpToPx(view.getContext(), strokeWidth);
	}

	public void setStrokeColor(int strokeColor) {
		this.strokeColor = strokeColor;
	}

	public void setRippleColor(int rippleColor) {
		this.rippleColor = rippleColor;
	}

	public void setRippleAlpha(float rippleAlpha) {
		this.rippleAlpha = rippleAlpha;
	}

	public void setRippleStartRadiusDp(int rippleStartRadius) {
		this.rippleStartRadius = UiUtils.dpToPx(view.getContext(), rippleStartRadius);
	}
	public void setRippleEndRadiusDp(int rippleEndRadius) {
		this.rippleEndRadius = UiUtils.dpToPx(view.getContext(), rippleEndRadius);
	}

	public void setCornerRadiusDp(int cornerRadiusDp) {
		this.cornerRadius = UiUtils.dpToPx(view.getContext(), cornerRadiusDp);
	}

	/**
	 * Takes coordinates as reported by MotionEvent.getX and getY; the constructor's touch listener
	 * calls this on every event.
	 */
	public void setCenter(float x, float y) {
		this.centerX = x;
		this.centerY = y;
	}

	/**
	 * Walks up the parent chain until a PullToRefreshListViewContainer is found, and returns 0
	 * once a parent is not a View.
	 */
	private static long getPullToRefreshStartTime(View view) {

		if (view instanceof PullToRefreshListViewContainer) {

			return ((PullToRefreshListViewContainer)view).getLastPullToRefreshStartTime();
		}

		ViewParent parent = view.getParent();
		if (parent instanceof View) {
			View parentView = (View)parent;
			return getPullToRefreshStartTime(parentView);
		}

		return 0;
	}
	/**
	 * The same walk, looking for the nearest REAListView or RERecyclerView; each view is checked
	 * before its parent, so the innermost list decides.
	 */
	private static long getLastScrollTime(View view) {

		if (view instanceof REAListView) {
			REAListView container = (REAListView)view;
			return container.getLastScrollStartTime();
		}

		if (view instanceof RERecyclerView) {
			RERecyclerView recycler = (RERecyclerView)view;
			return recycler.getLastScrollStartTime();
		}

		ViewParent parent = view.getParent();
		if (parent instanceof View) {
			View parentView = (View)parent;
			return getLastScrollTime(parentView);
		}

		return 0;
	}
}
