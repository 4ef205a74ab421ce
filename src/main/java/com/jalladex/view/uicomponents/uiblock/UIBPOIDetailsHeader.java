/*
 * Header for a point-of-interest detail screen that shows a title, a description and an optional
 * colored status dot. initView caches the views, and applyParams fills the texts from Params with
 * no resource id, so only the literal strings are used. A null status color hides both the dot and
 * its spacer; any color makes both visible and paints the dot with a DotDrawable in that color.
 */
package com.jalladex.view.uicomponents.uiblock;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.ColorRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.jalladex.androidutils.UiUtils;
import com.jalladex.androidutils.view.ripple.DotDrawable;
import com.readyeducation.vistacollege.R;

public class UIBPOIDetailsHeader extends AbstractUIB<UIBPOIDetailsHeader.Params> {

	private TextView    titleTextView;
	private TextView    descriptionTextView;
	/**
	 * The status dot and its spacer are always shown or hidden together.
	 */
	private View        statusView;
	private View        statusViewSpacer;

	UIBPOIDetailsHeader(@NonNull Context context) throws Throwable {
		super(context);
	}

	@Override
	protected int getLayoutResId() {
		return R.layout.component_ui_poi_details_header;
	}

	@Override
	protected void initView(View view) {
		titleTextView = view.findViewById(R.id.component_ui_poi_details_header_title_text);
		descriptionTextView = view.findViewById(R.id.component_ui_poi_details_header_description_text);
		statusView = view.findViewById(R.id.component_ui_poi_details_header_status_view);
		statusViewSpacer = view.findViewById(R.id.component_ui_poi_details_header_status_view_spacer);
	}

	@Override
	protected void applyParams(@NonNull final Params params) {
		super.applyParams(params);

		// A null resource id leaves only the literal string from Params to display.
		setTextViewText(titleTextView, null, params.titleText);
		setTextViewText(descriptionTextView, null, params.descriptionText);

		// The null check picks the branch: setStatusColorResId(null) leaves both views GONE, while
		// any color resource makes both VISIBLE.
		if (params.statusColorResId == null) {
			statusView.setVisibility(View.GONE);
			statusViewSpacer.setVisibility(View.GONE);
		} else {
			statusView.setVisibility(View.VISIBLE);
			statusViewSpacer.setVisibility(View.VISIBLE);

			ContextCompat.getColor(statusView.getContext(), params.statusColorResId);
			// The resource id is resolved to a color int against the view's own context before it
			// is wrapped in the drawable.
			UiUtils.setBackgroundCompat(statusView, new DotDrawable(ContextCompat.getColor(statusView.getContext(), params.statusColorResId)));
		}
	}

	/**
	 * Fields are private but readable here because Params is nested in the view; setters return
	 * this for chaining.
	 */
	public static final class Params extends AbstractUIBParams<UIBPOIDetailsHeader> {

		@Nullable
		private String titleText;
		@Nullable
		private String descriptionText;
		@ColorRes @Nullable
		private Integer statusColorResId;


		public Params(@NonNull Context context) {
			super(context);
		}

		public Params setDescriptionText(@Nullable String descriptionText) {
			this.descriptionText = descriptionText;
			return this;
		}

		public Params setStatusColorResId(@ColorRes @Nullable Integer statusColorResId) {
			this.statusColorResId = statusColorResId;
			return this;
		}

		public Params setTitleText(@Nullable String titleText) {
			this.titleText = titleText;
			return this;
		}
	}

}
