/*
 * Manages a horizontally scrolling row of four picture-upload slots, each driven by a
 * PictureUploadController, and keeps uploaded images packed at the front of the row. Slot sizes
 * and spacing come from XML attributes, or from the screen width when no size is given. init
 * creates the slots later on the UI thread, and most public methods need those slots to exist.
 * After an upload, refreshImageList moves empty slots behind full ones, enables only the first
 * empty slot and rebuilds imageUrls. It then runs the state-changed runnable so the owning page
 * can react.
 */
package com.jalladex.view.uicomponents;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.UiThread;

import com.jalladex.androidutils.UiUtils;
import com.jalladex.androidutils.view.uicomponents.ViewSizeObserver;
import com.jalladex.androidutils.view.uicomponents.listview.REAHorizontalScrollView;
import com.jalladex.controller.MainController;
import com.jalladex.studentlifemobileapi.resource.UploadedImage;
import com.jalladex.utils.ResultCallback;
import com.jalladex.view.edit.PictureUploadController;
import com.jalladex.view.edit.PictureUploadController.PictureUploadState;
import com.jalladex.view.page.BasePage;
import com.readyeducation.vistacollege.R;

import java.util.ArrayList;
import java.util.List;

public class PicturesUploadsView extends REAHorizontalScrollView {

	/**
	 * Guards initPictureSlots so it runs once. A second call throws.
	 */
	private boolean initialized = false;

	/**
	 * First holds the spacing read from attributes. init copies that spacing into the caller's
	 * Options and then replaces this field with them.
	 */
	@NonNull
	private Options options = new Options();

	/**
	 * Picture edge in pixels, before spacing is added. A slot is imageSize + 2 × vertical spacing
	 * wide and imageSize + horizontal + vertical spacing tall.
	 */
	private int imageSize;

	private final static int PICTURES_NB = 4;

	/**
	 * Order matches the order of the children in pictureRow. refreshImageList moves entries in
	 * both together so the index stays shared.
	 */
	private final List<PictureUploadController> pictureSlots = new ArrayList<>();

	/**
	 * Rebuilt by refreshImageList: the image URLs of the full slots in row order. getImagesUrls
	 * hands out this same list.
	 */
	private final List<String> imageUrls = new ArrayList<String>();

	@Nullable
	private LinearLayout pictureRow = null;

	/**
	 * Called after every refresh, and after an upload result that was not a success.
	 */
	@Nullable
	private Runnable stateChangedRunnable;

	public PicturesUploadsView(Context context) {
		super(context);
		readAttributes(null);
	}

	public PicturesUploadsView(Context context, @Nullable AttributeSet attrs) {
		super(context, attrs);
		readAttributes(attrs);
	}

	private int computeImageSize(int pictureSpacing) {
		// Splits the screen width into four pictures after spacing. For example, width 1080 and
		// spacing 8 give (1080 − 2 × 8 × 5) / 4 = 250. The context must be an Activity, or the
		// cast throws.
		return (UiUtils.getScreenWidth((Activity)getContext()) - 2 * pictureSpacing * (PICTURES_NB+1))/PICTURES_NB;
	}

	private void readAttributes(AttributeSet attrs) {
		// Index 1 holds the image size, 0 the vertical spacing and 2 the horizontal spacing. Each
		// reads -1 when unset. The TypedArray is recycled in finally even if a read throws.
		TypedArray styles = getContext().getTheme().obtainStyledAttributes(attrs, com.jalladex.R.styleable.PicturesUploadsView, 0, 0);

		int imageSize2;
		int pictureSpacing2;
		int pictureSpacingH2;
		try {
			imageSize2 = styles.getDimensionPixelSize(1, -1);
			pictureSpacing2 = styles.getDimensionPixelSize(0, -1);
			pictureSpacingH2 = styles.getDimensionPixelSize(2, -1);
		} finally {
			styles.recycle();
		}

		// An explicit size stays fixed. Otherwise the size follows the screen width, and it is
		// recomputed whenever this view's size changes.
		if (imageSize2 > 0) {
			imageSize = imageSize2;
		} else {
			final int pictureSpacing = pictureSpacing2;
			imageSize = computeImageSize(pictureSpacing2);

			new ViewSizeObserver(this) {
				@Override
				protected void viewSizeChanged(int width, int height) {
					// post defers the recompute and resize to the view's message queue, instead of
					// changing layout params inside the size callback.
					PicturesUploadsView.this.post(new Runnable() {
						@Override
						public void run() {
							imageSize = computeImageSize(pictureSpacing);
							resizePictureSlots();
						}
					});
				}
			};
		}
		
		// Missing spacings default to 8dp each before they are stored in options.
		if (pictureSpacing2 < 0) {
			pictureSpacing2 =(int) UiUtils.dpToPx(getContext(), 8);
		}
		
		if (pictureSpacingH2 < 0) {
			pictureSpacingH2 =(int) UiUtils.dpToPx(getContext(), 8);
		}
		options.setVerticalSpacing(pictureSpacing2)
				.setHorizontalSpacing(pictureSpacingH2);
	}
	
	private void refreshOnUiThread(@NonNull final MainController controller) {
		// Refreshes through the activity's UI thread, because upload results may arrive on another
		// thread and refreshImageList moves views.
		controller.getActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				refreshImageList();
			}
		});
	}

	/**
	 * Inflates four slot buttons into a new horizontal row, gives each a PictureUploadController
	 * that shares the current options, and leaves slot 0 waiting for an image selection.
	 */
	private void initPictureSlots(@NonNull final MainController controller, final BasePage currentPage) {
		if (initialized) {
			throw new RuntimeException("PicturesUploadsView - init called more than once");
		}
		initialized = true;

		pictureRow = new LinearLayout(getContext());
		pictureRow.setOrientation(LinearLayout.HORIZONTAL);
		addView(pictureRow, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

		for (int i = 0; i < PICTURES_NB; i++) {
			final View button = UiUtils.getLayoutInflater2(getContext()).inflate(R.layout.component_pictures_upload_view__picture_button, null);

			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					imageSize + 2 * this.options.getVerticalSpacing(), 
					imageSize + this.options.getHorizontalSpacing() + this.options.getVerticalSpacing());
			pictureRow.addView(button, params);

			PictureUploadController pictureUploadController = new PictureUploadController(controller, currentPage, button, options);
			pictureUploadController.setResultCallback(new ResultCallback<Boolean>() {

				@Override
				public void result(@Nullable Boolean pictureHasBeenUploaded) {
					// A null or false result only notifies the page. A successful upload triggers
					// the full refresh, which packs slots and rebuilds the URL list.
					if (!Boolean.TRUE.equals(pictureHasBeenUploaded)) {
						notifyStateChanged();
					} else {
						refreshOnUiThread(controller);
					}
				}
			});

			pictureSlots.add(pictureUploadController);
		}

		pictureSlots.get(0).setState(PictureUploadState.ENABLED_EMPTY);

		pictureSlots.get(0).setState(PictureUploadState.PENDING_IMAGE_SELECTION);
	}

	@UiThread
	private void resizePictureSlots() {
		// Does nothing until initPictureSlots has created the row.
		if (pictureRow == null) {
			return;
		}

		int newSize = imageSize;
		for (int i = 0; i < pictureRow.getChildCount(); i++) {
			View child = pictureRow.getChildAt(i);
			LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)child.getLayoutParams();
			params.width = newSize + 2 * this.options.getVerticalSpacing();
			params.height = newSize + this.options.getHorizontalSpacing() + this.options.getVerticalSpacing();
			child.setLayoutParams(params);
		}
	}

	private void refreshImageList() {
		if (pictureRow == null) {
			return;
		}

		/**
		 * The goal is to have an non interrupted list of images but any empty images slots are moved to the end of the list
		 */

		imageUrls.clear();

		boolean fullFound = false;

		// Walks from the end, moving each empty slot that has a full slot after it to the end of
		// both lists. Indexes below i are unaffected, so the walk can go on. For example, [A,
		// empty, B, empty] becomes [A, B, empty, empty].
		for (int i = pictureSlots.size() - 1; i >= 0; i--) {
			UploadedImage uploadedImage = pictureSlots.get(i).getUploadedImage();

			if (uploadedImage != null) {
				fullFound = true;

			} else if (fullFound) { //Aka the current slot is empty and we had found a full one before.
				PictureUploadController removedElement = pictureSlots.remove(i);
				View buttonAppointedToBeRemovedFromList = pictureRow.getChildAt(i);
				ViewGroup.LayoutParams viewLayoutParams = buttonAppointedToBeRemovedFromList.getLayoutParams();
				pictureRow.removeView(buttonAppointedToBeRemovedFromList);
				pictureSlots.add(removedElement);
				pictureRow.addView(buttonAppointedToBeRemovedFromList, viewLayoutParams);
			}
		}

		boolean emptyFound = false;
		// After packing, the URLs come from the full slots in front. The first empty slot is
		// enabled, and any later ENABLED_EMPTY slots are disabled, so only one empty slot accepts
		// a picture.
		for (int i = 0; i < pictureSlots.size(); i++) {
			PictureUploadController pictureUploadController = pictureSlots.get(i);
			if (emptyFound) {
				if (pictureUploadController.getState() == PictureUploadState.ENABLED_EMPTY) {
					pictureUploadController.setState(PictureUploadState.DISABLED_EMPTY);
				}

			} else {
				UploadedImage uploadedImage = pictureUploadController.getUploadedImage();
				if (uploadedImage == null) {
					emptyFound = true;
					
					if (pictureUploadController.getState() == PictureUploadState.DISABLED_EMPTY) {
						pictureUploadController.setState(PictureUploadState.ENABLED_EMPTY);
					}
					
				} else {
					imageUrls.add(uploadedImage.image_url);
				}
			}
		}

		notifyStateChanged();
	}

	/**
	 * Notifies the parent page that the state of the pictures uploads have changed
	 */
	private void notifyStateChanged() {
		Runnable runnable = PicturesUploadsView.this.stateChangedRunnable;
		if (runnable != null) {
			runnable.run();
		}
	}
	
	/**
	 * Resets all picture slots to empty; only the first one waits for an image selection.
	 */
	public void scheduleScrollEndCheck() {
		// Requires the slots to exist, since get(0) throws on an empty list. Every slot loses its
		// picture and is disabled, then slot 0 waits for a selection.
		for (int i = pictureSlots.size()-1; i >= 0; i--) {
			PictureUploadController pictureUploadController = pictureSlots.get(i);
			pictureUploadController.setPicture((Bitmap)null);
			pictureUploadController.setState(PictureUploadState.DISABLED_EMPTY);
		}

		pictureSlots.get(0).setState(PictureUploadState.PENDING_IMAGE_SELECTION);
	}

	public void startImageSelection(@NonNull Activity activity) {
		// While any slot is uploading, only a toast is shown. Otherwise the first enabled or
		// pending empty slot starts selection, and at most one slot is started.
		boolean waitingForImageUpload = reportScrollDelta();
		if (!waitingForImageUpload) {
			for (PictureUploadController controller : pictureSlots) {
				if (controller.getState() == PictureUploadState.ENABLED_EMPTY ||
						controller.getState() == PictureUploadState.PENDING_IMAGE_SELECTION) {
					controller.startImageSelection();
					break;
				}
			}
		} else {
			UiUtils.showToastOnUi(activity, R.string.waiting_for_image_upload);
		}
	}

	public void init(final MainController controller, final BasePage currentPage, @NonNull Options options) {
		// Spacing from the XML attributes overrides whatever spacing the caller set in its
		// Options. The caller's other settings are kept.
		options.setHorizontalSpacing(this.options.horizontalSpacing)
				.setVerticalSpacing(this.options.verticalSpacing);
		this.options = options;
		// Slots are created later, on the UI thread, so pictureSlots stays empty until that
		// runnable has run.
		controller.getActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				initPictureSlots(controller, currentPage);
			}
		});
	}

	public void setImages(final @NonNull MainController controller, @NonNull List<String> imagesUrls) {
		// Resets all slots first, then loads up to four URLs into the first slots as WITH_IMAGE.
		// For example, 2 URLs fill slots 0 and 1 and clear slots 2 and 3. Six URLs fill all four
		// slots, ignore the rest and refresh.
		scheduleScrollEndCheck();

		int min = Math.min(imagesUrls.size(), pictureSlots.size());

		for (int i = 0; i < min; i++) {
			PictureUploadController pictureUploadController = pictureSlots.get(i);
			pictureUploadController.setImageFromUrl(imagesUrls.get(i));
			pictureUploadController.setState(PictureUploadState.WITH_IMAGE);
		}

		// Only when every slot was filled does it refresh. In that case it returns here.
		if (min >= pictureSlots.size()) {
			refreshOnUiThread(controller);
			return;
		}

		for (int i = min; i < pictureSlots.size(); i++) {
			pictureSlots.get(i).setPicture((Bitmap)null); 
		}
	}

	/**
	 * Returns whether an image is currently being uploaded.
	 */
	public boolean reportScrollDelta() {
		// Reports true as soon as any slot is in the UPLOADING state.
		boolean noImageIsBeingUploaded = true;
		for (PictureUploadController controller : pictureSlots) {
			if (controller.getState() == PictureUploadState.UPLOADING) {
				noImageIsBeingUploaded = false;
				break;
			}
		}
		return !noImageIsBeingUploaded;
	}

	public boolean hasEmptySlot() {
		// While any upload is running, it reports no free slot even if some are empty.
		boolean waitingForImageUpload = reportScrollDelta();
		if (waitingForImageUpload) {
			return false;
		}

		for (PictureUploadController controller : pictureSlots) {
			if (controller.getState() == PictureUploadState.ENABLED_EMPTY ||
					controller.getState() == PictureUploadState.PENDING_IMAGE_SELECTION) {
				return true;
			}
		}

		return false;
	}

	/**
	 * Returns the internal list itself, so each later refresh clears and refills what the caller
	 * holds.
	 */
	public List<String> getImagesUrls() {
		return imageUrls;
	}

	public void setOnStateChangedRunnable(@Nullable Runnable r) {
		stateChangedRunnable = r;
	}

	/**
	 * Use this builder class to set the options of this desired view.
	 */
	public static final class Options {
		/**
		 * Horizontal space between pictures in pixels
		 */
		private int horizontalSpacing = 0;
		
		/**
		 * Vertical space between pictures in pixels
		 */
		private int verticalSpacing = 0;

		/**
		 * Starts true. PicturesUploadsView never reads this itself. It travels with the Options
		 * passed to each slot's controller.
		 */
		boolean active = true;
		
		/**
		 * Starts false. Like active, it is read only through the public getter.
		 */
		boolean lockedWhileUploading = false;
		
		/**
		 * Package-private, so only this view sets the spacing. The setter returns this for
		 * chaining.
		 */
		Options setHorizontalSpacing(int value) {
			horizontalSpacing = value;
			return this;
		}
		
		public boolean isActive() {
			return active;
		}
		
		public Options setActive(boolean value) {
			active = value;
			return this;
		}
		
		Options setVerticalSpacing(int value) {
			verticalSpacing = value;
			return this;
		}
		
		public Options setLockedWhileUploading(boolean value) {
			lockedWhileUploading = value;
			return this;
		}
		
		public boolean isLockedWhileUploading() {
			return lockedWhileUploading;
		}
		
		public int getHorizontalSpacing() {
			return horizontalSpacing;
		}
		
		public int getVerticalSpacing() {
			return verticalSpacing;
		}
	}
}
