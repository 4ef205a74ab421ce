/*
 * Reminder picker block. initView wraps the reminder container and spinner in an IntegerSpinner
 * backed by paired label and value arrays, and reports each selection change through an optional
 * Runnable. Callers read the choice with getSelectedValue and register a listener with
 * setOnReminderValueChangedRunnable. applyParams sets nothing, and Params carries no fields.
 */
package com.jalladex.view.uicomponents.uiblock;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;

import com.jalladex.androidutils.view.search.IntegerSpinner;
import com.jalladex.controller.service.events.AnalyticsAction;
import com.readyeducation.vistacollege.R;

public class UIBReminder extends AbstractUIB<UIBReminder.Params>{
	
	public static final class Params extends AbstractUIBParams<UIBReminder> {
		public Params(@NonNull Context context) {
			super(context);
		}

	}

	public View reminderContainer;
	public IntegerSpinner reminderInfo;
	/**
	 * Read at each change, so a runnable set after initView still takes effect; while it is null,
	 * changes notify no one.
	 */
	private Runnable onReminderChangedRunnable = null;
	
	UIBReminder(@NonNull Activity activity) throws Throwable {
		super(activity);
	}
	
	@Override
	@LayoutRes
	protected int getLayoutResId()                   { return R.layout.component_ui_block_reminder; }

	@Override
	protected void initView(View v) {
		reminderContainer = v.findViewById(R.id.component_ui_block_reminder_container);
		// The spinner gets both the reminder label array and the matching value array, plus the
		// analytics action constant for a selected value.
		reminderInfo = new IntegerSpinner(v.getContext(), v,
				R.id.component_ui_block_reminder_container,
				R.id.component_ui_block_reminder_spinner,
				R.array.eventReminderTimeStrings, R.array.eventReminderTimeValues, AnalyticsAction.REMINDER_VALUE_SELECTED) {
			@Override
			protected void selectedValueChanged() {
				if (onReminderChangedRunnable != null) {
					onReminderChangedRunnable.run();
				}
			}
		};
	}

	@Override
	protected void applyParams(@NonNull Params params) {

	}
	
	/**
	 * Returns the spinner's current value; it needs initView to have run so that reminderInfo is
	 * set.
	 */
	public Integer getSelectedValue() {
		return reminderInfo.getSelectedValue();
	}
	
	public void setOnReminderValueChangedRunnable(Runnable onReminderChangedRunnable) {
		this.onReminderChangedRunnable = onReminderChangedRunnable;
	}
	
}
