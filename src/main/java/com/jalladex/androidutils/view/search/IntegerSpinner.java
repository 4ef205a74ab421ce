/*
 * Spinner wrapper whose selectable values come from an integer array resource, boxed into an
 * Integer array indexed like the spinner's positions.
 */
package com.jalladex.androidutils.view.search;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;

import com.jalladex.utils.cache.resolve.value.model.IntProvider;

public class IntegerSpinner extends SpinnerWrapper<Integer> {

	public IntegerSpinner(final Context context,
			final View parentView,
			final int parentLinearLayoutId,
			final int spinnerId,
			final int titleArrayId,
			final int valueArrayId,
			final IntProvider action) {
		super(context, parentView, parentLinearLayoutId, spinnerId, titleArrayId, valueArrayId, action);
	}

	@Override
	protected Integer[] createValuesArray(final Resources resources, final int valueArrayId) {
		final int[] intValues = resources.getIntArray(valueArrayId);
		final Integer[] integerValues = new Integer[intValues.length];
		for (int i = 0; i < intValues.length; i++) {
			integerValues[i] = Integer.valueOf(intValues[i]);
		}
		return integerValues;
	}
}
