/*
 * List row for a point of interest that shows an image, title, description, note, schedule title
 * and description, and an optional status pill. initView looks up the views, then applyParams
 * copies every Params value straight into them and attaches the click action. The pill depends on
 * the status color: with no color it is hidden, with one its background is tinted, and if a status
 * text resource is also set its label changes.
 */
package com.jalladex.view.uicomponents.uiblock;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.ColorRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;

import com.jalladex.androidutils.ImageLoader;
import com.jalladex.androidutils.view.actions.ClickAction;
import com.jalladex.androidutils.view.uicomponents.webimageview.WebImageView;
import com.readyeducation.vistacollege.R;

public class UIBPOIListItem extends AbstractUIB<UIBPOIListItem.Params> {

	private TextView titleView;
	private TextView descriptionView;
	private TextView noteView;
	private TextView statusPillView;
	private TextView scheduleTitleView;
	private TextView scheduleDescriptionView;
	private WebImageView imageView;

	UIBPOIListItem(@NonNull Context context) throws Throwable {
		super(context);
	}

	@Override
	protected int getLayoutResId() {
		return R.layout.component_ui_block_poi_list_item;
	}

	@Override
	protected void initView(View view) {
		imageView = view.findViewById(R.id.ui_block_poi_list_item_imageview);
		titleView = view.findViewById(R.id.ui_block_poi_list_item_title);
		descriptionView = view.findViewById(R.id.ui_block_poi_list_item_description);
		noteView = view.findViewById(R.id.ui_block_poi_list_item_note);
		statusPillView = view.findViewById(R.id.ui_block_poi_list_item_status_pill);
		scheduleTitleView = view.findViewById(R.id.ui_block_poi_list_item_status_title);
		scheduleDescriptionView = view.findViewById(R.id.ui_block_poi_list_item_status_description);
	}

	/**
	 * Unlike its sibling blocks, this override does not call super.applyParams, so only the values
	 * set here reach the views.
	 */
	@Override
	protected void applyParams(@NonNull final Params params) {
		// Values are nullable and passed as they are; a null CharSequence leaves the text view
		// empty.
		imageView.setImage(params.image);
		titleView.setText(params.titleText);
		descriptionView.setText(params.descriptionText);
		noteView.setText(params.noteText);
		scheduleTitleView.setText(params.scheduleTitle);
		scheduleDescriptionView.setText(params.scheduleDescription);

		if (params.statusColorResId != null) {
			// mutate() gives this view its own drawable state, so the tint does not leak into
			// other drawables loaded from the same resource, such as the pills of other rows.
			Drawable statusBackground = statusPillView.getBackground().mutate();
			// SRC_ATOP paints the color only over the background's opaque pixels, keeping the
			// pill's shape.
			DrawableCompat.setTintMode(statusBackground, PorterDuff.Mode.SRC_ATOP);
			DrawableCompat.setTint(statusBackground,
					ContextCompat.getColor(statusPillView.getContext(), params.statusColorResId));

			// The text only changes when a resource is given; otherwise the pill keeps its
			// previous text.
			if (params.statusTextResId != null) {
				statusPillView.setText(statusPillView.getContext().getString(params.statusTextResId));
			}
		}

		// Visibility hinges on the color alone: a text resource without a color still leaves the
		// pill GONE.
		statusPillView.setVisibility(params.statusColorResId == null ? View.GONE : View.VISIBLE);

		// The action is passed through as is, including null.
		setOnClickListener(params.onClickAction);
	}

	public static final class Params extends AbstractUIBParams<UIBPOIListItem> {

		@Nullable
		private CharSequence titleText;
		@Nullable
		private CharSequence descriptionText;
		@Nullable
		private CharSequence noteText;
		@Nullable
		private CharSequence scheduleTitle;
		@Nullable
		private CharSequence scheduleDescription;
		@Nullable
		private ImageLoader.ImageSource image;

		@Nullable
		ClickAction onClickAction;
		@ColorRes
		@Nullable
		private Integer statusColorResId;
		@StringRes
		@Nullable
		private Integer statusTextResId;

		public Params(@NonNull Context context) {
			super(context);
		}

		public Params setDescriptionText(@Nullable CharSequence descriptionText) {
			this.descriptionText = descriptionText;
			return this;
		}

		public Params setImage(@Nullable ImageLoader.ImageSource image) {
			this.image = image;
			return this;
		}

		public Params setNoteText(@Nullable CharSequence noteText) {
			this.noteText = noteText;
			return this;
		}

		public Params setOnClickAction(@Nullable ClickAction onClickAction) {
			this.onClickAction = onClickAction;
			return this;
		}

		public Params setScheduleDescription(@Nullable CharSequence scheduleDescription) {
			this.scheduleDescription = scheduleDescription;
			return this;
		}

		/**
		 * Despite the schedule prefix, these two setters fill the pill's color and text fields.
		 */
		public Params setScheduleStatusColorResId(@ColorRes Integer statusColorResId) {
			this.statusColorResId = statusColorResId;
			return this;
		}

		public Params setScheduleStatusTextResId(@StringRes Integer statusTextResId) {
			this.statusTextResId = statusTextResId;
			return this;
		}

		public Params setScheduleTitle(@Nullable CharSequence scheduleTitle) {
			this.scheduleTitle = scheduleTitle;
			return this;
		}

		public Params setTitleText(@Nullable CharSequence titleText) {
			this.titleText = titleText;
			return this;
		}

	}
}
