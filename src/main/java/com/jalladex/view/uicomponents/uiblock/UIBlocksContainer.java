/*
 * A LinearLayout that stacks UI blocks into a main container and a bottom-docked container, taken
 * from a scrollable or a plain layout chosen by a styled boolean attribute. The static
 * createUIBlock overloads build a block by reflection from its class, or from a params object
 * whose type argument names that class; the params values are then applied. Every block-adding
 * overload ends in the private addUIBlockItem, which attaches the block's view and can append a
 * separator. getAsViewHolder supports adapter view reuse by keeping the block in its view's tag.
 */
package com.jalladex.view.uicomponents.uiblock;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jalladex.AppStyles;
import com.jalladex.androidutils.UiUtils;
import com.jalladex.controller.mainactivity.MainActivity;
import com.jalladex.utils.CommonUtils;
import com.readyeducation.vistacollege.R;

import java.lang.reflect.Constructor;

public class UIBlocksContainer extends LinearLayout {
	
	/**
	 * The defaults add the block to the main container with no separator after it.
	 */
	public static final class UIBAddParams {
		private boolean bottomDocked = false;
		private boolean separatorAfter    = false;
		
		public UIBAddParams setBottomDocked(boolean bottomDocked) {
		  this.bottomDocked = bottomDocked;
		  return this;
		}
		
		public UIBAddParams setSeparatorAfter(boolean separatorAfter) {
			this.separatorAfter = separatorAfter;
			return this;
		}
	}
	
		
	private LinearLayout mainContainer;
	private LinearLayout bottomDockedContainer;
	
	
		
	public UIBlocksContainer(Context context) {
		super(context);
		init(null);
	}
	
	public UIBlocksContainer(Context context, @Nullable AttributeSet attrs) {
		super(context, attrs);
		init(attrs);
	}
	
	public UIBlocksContainer(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init(attrs);
	}
	
	
	
	private void init(@Nullable AttributeSet attrs) {
		// attrs is null from the one-argument constructor; then index 0 falls back to the default
		// true, and the scrollable layout is used.
		TypedArray a = getContext().getTheme().obtainStyledAttributes(attrs, AppStyles.MainViewBottomTabStyleable.UIBlocksContainer, 0, 0);
		
		boolean isScrollable;
		
		// read whether the content should be scrollable
		try {
			isScrollable = a.getBoolean(0, true);
		} finally {
			// Recycled in finally so the TypedArray is returned even if reading fails.
			a.recycle();
		}
		
		int mainLayoutResId = isScrollable ? R.layout.component_ui_block_scrollable : R.layout.component_ui_block;
		// attachToRoot is true, so the layout's views become children of this container, which the
		// findViewById calls below rely on.
		UiUtils.getLayoutInflater2(getContext()).inflate(mainLayoutResId, this, true);
		
		mainContainer = this.findViewById(R.id.component_ui_block_main_container);
		bottomDockedContainer = this.findViewById(R.id.component_ui_block_bottom_docked_container);
	}
	
	@NonNull
	public static <T extends AbstractUIB<?>> T createUIBlock(@NonNull MainActivity activity, @NonNull AbstractUIBParams<T> p) {
		// For UIBlockListItemWithSelectableButton.Params the first type argument is
		// UIBlockListItemWithSelectableButton, which is the class that gets built.
		final T uib = createUIBlock(activity, CommonUtils.<T>getFirstTypeArgument(p.getClass()));
		p.applyToUIBlock(uib);
		
		return uib;
	}
	
	@NonNull
	public static <T extends AbstractUIB<?>> T createUIBlock(@NonNull MainActivity activity, @NonNull Class<T> uiBlockToCreateClass) {
		try {
			
			Constructor<?> uiBlockConstructor = null;
			// Takes the first declared constructor with one parameter whose type accepts the
			// activity's runtime class, such as a Context parameter. getDeclaredConstructors
			// includes package-private constructors, hence setAccessible, and returns them in no
			// set order.
			for (Constructor<?> constructor : uiBlockToCreateClass.getDeclaredConstructors())
				if (constructor != null) {
					Class<?>[] cArgs = constructor.getParameterTypes();
					
					if (cArgs.length == 1 && cArgs[0].isAssignableFrom(activity.getClass())) {
						uiBlockConstructor = constructor;
						
						if (!uiBlockConstructor.isAccessible())
							uiBlockConstructor.setAccessible(true);
						
						break;
					}
				}
			
			return (T) uiBlockConstructor.newInstance(activity);
		}
		catch (Throwable t) {
			t.printStackTrace();
			return null;
		}
	}
	
	@NonNull
	public static AbstractUIB<?> createUIBlockFromParamsClass(@NonNull MainActivity activity, @NonNull Class<? extends AbstractUIBParams> paramsClass) {
		return createUIBlock(activity, CommonUtils.<AbstractUIB<?>>getFirstTypeArgument(paramsClass));
	}
	
	@NonNull
	public <T extends AbstractUIB<?>> T addUIBlockItem(@NonNull MainActivity activity, T uiBlockItem) {
		return addUIBlockItem(activity, uiBlockItem, new UIBAddParams());
	}
	
	public <T extends AbstractUIB<?>> T addUIBlockItem(@NonNull MainActivity activity, @NonNull AbstractUIBParams<T> p) {
		return addUIBlockItem(activity, p, new UIBAddParams());
	}
	
	public <T extends AbstractUIB<?>> T addUIBlockItem(@NonNull MainActivity activity, @NonNull AbstractUIBParams<T> p, @NonNull UIBAddParams params) {
		final T uib = createUIBlock(activity, CommonUtils.<T>getFirstTypeArgument(p.getClass()));
		p.applyToUIBlock(uib);
		
		return addUIBlockItem(activity, uib, params);
	}
	
	@NonNull
	public <T extends AbstractUIB<?>> T addUIBlockItem(@NonNull MainActivity activity, Class<T> uiBlockItemClass) {
		return addUIBlockItem(activity, uiBlockItemClass, new UIBAddParams());
	}
	
	public <T extends AbstractUIB<?>> T addUIBlockItem(@NonNull MainActivity activity, Class<T> uiBlockItemClass, @NonNull UIBAddParams params) {
		return addUIBlockItem(activity, createUIBlock(activity, uiBlockItemClass), params);
	}
	
	/**
	 * The container will deal with this view like it was an {@link AbstractUIB} {@link View}
	 */
	public void addViewAsUIBlock(View uiBlockItem) {
		addViewAsUIBlock(mainContainer, uiBlockItem);
	}
	
	private <T extends AbstractUIB<?>> T addUIBlockItem(@NonNull MainActivity activity, T uiBlockItem, @NonNull UIBAddParams params) {
		View uiBlockItemView = uiBlockItem.getInflatedView();
		
		addViewAsUIBlock(params.bottomDocked ? bottomDockedContainer : mainContainer, uiBlockItemView);
		
		if (params.separatorAfter)
			uiBlockItem.addAssociatedVisibilityUIB(addUIBlockItem(activity, UIBHorizontalSeparator.class));
		
		return uiBlockItem;
	}
	
	private void addViewAsUIBlock(LinearLayout container, View view) {
		// Every block fills the container's width and takes its own height.
		container.addView(view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
	}
	
	@NonNull
	public static <T extends AbstractUIB<?>> T getAsViewHolder(@NonNull MainActivity activity, @NonNull Class<T> uiBlockItemClassType, @Nullable View convertViewFromBaseAdapter) {
		T uib;
		if (convertViewFromBaseAdapter == null) {
			uib = createUIBlock(activity, uiBlockItemClassType);
			uib.getInflatedView().setTag(uib);
		}
		else
			uib = (T) convertViewFromBaseAdapter.getTag();
		
		return uib;
	}
	
	
	@NonNull
	public static <T extends AbstractUIB<?>> T getAsViewHolder(@NonNull MainActivity activity, @NonNull AbstractUIBParams<T> p, @Nullable View convertViewFromBaseAdapter) {
		T uib;
		if (convertViewFromBaseAdapter == null) {
			uib = createUIBlock(activity, p);
			uib.getInflatedView().setTag(uib);			
		}
		else {
			uib = (T) convertViewFromBaseAdapter.getTag();
			// Only a reused block needs p applied here; createUIBlock has already applied it to a
			// new one.
			p.applyToUIBlock(uib);
		}
		
		return uib;
	}
	
	public void clearContent() {
		// Removed views have no parent afterwards, which is what UIBlockRecycler checks before it
		// reuses a block.
		mainContainer        .removeAllViews();
		bottomDockedContainer.removeAllViews();
	}
}
