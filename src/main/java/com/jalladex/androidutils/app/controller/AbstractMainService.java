/*
 * Service that can hand back the main activity it serves.
 */
package com.jalladex.androidutils.app.controller;

import android.app.Service;

public abstract class AbstractMainService<T extends AbstractMainActivity> extends Service{
	
	public abstract T getMainActivity();
}
