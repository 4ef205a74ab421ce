/*
 * Builds a floating action button overlay whose button toggles a column of option rows over a
 * dimming background; subclasses supply the icon, accessibility texts and analytics actions.
 * setOptions must run first: it inflates the layout once and fills the column, and any open or
 * close before that throws. Opening and closing both go through setMenuOpen, which fades the
 * background and each row, rotates the button icon and swaps its content description. The menuOpen
 * flag is shared by the button, the outside-tap listener, each option's after-click hook and the
 * delayed hide of the options container.
 */
package com.jalladex.androidutils.view.uicomponents.fabmenuoverlay;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.UiThread;

import com.jalladex.androidutils.ResourceIds;
import com.jalladex.androidutils.UiUtils;
import com.jalladex.androidutils.accessibility.AccessibilityUtils;
import com.jalladex.androidutils.view.ripple.RippleBackgroundDrawable;
import com.jalladex.androidutils.view.actions.ActionCallback;
import com.jalladex.androidutils.view.actions.ClickAction;
import com.jalladex.androidutils.view.uicomponents.ViewWithFlatScaledBackground;
import com.jalladex.androidutils.view.uicomponents.legacyvh.FABMenuOptionViewHolder;
import com.jalladex.utils.cache.resolve.value.model.IntProvider;

import java.util.List;

public abstract class AbstractFABMenuOverlay extends FrameLayout {
	
	/**
	 * Handed to each option as its after-click hook, so picking an option closes the menu.
	 */
	private final Runnable closeMenuRunnable = new Runnable() {
		@Override
		public void run() {
			closeMenu();
		}
	};
	
	/**
	 * Guards inflateMenu so the layout is inflated and listeners attached only once, however often
	 * setOptions is called; setMenuOpen refuses to run while it is false.
	 */
	private boolean initialized = false;

	private boolean menuOpen = false;

	private View optionsBackground;
	private View optionsContainer;
	private LinearLayout subContainer;
	private TextView addButton;
	private ViewWithFlatScaledBackground addButtonIcon;

	public AbstractFABMenuOverlay(Context context) {
		super(context);
	}

	public AbstractFABMenuOverlay(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public AbstractFABMenuOverlay(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	public AbstractFABMenuOverlay(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
	}

	/**
	 * Inflates into this view itself and caches the child views that setMenuOpen and setOptions
	 * use; a later call returns at once, so an activity passed later is not used for inflation.
	 */
	private void inflateMenu(Activity activity) {
		if (initialized) {
			return;
		}
		initialized = true;

		activity.getLayoutInflater().inflate(ResourceIds.LayoutIds.component_fab_menu_overlay, this, true);

		optionsBackground = findViewById(ResourceIds.ViewIds.component_fab_menu_overlay_options_background);
		// A tap on the dimmed background closes the menu.
		optionsBackground.setOnClickListener(new ClickAction(getAnalyticsAppActionCloseClickOutside()) {
			@Override
			public void onClickImpl(View view, @NonNull ActionCallback callback) {
				closeMenu();
				callback.performDefault();
			}
		});

		optionsContainer = findViewById(ResourceIds.ViewIds.component_fab_menu_overlay_options_container);
		subContainer = findViewById(ResourceIds.ViewIds.component_fab_menu_overlay_options_sub_container);

		addButton = findViewById(ResourceIds.ViewIds.component_fab_menu_overlay_add_button);
		RippleBackgroundDrawable rbdAddButton = RippleBackgroundDrawable.createSoft(addButton, false);
		rbdAddButton.setRippleStartRadiusDp(4);
		rbdAddButton.setRippleEndRadiusDp(24);
		rbdAddButton.setCornerRadiusDp(24);
		addButton.setOnClickListener(new ClickAction(getAnalyticsAppActionOpenButton()) {
			@Override
			public void onClickImpl(View view, @NonNull ActionCallback callback) {
				IntProvider analyticsAction;
				// Toggles on the current state and reports the matching action, e.g. a tap while
				// open calls closeMenu and passes the close-button action to the callback.
				if (menuOpen) {
					closeMenu();
					analyticsAction = getAnalyticsAppActionCloseButton();
				} else {
					openMenu();
					analyticsAction = getAnalyticsAppActionOpenButton();
				}
				
				callback.performWithAction(analyticsAction);
			}
		});

		addButtonIcon = findViewById(ResourceIds.ViewIds.component_fab_menu_overlay_add_button_icon);
		addButtonIcon.setBackgroundResource(getOpenButtonDrawableResId());
	}

	private void openMenu() {
		setMenuOpen(true);
	}

	/**
	 * The flag is set before any fading starts, so the delayed hide below sees a reopen that
	 * happens during the fade.
	 */
	private void setMenuOpen(boolean open) {
		if (!initialized) {
			throw new RuntimeException("FABMenuOverlay - Menu not initialized!");
		}

		menuOpen = open;

		Runnable runnableAfter;
		if (open) {
			optionsContainer.setVisibility(View.VISIBLE);
			runnableAfter = null;
		} else {
			// Schedule later invisibility
			runnableAfter = new Runnable() {
				@Override
				public void run() {
					// We don't want to disappear if we have changed back menuOpen to true
					if (!menuOpen) optionsContainer.setVisibility(View.INVISIBLE);
				}
			};
		}

		// The background goes GONE when closed while rows only go INVISIBLE, so rows keep their
		// place in the column; the loop also covers the two spacer views added by setOptions.
		UiUtils.setVisibilityFading(optionsBackground, open ? View.VISIBLE : View.GONE);
		for (int i = 0 ; i < subContainer.getChildCount() ; i++) {
			UiUtils.setVisibilityFadingThen(subContainer.getChildAt(i), open ? View.VISIBLE : View.INVISIBLE, runnableAfter);
		}

		// The icon turns to 135 degrees when open and back to 0 when closed.
		addButtonIcon.setPersistentRotationWithTransitionAnimation(open ? 135f : 0f);

		// The description names the next action: close while open, open while closed.
		AccessibilityUtils.setContentDescription(addButton, getContext().getString(open ? getContentDescriptionCloseTextResId() : getContentDescriptionOpenTextResId()));
	}

	/**
	 * Throws if called before setOptions has inflated the menu.
	 */
	public void closeMenu() {
		setMenuOpen(false);
	}

	/**
	 * Replaces the whole column: old rows are removed, and each option gets the close runnable as
	 * its after-click hook and a new row, hidden until the menu opens.
	 */
	@UiThread
	public void setOptions(@NonNull Activity activity, @NonNull List<FABMenuOption> options) {
		inflateMenu(activity);

		subContainer.removeAllViews();

		for (FABMenuOption option : options) {
			option.setAfterClick(closeMenuRunnable);
			// Passing null as the existing view makes the holder build a new row every time.
			View view = FABMenuOptionViewHolder.getViewHolderRootView(activity, this, null, option);
			view.setVisibility(View.INVISIBLE);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			int lateralPaddingPx = (int) UiUtils.dpToPx(getContext(), 16);
			int verticalPaddingPx = (int) UiUtils.dpToPx(getContext(), 4);
			params.leftMargin = lateralPaddingPx;
			params.rightMargin = lateralPaddingPx;
			params.topMargin = verticalPaddingPx;
			params.bottomMargin = verticalPaddingPx;
			// Rows sit at the right with 16dp side margins and 4dp top and bottom margins.
			params.gravity = Gravity.RIGHT;
			subContainer.addView(view, params);
		}

		// A 56dp spacer goes at the start and a 60dp spacer at the end; the first is inserted at
		// index 0 after the loop so it lands before all options.
		subContainer.addView(new View(getContext()), 0, new LinearLayout.LayoutParams(1, (int) UiUtils.dpToPx(getContext(), 56)));
		subContainer.addView(new View(getContext()), new LinearLayout.LayoutParams(1, (int) UiUtils.dpToPx(getContext(), 56 + 4)));
	}

	public boolean isMenuOpen() {
		return menuOpen;
	}

	/**
	 * Applied once, as the button icon background, when the menu is inflated.
	 */
	protected abstract int getOpenButtonDrawableResId();

	protected abstract int getContentDescriptionCloseTextResId();

	protected abstract int getContentDescriptionOpenTextResId();

	protected abstract IntProvider getAnalyticsAppActionOpenButton();

	protected abstract IntProvider getAnalyticsAppActionCloseButton();

	protected abstract IntProvider getAnalyticsAppActionCloseClickOutside();
}
