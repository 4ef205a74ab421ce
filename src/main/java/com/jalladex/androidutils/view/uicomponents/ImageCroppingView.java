/*
 * Shows a bitmap scaled to fit the view with its aspect ratio kept, lets the user pick a square
 * crop region over it, and cuts that region out of the bitmap. The square is held as four PointF
 * handles: leftHandle.x, rightHandle.x, topHandle.y and bottomHandle.y are its edges. The touch
 * listener only records the latest touch position and which handle was grabbed; draw then applies
 * the move, clamps the square to the image rectangle and keeps it square. Until the first touch,
 * and again after setBitmap or a size change, draw places the largest centred square.
 * getCroppedBitmap maps the edges back to bitmap pixels using the image rectangle from the last
 * draw.
 */
package com.jalladex.androidutils.view.uicomponents;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.Nullable;

import com.jalladex.androidutils.ResourceIds;
import com.jalladex.androidutils.UiUtils;
import com.jalladex.androidutils.app.AppBranding;

public class ImageCroppingView extends View {

    public ImageCroppingView(Context context) {
        super(context);
        init();
    }

    public ImageCroppingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ImageCroppingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public ImageCroppingView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    private Paint paint;
    /**
     * False makes the next draw rebuild the default centred square. Once a touch arrives it stays
     * true until setBitmap or a size change, so the user's square is kept between drags.
     */
    private boolean touched = false;

    /**
     * Latest touch position in view coordinates, read by draw to move the active handle.
     */
    private float touchX;
    private float touchY;

    /**
     * handleTouchOffset is the inset between a crop edge and the point where its handle is drawn
     * and grabbed. These sizes stay zero until init sets them.
     */
    private float handleTouchOffset = 0;
    private float handleHitRadius = 0;
    private float handleDrawRadius = 0;
    private float minCropSize = 0;

    private int overlayColor = 0;

    /**
     * Rectangle the bitmap occupies inside the view, or the whole view when there is no bitmap. It
     * is recomputed at the start of every draw and bounds the crop square.
     */
    private float imageLeft = 0f;
    private float imageRight = 0f;
    private float imageTop = 0f;
    private float imageBottom = 0f;

    /**
     * centerPoint's coordinates are never changed; it only marks that the whole square is being
     * dragged.
     */
    private final PointF centerPoint = new PointF(0f, 0f);
    /**
     * Only one coordinate of each handle is an edge of the square: x for left and right, y for top
     * and bottom. The other coordinate is kept at the square's midpoint.
     */
    private final PointF leftHandle = new PointF(0f, 0f);
    private final PointF rightHandle = new PointF(0f, 0f);
    private final PointF topHandle = new PointF(0f, 0f);
    private final PointF bottomHandle = new PointF(0f, 0f);

    /**
     * Last measured size; starting at -1 makes the first draw count as a size change.
     */
    private int lastWidth = -1;
    private int lastHeight = -1;

    private @Nullable Bitmap bitmap = null;

    /**
     * Handle grabbed by the current gesture, or null. It is picked on ACTION_DOWN and cleared on
     * ACTION_UP.
     */
    private PointF activeHandle = null;

    /**
     * Handles are drawn handleTouchOffset inside the square, so the touch is shifted back by that
     * offset before it is tested against the edge; a touch at leftHandle.x + offset hits the left
     * handle. Tests run in the order left, right, top, bottom, so where hit areas overlap on a
     * small square the earlier handle wins. Any other touch inside the square grabs the centre,
     * and a touch outside it returns null.
     */
    private PointF findHandleAt(float x, float y) {
        if (isTouchingHandle(leftHandle, x - handleTouchOffset, y)) {
            return leftHandle;
        } else if (isTouchingHandle(rightHandle, x + handleTouchOffset, y)) {
            return rightHandle;
        } else if (isTouchingHandle(topHandle, x, y - handleTouchOffset)) {
            return topHandle;

        } else if (isTouchingHandle(bottomHandle, x, y + handleTouchOffset)) {
            return bottomHandle;
        } else if (x >= leftHandle.x && x <= rightHandle.x && y >= topHandle.y && y <= bottomHandle.y) {
            return centerPoint;
        } else {
            return null;
        }
    }

    /**
     * Sizes come from dp values through UiUtils.dpToPx. The drawn handle radius is half the hit
     * radius, so the grab area is larger than the visible dot.
     */
    private void init() {
        paint = new Paint();
        handleTouchOffset = UiUtils.dpToPx(getContext(), 24);
        handleHitRadius = UiUtils.dpToPx(getContext(), 24);
        handleDrawRadius = handleHitRadius / 2f;
        minCropSize = UiUtils.dpToPx(getContext(), 144);
        overlayColor = UiUtils.getColorRes(getContext(), ResourceIds.ColorIds.transparent_black);

        setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {

                // Every event, including one that grabs nothing, marks the view as touched, so the
                // default square is no longer rebuilt after the first touch.
                ImageCroppingView.this.touched = true;

                ImageCroppingView.this.touchX = event.getX();
                ImageCroppingView.this.touchY = event.getY();

                if (event.getAction() == MotionEvent.ACTION_DOWN) {

                    // Only a new gesture picks a handle; move events keep the one chosen on
                    // ACTION_DOWN.
                    if (ImageCroppingView.this.activeHandle == null) {
                        ImageCroppingView.this.activeHandle = findHandleAt(ImageCroppingView.this.touchX, ImageCroppingView.this.touchY);
                    }
                }
                else if (event.getAction() == MotionEvent.ACTION_UP) {
                    ImageCroppingView.this.activeHandle = null;
                }
                
                // The movement itself is applied in draw, which reads touchX and touchY. Returning
                // true consumes the gesture so later move events keep arriving.
                postInvalidate();

                return true;
            }
        });
    }


    /**
     * Draws a brand-coloured disc of handleDrawRadius with a white centre dot a quarter of that
     * radius.
     */
    private void drawHandle(Canvas canvas, float cx, float cy) {
        paint.setColor(AppBranding.getBrandingColor(getContext()));
        canvas.drawCircle(cx, cy, handleDrawRadius, paint);
        paint.setColor(Color.WHITE);
        canvas.drawCircle(cx, cy, handleDrawRadius / 4, paint);
    }

    /**
     * The hit test uses a square of half-side handleHitRadius around the handle, with inclusive
     * edges, rather than a circle.
     */
    private boolean isTouchingHandle(PointF handle, float touchX, float touchY) {
        if (handle == null) return false;

        float leftx = handle.x - handleHitRadius;
        float rightx = handle.x + handleHitRadius;
        float topy = handle.y - handleHitRadius;
        float bottomy = handle.y + handleHitRadius;

        if (touchX < leftx || touchX > rightx) {
            return false;
        } else if (touchY < topy || touchY > bottomy) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Sets the height equal to the current width by moving top and bottom apart (or together) by
     * the same amount, then slides the span back inside [top, bottom] without changing its size.
     * Example: left 0, right 200, top 50, bottom 100 gives adjusty 75, so top becomes -25 and
     * bottom 175; with a top bound of 0, the overshoot of -25 shifts the span to 0..200. This
     * relies on the width not exceeding bottom - top, which callers keep through maxCropWidth.
     */
    private void centerVertically(float top, float bottom) {
        float width = rightHandle.x - leftHandle.x;
        float height = bottomHandle.y - topHandle.y;
        float adjusty = (width - (height)) / 2f;
        
        topHandle.y -= adjusty;
        bottomHandle.y += adjusty;
        topHandle.x = leftHandle.x + width / 2f;

        bottomHandle.x = topHandle.x;

        float overshooty;

        overshooty = topHandle.y - top;
        if (overshooty < 0) {
            bottomHandle.y -= overshooty;
            topHandle.y = top;
        }

        overshooty = bottomHandle.y - bottom;
        if (overshooty > 0) {
            topHandle.y -= overshooty;
            bottomHandle.y = bottom;
        }

        // The left and right handles sit at the vertical middle of the new span.
        leftHandle.y = topHandle.y + (bottomHandle.y - topHandle.y) / 2f;
        rightHandle.y = leftHandle.y;
    }

    /**
     * Mirror of centerVertically: sets the width to the current height, centred on the old span,
     * then shifts it back inside [left, right].
     */
    private void centerHorizontally(float left, float right) {
        float width = rightHandle.x - leftHandle.x;
        float height = bottomHandle.y - topHandle.y;
        float adjustx = (height - (width)) / 2f;

        leftHandle.x -= adjustx;
        rightHandle.x += adjustx;
        leftHandle.y = topHandle.y + height / 2f;

        rightHandle.y = leftHandle.y;

        float overshootx;

        overshootx = leftHandle.x - left;
        if (overshootx < 0) {
            rightHandle.x -= overshootx;
            leftHandle.x = left;
        }

        overshootx = rightHandle.x - right;
        if (overshootx > 0) {
            leftHandle.x -= overshootx;
            rightHandle.x = right;
        }

        topHandle.x = leftHandle.x + (rightHandle.x - leftHandle.x) / 2f;
        bottomHandle.x = topHandle.x;
    }

    /**
     * Each frame recomputes the image rectangle, then either moves the square for the active
     * handle or rebuilds the default square. It then paints the dim overlay, the handles and the
     * border. All crop geometry changes happen here, so a draw must follow each touch for the
     * square to track the finger.
     */
    @Override
    public void draw(Canvas canvas) {

        int width = getMeasuredWidth();
        int height = getMeasuredHeight();

        // A size change discards the stored square, so it is rebuilt centred on the new layout.
        if (lastWidth != width || lastHeight != height) {
            lastWidth = width;
            lastHeight = height;
            touched = false;
        }

        if (bitmap == null) {
            imageLeft = 0f;
            imageRight = width;
            imageTop = 0f;
            imageBottom = height;
        }
        else {
            // Bitmap aspect ratio. If it is below the view's ratio, the bitmap is relatively
            // taller and fills the height: a 400x400 bitmap in a 1000x500 view gets imageLeft
            // (1000 - 500) / 2 = 250 and imageRight 750. Otherwise it fills the width and is
            // centred vertically.
            float scaleFactor = bitmap.getWidth()/(float)bitmap.getHeight();

            if (scaleFactor < width/(float)height) {
                imageTop = 0f;
                imageBottom = height;
                imageLeft = (width - height*scaleFactor)/2f;
                imageRight = width - imageLeft;
            }
            else {
                imageLeft = 0f;
                imageRight = width;
                imageTop = (height - width/scaleFactor)/2f;
                imageBottom = height - imageTop;
            }

            Rect srcRec = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
            RectF dstRec = new RectF(imageLeft, imageTop, imageRight, imageBottom);
            canvas.drawBitmap(bitmap, srcRec, dstRec, null);
        }

        // The square can be no larger than the image's shorter side, and its minimum is
        // minCropSize capped at that side. On a small image the minimum therefore equals the
        // maximum and the square cannot be resized.
        float maxCropWidth = Math.min(imageRight - imageLeft, imageBottom - imageTop);
        float minWidth = Math.min(minCropSize, maxCropWidth);
        float minHeight = minWidth;

        if (touched) {
            if (activeHandle == leftHandle) {

                float maxLeftx = imageRight - minWidth;
                // The left edge follows the finger minus the handle inset, clamped so at least
                // minWidth remains up to imageRight. The right edge is then pushed out to keep the
                // minimum, or pulled in to keep the maximum, before the height is matched.
                leftHandle.x = Math.min(maxLeftx, Math.max(imageLeft, touchX - handleTouchOffset));

                if (leftHandle.x + minWidth > rightHandle.x) {
                    rightHandle.x = leftHandle.x + minWidth;
                }

                if (rightHandle.x - leftHandle.x > maxCropWidth) {
                    rightHandle.x = leftHandle.x + maxCropWidth;
                }

                centerVertically(imageTop, imageBottom);

            } else if (activeHandle == rightHandle) {
                // Mirror of the left case, with the handle inset added instead of subtracted.
                activeHandle.x = Math.min(imageRight, Math.max(imageLeft + minWidth, touchX + handleTouchOffset));

                if (rightHandle.x - minWidth < leftHandle.x) {
                    leftHandle.x = rightHandle.x - minWidth;
                }

                if (rightHandle.x - leftHandle.x > maxCropWidth) {
                    leftHandle.x = rightHandle.x - maxCropWidth;
                }

                centerVertically(imageTop, imageBottom);

            } else if (activeHandle == topHandle) {

                float maxTopy = imageBottom - minWidth;
                // Same as the left case on the vertical axis, followed by horizontal centring;
                // minWidth and minHeight are equal.
                topHandle.y = Math.min(maxTopy, Math.max(imageTop, touchY - handleTouchOffset));

                if (topHandle.y + minHeight > bottomHandle.y) {
                    bottomHandle.y = topHandle.y + minHeight;
                }

                if (bottomHandle.y - topHandle.y > maxCropWidth) {
                    bottomHandle.y = topHandle.y + maxCropWidth;
                }

                centerHorizontally(imageLeft, imageRight);

            } else if (activeHandle == bottomHandle) {
                bottomHandle.y = Math.min(imageBottom, Math.max(imageTop + minWidth, touchY + handleTouchOffset));

                if (bottomHandle.y - minHeight < topHandle.y) {
                    topHandle.y = bottomHandle.y - minHeight;
                }

                if (bottomHandle.y - topHandle.y > maxCropWidth) {
                    topHandle.y = bottomHandle.y - maxCropWidth;
                }

                centerHorizontally(imageLeft, imageRight);
            } else if (activeHandle == centerPoint) {

                // Because the area is square, half the width serves for both axes. The centre
                // jumps to the touch point, clamped so the whole square stays within the image
                // rectangle.
                float widthHalf = (rightHandle.x - leftHandle.x) / 2f;

                float halfWidthPlusImageLeft = widthHalf + imageLeft;
                float halfWidthPlusImageTop = widthHalf + imageTop;

                float maxX = imageRight - widthHalf;
                float maxY = imageBottom - widthHalf;

                float insideScreenCenterX = Math.min(maxX, Math.max(halfWidthPlusImageLeft, touchX));
                float insideScreenCenterY = Math.min(maxY, Math.max(halfWidthPlusImageTop, touchY));

                leftHandle.x = insideScreenCenterX - widthHalf;
                leftHandle.y = insideScreenCenterY;
                rightHandle.x = insideScreenCenterX + widthHalf;
                rightHandle.y = insideScreenCenterY;
                topHandle.x = insideScreenCenterX;
                topHandle.y = insideScreenCenterY - widthHalf;
                bottomHandle.x = insideScreenCenterX;
                bottomHandle.y = insideScreenCenterY + widthHalf;
            }
        } else {
            // Default square: start from the full image rectangle and shrink the longer side to
            // match the shorter, centred. For example, a 300 x 500 image area gives adjusty -100,
            // so top and bottom each move in by 100 to form a 300 x 300 square.
            leftHandle.x = imageLeft;
            rightHandle.x = imageRight;
            topHandle.y = imageTop;
            bottomHandle.y = imageBottom;

            if ((imageRight - imageLeft) < (imageBottom - imageTop)) {
                centerVertically(imageTop, imageBottom);
            } else {
                centerHorizontally(imageLeft, imageRight);
            }
        }

        // The dim overlay covers four rectangles around the square. The side strips span the full
        // height, while the top and bottom strips only span between the sides, so no area is
        // painted twice.
        paint.setColor(overlayColor);

        // left
        canvas.drawRect(new RectF(0f, 0f, leftHandle.x, height), paint);

        // right
        canvas.drawRect(new RectF(rightHandle.x, 0f, width, height), paint);

        // top
        canvas.drawRect(new RectF(leftHandle.x, 0f, rightHandle.x, topHandle.y), paint);

        // bottom
        canvas.drawRect(new RectF(leftHandle.x, bottomHandle.y, rightHandle.x, height), paint);

        // Handles are drawn inset by handleTouchOffset so they stay inside the square, matching
        // the shifted hit test in findHandleAt.
        drawHandle(canvas, leftHandle.x + handleTouchOffset, leftHandle.y);
        drawHandle(canvas, rightHandle.x - handleTouchOffset, rightHandle.y);
        drawHandle(canvas, topHandle.x, topHandle.y + handleTouchOffset);
        drawHandle(canvas, bottomHandle.x, bottomHandle.y - handleTouchOffset);

        // The border is drawn in the brand colour along the four edges of the square.
        paint.setColor(AppBranding.getBrandingColor(getContext()));
        canvas.drawLine(leftHandle.x, topHandle.y, rightHandle.x, topHandle.y, paint);
        canvas.drawLine(leftHandle.x, bottomHandle.y, rightHandle.x, bottomHandle.y, paint);
        canvas.drawLine(leftHandle.x, topHandle.y, leftHandle.x, bottomHandle.y, paint);
        canvas.drawLine(rightHandle.x, topHandle.y, rightHandle.x, bottomHandle.y, paint);
    }

    /**
     * Maps the square's edges to fractions of the image rectangle and scales them to bitmap
     * pixels, truncating to int. Example: an image rectangle 250..750 over a 400 px wide bitmap,
     * with edges at 350 and 650, gives fractions 0.2 and 0.6, so x is 80 and the width is 240. It
     * uses the geometry of the last draw, so call it after the view has drawn the current bitmap.
     * Any Throwable, such as createBitmap rejecting the bounds, is printed and null is returned.
     */
    public @Nullable Bitmap getCroppedBitmap() {
        if (bitmap == null) return null;

        try {
            float bmpLeftNorm = (leftHandle.x - imageLeft)/(imageRight - imageLeft);
            float bmpTopNorm = (topHandle.y - imageTop)/(imageBottom - imageTop);
            float bmpOffsetXNorm = (rightHandle.x - imageLeft)/(imageRight - imageLeft) - bmpLeftNorm;
            float bmpOffsetYNorm = (bottomHandle.y - imageTop)/(imageBottom - imageTop) - bmpTopNorm;

            int bmpLeft = (int) (bmpLeftNorm * bitmap.getWidth());
            int bmpTop = (int) (bmpTopNorm * bitmap.getHeight());
            int bmpOffsetX = (int) (bmpOffsetXNorm * bitmap.getWidth());
            int bmpOffsetY = (int) (bmpOffsetYNorm * bitmap.getHeight());

            return Bitmap.createBitmap(bitmap, bmpLeft, bmpTop, bmpOffsetX, bmpOffsetY);
        }
        catch (Throwable t) {
            t.printStackTrace();
            return null;
        }
    }

    /**
     * Clears touched so the next draw places the default square for the new image; invalidate
     * schedules that draw.
     */
    public void setBitmap(@Nullable Bitmap bitmap) {
        this.bitmap = bitmap;
        touched = false;
        invalidate();
    }
}
