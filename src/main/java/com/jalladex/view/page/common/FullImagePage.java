/*
 * A full-screen page that shows one image loaded from a URL, with an optional caption under it.
 * Tapping the photo brings back a header bar that fades out again three seconds after the last
 * tap. initComponents hides the header, loads the image, fills or hides the caption and attaches
 * the tap listener. It then calls toggleHeader once so the header is visible when the page opens.
 * toggleHeader and its delayed hide share lastShownTime: each call stamps a new time, and a
 * pending hide acts only if its stamp is still the latest one.
 */
package com.jalladex.view.page.common;

import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.jalladex.androidutils.UiUtils;
import com.jalladex.androidutils.view.uicomponents.webimageview.WebPhotoView;
import com.jalladex.controller.service.events.AnalyticsContext;
import com.jalladex.view.MainViewController;
import com.jalladex.view.page.ClosableSubPage;
import com.readyeducation.vistacollege.R;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

public class FullImagePage extends ClosableSubPage {

	private final String imageUrl;
	private final String caption;

	/**
	 * Time of the most recent toggleHeader call, in milliseconds; -1 until the header is first
	 * shown.
	 */
	private long lastShownTime = -1;
	private View headerContainer;
	
	public FullImagePage(final MainViewController host, final String imageUrl) {
		this(host, imageUrl, null);
	}

	public FullImagePage(final MainViewController host, final String imageUrl, final String caption) {
		super(host);
		this.imageUrl = imageUrl;
		this.caption = caption;
	}

	@Override
	public int getLayoutID() {
		return R.layout.subpage_full_image_display;
	}

	@Override
	@NonNull public AnalyticsContext getAnalyticsCurrentContext() {
		return AnalyticsContext.IMAGE_FULL_SCREEN;
	}
	
	@Override
	public void initComponents(final View view) {
		headerContainer = view.findViewById(R.id.component_header_container);
		// The header starts hidden, so the first toggleHeader call makes it appear.
		headerContainer.setVisibility(View.GONE);

		final WebPhotoView imageView = (WebPhotoView)view.findViewById(R.id.subpage_full_image_display_imageview);
		imageView.setBitmapUrlFullQuality(imageUrl);

		final TextView captionView = (TextView)view.findViewById(R.id.subpage_full_image_display_caption_textview);
		// Only a null caption hides the text view; an empty string is still set as the text.
		if (caption == null) captionView.setVisibility(View.GONE);
		else captionView.setText(caption);

		((PhotoView)imageView.getImageView()).setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {
			@Override public void onPhotoTap(View view, float x, float y) {
				toggleHeader();
			}
		});

		// Shows the header when the page opens; it then hides after the usual delay.
		toggleHeader();
	}

	// Shows the header, then hides it after a delay unless it was shown again in the meantime.
	private void toggleHeader() {
		// The stamp is kept both in the field and in a local captured by the runnable, so the
		// runnable can tell whether a later call has replaced it.
		final long shownTime = lastShownTime = System.currentTimeMillis();

		UiUtils.setVisibilityFading(headerContainer, View.VISIBLE);
		// The Handler is bound to the calling thread's looper, which here is the thread running
		// initComponents or the tap listener.
		new Handler().postDelayed(new Runnable() {
			@Override public void run() {
				// Taps at 0 ms and 2000 ms schedule hides at 3000 ms and 5000 ms. The first sees
				// lastShownTime 2000, not its own 0, and does nothing; the second hides the
				// header. A header that is no longer visible is left alone.
				if (shownTime == lastShownTime && headerContainer.getVisibility() == View.VISIBLE) {
					UiUtils.setVisibilityFading(headerContainer, View.GONE);
				}
			}
		}, 3000L);
	}

	@Override public int getInAnimation() {
		return 4;
	}

	@Override public int getOutAnimation() {
		return 4;
	}

	@Override public boolean isFullScreen() {
		return true;
	}

	@Override public boolean canBeClosedWithBackButton() {
		return true;
	}
	
}
