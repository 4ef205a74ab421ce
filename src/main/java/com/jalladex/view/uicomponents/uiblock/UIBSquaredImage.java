/*
 * Shows one web image inside a container view, using padding and gravity taken from Params.
 * applyParams loads the image, sets its gravity within the container and pads the container. When
 * the caller gave no click listener and the image has a URL, it also installs a click action that
 * pushes a full-image page for that URL onto the main page stack.
 */
package com.jalladex.view.uicomponents.uiblock;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jalladex.androidutils.ImageLoader;
import com.jalladex.androidutils.UiUtils;
import com.jalladex.androidutils.view.DisplayRatioFittedFrameLayout;
import com.jalladex.androidutils.view.actions.ActionCallback;
import com.jalladex.androidutils.view.actions.ClickAction;
import com.jalladex.androidutils.view.uicomponents.webimageview.WebImageView;
import com.jalladex.controller.MainController;
import com.jalladex.controller.service.events.AnalyticsAction;
import com.jalladex.utils.CommonUtils;
import com.jalladex.view.page.common.FullImagePage;
import com.readyeducation.vistacollege.R;

public class UIBSquaredImage extends AbstractUIB<UIBSquaredImage.Params> {
	
	public static class Params extends AbstractUIBParams<UIBSquaredImage> {
		public Params(@NonNull Context context) {super(context);}
		
		/**
		 * Padding is stored in pixels. Each dip setter converts through dpToPx, and the int cast
		 * drops any fraction, so a converted value of 4.5 becomes 4.
		 */
		private int paddingLeft;
		private int paddingRight;
		private int paddingBottom;
		private int paddingTop;
		@Nullable private ImageLoader.ImageSource image;
		
		/**
		 * Used as the image's FrameLayout gravity; the default is centred.
		 */
		private int imageAlignment = Gravity.CENTER;
		
		public Params setImage(@Nullable ImageLoader.ImageSource image) {this.image = image; return this;}
		public Params setImagePaddingLeftDip(int leftDip) {paddingLeft = (int)UiUtils.dpToPx(context, leftDip); return this;}
		public Params setImagePaddingRightDip(int rightDip) {paddingRight = (int)UiUtils.dpToPx(context, rightDip); return this;}
		public Params setImagePaddingBottomDip(int bottomDip) {paddingBottom = (int)UiUtils.dpToPx(context, bottomDip); return this;}
		public Params setImagePaddingTopDip(int topDip) {paddingTop = (int)UiUtils.dpToPx(context, topDip); return this;}
		
		public Params setImageAlignment(int imageAlignment) {this.imageAlignment = imageAlignment; return this;}
	}

	public UIBSquaredImage(@NonNull Context context) throws Throwable {super(context);}
	
	@Override protected int getLayoutResId() {return R.layout.ui_block_squared_image;}
	
	private DisplayRatioFittedFrameLayout imageViewContainer;
	private WebImageView imageView;
	
	@Override protected void initView(View v) {
		imageViewContainer = (DisplayRatioFittedFrameLayout) v.findViewById(R.id.ui_block_squared_image_imageview_container);
		imageView = (WebImageView) v.findViewById(R.id.ui_block_squared_image_imageview);
	}

	@Override
	protected void applyParams(@NonNull final Params params) {
		super.applyParams(params);
		final ImageLoader.ImageSource image = params.image;
		
		imageView.setImage(image);
		
		applyImageAlignment(params);
		applyImagePadding(params);
		
		// When the caller set a listener, no full-image action is installed here. The action is
		// added only when there is no listener and the image has a non-empty URL.
		if(params.onClickListener == null) {
			if (image != null && !CommonUtils.isEmpty(image.url)) {		
				// image is a final local, so a click opens the URL that was present when params
				// were applied.
				setOnClickListener(new ClickAction(AnalyticsAction.IMAGE_FULLSCREEN_CLICK) {
					@Override public void onClickImpl(View clickedView, @NonNull ActionCallback actionCallback) {
						final MainController mainController = MainController.fromContext(context);
						// Without a MainController for this context, no page is pushed, but the
						// default action callback still runs.
						if(mainController != null) {
							mainController.getPageStack().pushPage(new FullImagePage(mainController.getPageStack(), image.url));
						}
						actionCallback.performDefault();
					}
				});
			}
		}
	}
	
	/**
	 * Gravity can only be set through FrameLayout.LayoutParams. With any other kind of layout
	 * params, the method returns and leaves the alignment unchanged.
	 */
	private void applyImageAlignment(@NonNull Params params) {
		final ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
		if(!(layoutParams instanceof FrameLayout.LayoutParams)) return;
		
		((FrameLayout.LayoutParams) layoutParams).gravity = params.imageAlignment;
		
		// The layout params are assigned back so the view lays out again with the new gravity.
		// Editing the object alone does not trigger a new layout.
		imageView.setLayoutParams(layoutParams);
	}
	
	private void applyImagePadding(@NonNull Params params) {
		// The padding goes on the container, not on the image, so the image is inset inside it.
		// The order of setPadding's arguments is left, top, right, bottom.
		imageViewContainer.setPadding(params.paddingLeft, params.paddingTop, params.paddingRight, params.paddingBottom);
	}
}
