/*
 * Helpers for settings toggles built from on/off option views. addOptionRow adds a padded option
 * view and a one-dp separator to a layout and returns the view. createToggleRow gives a
 * checked-change action that pushes the change through a ToggleBinding, locks the view until the
 * result arrives, and then shows the value the binding reports.
 */
package com.jalladex.view.page.notificationsettings;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jalladex.androidutils.UiUtils;
import com.jalladex.androidutils.view.actions.ActionCallback;
import com.jalladex.androidutils.view.actions.CheckedAction;
import com.jalladex.androidutils.view.uicomponents.OnOffOptionView;
import com.jalladex.controller.MainController;
import com.jalladex.controller.service.events.AnalyticsAction;
import com.jalladex.utils.ResultCallback;
import com.readyeducation.vistacollege.R;

public class ToggleRows {
	
	public static <T> CheckedAction createToggleRow(final MainController pageController, AnalyticsAction analyticsAction,
			final OnOffOptionView toggleView,
			@NonNull final T value, final ToggleBinding<T> binding, @NonNull final Runnable...callbacks) {
		return new CheckedAction(analyticsAction) {
			private boolean inProgress = false;
			
			@Override
			protected void onCheckedChangedImpl(CompoundButton buttonView, boolean isChecked, ActionCallback actionCallback) {
				// Changes that arrive while a request is pending are dropped, and the view is
				// disabled so no new ones start.
				if (inProgress) return;
				inProgress = true;
				toggleView.setEnabled(false);
				
				binding.setValue(
						binding.idOf(value),
						isChecked, new ResultCallback<T>() {
					
					@Override
					public void result(@Nullable final T newValue) {
						pageController.getActivity().runOnUiThread(new Runnable() {
							@Override
							public void run() {
								// A null result means no new value, so the toggle shows the state
								// of the value passed at creation.
								toggleView.setChecked(binding.isOn(newValue == null ? value : newValue));
								
								// The guard is cleared only after setChecked; if setChecked fires
								// this listener again, it returns early instead of sending another
								// request.
								inProgress = false;
								toggleView.setEnabled(true);
								for (Runnable callback : callbacks)
									callback.run();
							}
						});
					}
				});
				
				// Analytics gets 1 for on and 0 for off right away, not after the result.
				actionCallback.performWithExtra(isChecked ? 1 : 0);
			}
		};
		
	}
	
	
	public static OnOffOptionView addOptionRow(MainController pageController, ViewGroup linearLayout,
			@NonNull String text) {
		OnOffOptionView optionView = new OnOffOptionView(pageController.getActivity());
		optionView.setText(text);
		optionView.setPadding((int) UiUtils.dpToPx(pageController.getActivity(), 16), 0, 0, 0);
		linearLayout.addView(optionView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		linearLayout.addView(UiUtils.getLayoutInflater2((Context) pageController.getActivity()).inflate(R.layout.component_simple_line_separator_full_1_dp, linearLayout, false), new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) UiUtils.dpToPx(pageController.getActivity(), 1)));
		return optionView;
	}
	
	
	/**
	 * Adapts a value type to the toggle: its id, whether it is on, and how to store a new state,
	 * which reports the stored value or null.
	 */
	public static abstract class ToggleBinding<T> {
		public abstract int idOf(@NonNull T type);
		
		public abstract boolean isOn(@NonNull T type);
		
		public abstract void setValue(int userSettingId, boolean currentValue, ResultCallback<T> callback);
	}
}
