/*
 * Inflates a full-width thick separator line from any Context host and hides it from accessibility
 * services; it carries no content, so binding takes Void.
 */
package com.jalladex.androidutils.view.uicomponents.legacyvh;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.jalladex.androidutils.ResourceIds;
import com.jalladex.androidutils.UiUtils;
import com.jalladex.androidutils.accessibility.AccessibilityUtils;

public final class SeparatorViewHolder extends AbstractViewHolder<Context, Void> {

	public SeparatorViewHolder(Context host, ViewGroup parent) {
		super(host, parent);
	}

	@Override
	protected int getLayoutResId() {
		return ResourceIds.LayoutIds.component_simple_thick_line_separator_full;
	}
	
	@NonNull
	@Override
	protected View inflateView(Context host, ViewGroup parent) {
		// Uses the UiUtils inflater rather than an Activity's, so a plain Context host works.
		return UiUtils.getLayoutInflater2(host).inflate(getLayoutResId(), parent, false);
	}

	/**
	 * Called on every bind, including reuse of a view, so the accessibility setting is applied
	 * again each time.
	 */
	@Override
	protected void setViewHolderContent(Void content) {
		// Hide the separator from accessibility services
		AccessibilityUtils.setImportance(rootView, AccessibilityUtils.ImportantForAccessibility.NO);
	}
}
