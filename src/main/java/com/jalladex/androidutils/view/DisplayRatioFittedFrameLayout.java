package com.jalladex.androidutils.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import com.jalladex.androidutils.ResourceIds;
import com.jalladex.androidutils.UiUtils;
import com.jalladex.androidutils.view.uicomponents.ViewSizeObserver;
import com.jalladex.utils.CommonUtils;

/*
 * Calling setDisplayRatio will resize the children as needed according to the display ratio:
 * <com.jalladex.androidutils.view.DisplayRatioFittedFrameLayout
        xmlns:android="http://schemas.android.com/apk/res/android"
        xmlns:app="http://schemas.android.com/apk/res-auto"
        android:id="@+id/displayRatioFittedFrameLayout"
        android:layout_width="match_parent"
        android:layout_height="match_parent"
        ... fit ratio (optional):
		app:displayRatio="16/9"
        >
        {layout content}
 * </com.package>
 * 
 * In code:
 *	DisplayRatioFittedFrameLayout displayRatioFittedFrameLayout = this.findView(R.id.displayRatioFittedFrameLayout);
 *	displayRatioFittedFrameLayout.setDisplayRatio(1.77); //resize the children to fit 16/9 ratio
 */
public class DisplayRatioFittedFrameLayout extends FrameLayout {

	/**
	 * Width divided by height; the default of 1 fits children as squares.
	 */
	private double displayRatio = 1;

	public DisplayRatioFittedFrameLayout(@NonNull Context context) {
		super(context);
		applyAttributes(null);
	}

	public DisplayRatioFittedFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
		super(context, attrs);
		applyAttributes(attrs);
	}

	public DisplayRatioFittedFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		applyAttributes(attrs);
	}

	@UiThread
	private void fitChildren() {
		for(int i=0; i<this.getChildCount(); i++) {
			fitChildToRatio(getChildAt(i));
		}
	}

	/**
	 * Expects "W/H", for example "16/9", giving about 1.78. A string without a slash, or with a
	 * non-number, throws inside the try; it is logged and the ratio stays unchanged.
	 */
	private void applyAttributes(@Nullable AttributeSet attrs) {
		// read the ratio from the layout attributes, if any
		if(attrs != null) {
			TypedArray typedArray = getContext().getTheme().obtainStyledAttributes(attrs, ResourceIds.Styleable.DisplayRatioFittedFrameLayout, 0, 0);

			try {
				// get the fit ratio:
				String displayRatioString = typedArray.getNonResourceString(ResourceIds.Styleable.DisplayRatioFittedFrameLayout_displayRatio);
				if (!CommonUtils.isEmpty(displayRatioString)) {
					String[] split = displayRatioString.split("/");
					int width = Integer.parseInt(split[0]);
					int height = Integer.parseInt(split[1]);
					this.displayRatio = (double) width / height;
				}
			} catch(Throwable t) {
				t.printStackTrace();
			}
			finally {
				typedArray.recycle();
			}
		}
		//now fit the children:
		new ViewSizeObserver(this) {
			@Override
			protected void viewSizeChanged(int width, int height) {
				fitChildren();

			};
		};
		fitChildren();
	}

	private void fitChildToRatio(@Nullable View child) {
		if (child == null) {
			return;
		}
		ViewGroup.LayoutParams layoutParams = child.getLayoutParams();
		if(layoutParams == null) {
			return;
		}

		// Sizes come from the ancestor picked by UiUtils.findFirstOfClasses. With no ancestor
		// found, the child is left as it is.
		View parentView = getRelevantSizeParentView();
		if (parentView == null) {
			return;
		}
		//available width excludes this layout's horizontal paddings:
		int fixedWidth = parentView.getMeasuredWidth() - this.getPaddingLeft() - this.getPaddingRight();
		int fixedHeight = parentView.getMeasuredHeight();

		// Example with ratio 16/9 in a 1000x1000 area: frameRatio 1 is below 1.78, so the width
		// stays 1000 and the height becomes 562. With ratio 1 in 1920x1080: 1.78 is above 1, so
		// the size becomes 1080x1080.
		double frameRatio = (double) fixedWidth / (double) fixedHeight;
		if (frameRatio > this.displayRatio) {
			// The actual display area is too wide, fit its width according
			// to display
			// ratio and place the resulted width into layout params.
			fixedWidth = (int) (fixedHeight * this.displayRatio);
			layoutParams.width = fixedWidth;
		} else if (frameRatio < displayRatio) {
			// The actual display area is too high, fit its height according
			// to display
			// ratio and place the resulted height into layout params.
			layoutParams.width = fixedWidth;
			fixedHeight = (int) ((double) layoutParams.width / this.displayRatio);
		} else {
			// Ratios matches, simply place the known sizes into layout
			// params.
			layoutParams.width = fixedWidth;
		}
		// The height is written in every branch; only the width rule differs.
		layoutParams.height = fixedHeight;
		child.setLayoutParams(layoutParams);
	}

	private View getRelevantSizeParentView() {
		return UiUtils.findFirstOfClasses(this, false, new Class[]{ScrollView.class, RecyclerView.class, ListView.class, View.class});
	}

	@UiThread
	public void setDisplayRatio(double displayRatio) {
		this.displayRatio = displayRatio;
		fitChildren();
	}
}
