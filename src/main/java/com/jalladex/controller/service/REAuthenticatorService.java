/*
 * Bare Android service whose onBind returns null, so binding clients receive no interface.
 */
package com.jalladex.controller.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import androidx.annotation.Nullable;

public class REAuthenticatorService extends Service {

	@Nullable
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
