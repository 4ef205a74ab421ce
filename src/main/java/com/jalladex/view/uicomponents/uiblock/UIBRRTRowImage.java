/*
 * Block that shows one image row of rich text data inside a nested squared image view. Each
 * applyParams call builds fresh squared-image params from the stored row: image-type content
 * supplies the URL, gravity and four paddings, and anything else yields no image, centered, with
 * zero padding. The result is handed to the child view with setParams.
 */
package com.jalladex.view.uicomponents.uiblock;

import android.content.Context;
import android.view.Gravity;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jalladex.androidutils.ImageLoader;
import com.jalladex.CountFormatter;
import com.jalladex.studentlifemobileapi.resource.subresource.RRTRow;
import com.jalladex.studentlifemobileapi.resource.subresource.RRTRowImageContent;
import com.readyeducation.vistacollege.R;

public class UIBRRTRowImage extends AbstractUIB<UIBRRTRowImage.Params> {

	/**
	 * Child view found in initView; applyParams needs it to be non-null.
	 */
	private UIBVSquaredImage squaredImage;

	public UIBRRTRowImage(@NonNull Context context) throws Throwable {
		super(context);
	}

	@Override
	protected int getLayoutResId() {
		return R.layout.ui_block_rrt_row_image;
	}

	@Override
	protected void initView(View view) {
		squaredImage = view.findViewById(R.id.ui_block_rrt_row_image_squaredimage);
	}

	@Override
	protected void applyParams(@NonNull final Params params) {
		super.applyParams(params);

		// A new params object each call, so nothing from an earlier row carries over.
		final UIBSquaredImage.Params squaredImageParams = new UIBSquaredImage.Params(context);
		final RRTRow rawImageData = params.imageRowData;
		final RRTRowImageContent imageData = (rawImageData == null || !(rawImageData.content instanceof RRTRowImageContent)) ? null
				: (RRTRowImageContent) rawImageData.content;

		// A null row and non-image content both land here.
		if (imageData == null) {
			squaredImageParams.setImage(null)
							  .setImageAlignment(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL)
							  .setImagePaddingTopDip(0)
							  .setImagePaddingLeftDip(0)
							  .setImagePaddingBottomDip(0)
							  .setImagePaddingRightDip(0);

		} else {
			// Paddings are copied one to one; for example padding_top 12 becomes 12 dip of top
			// padding on the image.
			squaredImageParams.setImage(new ImageLoader.ImageSource(imageData.image_url))
							  .setImageAlignment(CountFormatter.getGravity(rawImageData))
							  .setImagePaddingTopDip(rawImageData.padding_top)
							  .setImagePaddingLeftDip(rawImageData.padding_left)
							  .setImagePaddingBottomDip(rawImageData.padding_bottom)
							  .setImagePaddingRightDip(rawImageData.padding_right);
		}

		squaredImage.setParams(squaredImageParams);
	}

	public static class Params extends AbstractUIBParams<UIBRRTRowImage> {

		@Nullable
		private RRTRow imageRowData;

		public Params(@NonNull Context context) {
			super(context);
		}

		/**
		 * Only stores the row; it is parsed in applyParams.
		 */
		public Params setImageRowData(@Nullable RRTRow imageRowData) {
			this.imageRowData = imageRowData;
			return this;
		}

	}
}
