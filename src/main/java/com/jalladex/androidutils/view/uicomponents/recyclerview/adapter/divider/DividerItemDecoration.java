/*
 * Reserves space after each RecyclerView child and paints a divider there, below the bottom edge
 * in vertical mode or past the right edge in horizontal mode. With a HeaderFooterAdapter the
 * drawable is chosen per child through its DividerProvider, and a null result means no space and
 * no drawing. Any other adapter gets the built-in divider on every child. getItemOffsets and the
 * draw loops ask for the drawable separately, so both must get the same answer for a child's
 * divider to line up.
 */
package com.jalladex.androidutils.view.uicomponents.recyclerview.adapter.divider;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jalladex.androidutils.view.uicomponents.recyclerview.adapter.HeaderFooterAdapter;

public class DividerItemDecoration extends RecyclerView.ItemDecoration{
  /**
   * Scratch rectangle reused for every child's decorated bounds.
   */
  private final Rect bounds = new Rect();
  @NonNull private final Drawable divider;
  private int orientation;

  public DividerItemDecoration(){
    this(LinearLayoutManager.VERTICAL);
  }

  public DividerItemDecoration(int orientation){
    // A solid-color drawable reporting a 1×1 intrinsic size, which gives a one-pixel divider.
    divider = new ColorDrawable(0xFFDEDEDE){
      @Override public int getIntrinsicHeight(){
        return 1;
      }

      @Override public int getIntrinsicWidth(){
        return 1;
      }
    };
    setOrientation(orientation);
  }

  private Drawable getDrawableFor(@NonNull RecyclerView recyclerView, @NonNull View child){
    RecyclerView.Adapter<?> adapter = recyclerView.getAdapter();
    if(!(adapter instanceof HeaderFooterAdapter)) return divider;
    // Raw cast, because the adapter's element type does not matter here.
    return ((HeaderFooterAdapter)adapter).getDividerDrawable(recyclerView, child, divider);
  }

  private void drawVertical(@NonNull Canvas c, @NonNull RecyclerView parent){
    c.save();
    final int left;
    final int right;
    // With clipToPadding the divider spans the padded width, and drawing is clipped to the padded
    // area where the children are shown.
    if(parent.getClipToPadding()){
      left = parent.getPaddingLeft();
      right = parent.getWidth()-parent.getPaddingRight();
      c.clipRect(left, parent.getPaddingTop(), right, parent.getHeight()-parent.getPaddingBottom());
    }
    else{
      left = 0;
      right = parent.getWidth();
    }
    final int childCount = parent.getChildCount();
    for(int i = 0; i<childCount; i++){
      View child = parent.getChildAt(i);
      Drawable drawable = getDrawableFor(parent, child);
      if(drawable==null) continue;
      parent.getDecoratedBoundsWithMargins(child, bounds);
      // Decorated bounds include the bottom offset from getItemOffsets, so the divider fills that
      // reserved strip, and translationY keeps it attached during item animations. Example: a
      // bounds bottom of 200 and a height of 1 give the strip from 199 to 200.
      final int myBottom = bounds.bottom+Math.round(child.getTranslationY());
      final int myTop = myBottom-drawable.getIntrinsicHeight();
      drawable.setBounds(left, myTop, right, myBottom);
      drawable.draw(c);
    }
    c.restore();
  }

  private void drawHorizontal(@NonNull Canvas c, @NonNull RecyclerView parent){
    c.save();
    final int top;
    final int bottom;
    if(parent.getClipToPadding()){
      top = parent.getPaddingTop();
      bottom = parent.getHeight()-parent.getPaddingBottom();
      c.clipRect(parent.getPaddingLeft(), top, parent.getWidth()-parent.getPaddingRight(), bottom);
    }
    else{
      top = 0;
      bottom = parent.getHeight();
    }
    RecyclerView.LayoutManager lm = parent.getLayoutManager();
    if(lm==null){
      c.restore();
      return;
    }
    final int childCount = parent.getChildCount();
    for(int i = 0; i<childCount; i++){
      final View child = parent.getChildAt(i);
      Drawable drawable = getDrawableFor(parent, child);
      if(drawable==null) continue;
      lm.getDecoratedBoundsWithMargins(child, bounds);
      // Same as the vertical case on the x axis: the strip ends at the decorated right edge plus
      // translationX.
      final int myRight = bounds.right+Math.round(child.getTranslationX());
      final int myLeft = myRight-drawable.getIntrinsicWidth();
      drawable.setBounds(myLeft, top, myRight, bottom);
      drawable.draw(c);
    }
    c.restore();
  }

  public void setOrientation(int orientation){
    if(orientation!=LinearLayoutManager.HORIZONTAL && orientation!=LinearLayoutManager.VERTICAL) throw new IllegalArgumentException("Invalid orientation. It should be either HORIZONTAL or VERTICAL");
    this.orientation = orientation;
  }

  @Override public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state){
    Drawable drawable = getDrawableFor(parent, view);
    // No drawable means no reserved space, which matches the skip in the draw loops.
    if(drawable==null){
      outRect.set(0, 0, 0, 0);
      return;
    }
    if(orientation==LinearLayoutManager.VERTICAL){
      outRect.set(0, 0, 0, drawable.getIntrinsicHeight());
    }
    else{
      outRect.set(0, 0, drawable.getIntrinsicWidth(), 0);
    }
  }

  @Override public void onDraw(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state){
    if(parent.getLayoutManager()==null) return;
    if(orientation==LinearLayoutManager.VERTICAL){
      drawVertical(c, parent);
    }
    else{
      drawHorizontal(c, parent);
    }
  }
}
