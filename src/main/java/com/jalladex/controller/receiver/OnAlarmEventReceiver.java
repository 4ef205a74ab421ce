/*
 * Broadcast receiver that forwards every received alarm intent to the shared ReminderManager for
 * the receiving context and does no work itself.
 */
package com.jalladex.controller.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.jalladex.controller.service.reminder.ReminderManager;

public class OnAlarmEventReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(final Context context, final Intent intent) {
		ReminderManager.getInstance(context).onAlarm(intent);
	}
}
