/*
 * Specializes the holder for an Activity host, inflating the layout with the activity's inflater.
 */
package com.jalladex.androidutils.view.uicomponents.legacyvh;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

@Deprecated
public abstract class AbstractActivityViewHolder<T> extends AbstractViewHolder<Activity, T> {

	public AbstractActivityViewHolder(Activity host, ViewGroup parent) {
		super(host, parent);
	}

	@NonNull
	@Override
	protected View inflateView(final Activity host, final ViewGroup parent) {
		// With attachToRoot false the parent only supplies layout params; the caller adds the
		// view.
		return host.getLayoutInflater().inflate(getLayoutResId(), parent, false);
	}
}
