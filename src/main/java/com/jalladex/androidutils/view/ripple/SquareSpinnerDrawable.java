/*
 * Draws a square ring of cell-sized bars by repeating one top bar and one left bar through four
 * quarter turns around the canvas clip center. Sizes are dip values converted through the given
 * Resources at construction. draw paints every bar twice, first with a gray stroke and then with a
 * white fill, so the fill covers the inner half of each outline and only its outer half stays
 * visible.
 */
package com.jalladex.androidutils.view.ripple;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;

import com.jalladex.androidutils.UiUtils;

public class SquareSpinnerDrawable extends Drawable {
   private final Paint fillPaint;
   private final Paint strokePaint;
   private final float cellSize;
   private final float strokeWidth;
   private final float totalSize;

   public SquareSpinnerDrawable(Resources res) {
      this.fillPaint = new Paint();
      this.fillPaint.setStyle(Paint.Style.FILL);
      this.fillPaint.setColor(0xffffffff);
      this.strokeWidth = UiUtils.dipToPixels(res, 2.0F);
      this.fillPaint.setStrokeWidth(this.strokeWidth);
      this.strokePaint = new Paint();
      this.strokePaint.setStyle(Paint.Style.STROKE);
      this.strokePaint.setColor(android.graphics.Color.GRAY);
      this.strokePaint.setStrokeWidth(this.strokeWidth);
      this.cellSize = UiUtils.dipToPixels(res, 5.0F);
      // Five cells plus one stroke width on each side: with 5dp cells and 2dp strokes, this is 25
      // + 4 = 29dp, the far edge of every bar.
      this.totalSize = (this.cellSize * 5) + (2 * this.strokeWidth);
   }

   @Override
   public void draw(@NonNull Canvas canvas) {
      this.drawSquares(canvas, this.strokePaint);
      this.drawSquares(canvas, this.fillPaint);
   }

   private void drawSquares(Canvas canvas, Paint paint) {
      // Save the existing matrix, this will allow us to undo all transformations
      canvas.save();
      // The rotations accumulate, adding 90 degrees on each pass, so the pair of bars is drawn at
      // 90, 180, 270 and 360 degrees and lands on all four sides.
      for (int x = 0; x < 4; x++) {
         int clipWidth = UiUtils.getClipWidth(canvas);
         int clipHeight = UiUtils.getClipHeight(canvas);
         canvas.rotate(90, clipWidth / 2, clipHeight / 2);
         // Left bar: one cell wide, running down from the bottom edge of the top bar (strokeWidth
         // + cellSize) to totalSize.
         canvas.drawRect(this.strokeWidth, this.strokeWidth + this.cellSize, this.strokeWidth + this.cellSize, this.totalSize, paint);
         canvas.drawRect(this.strokeWidth, this.strokeWidth, this.totalSize, this.strokeWidth + this.cellSize, paint);
      }
      // Restore the original matrix state - remove all rotations and any other transformation
      // applied to the canvas so far
      canvas.restore();
   }

   @Override
   public int getOpacity() {
      // Translucent, because the bars leave the rest of the bounds unpainted.
      return PixelFormat.TRANSLUCENT;
   }

   @Override
   public void setAlpha(int alpha) {
   }

   @Override
   public void setColorFilter(ColorFilter colorFilter) {
   }
}
