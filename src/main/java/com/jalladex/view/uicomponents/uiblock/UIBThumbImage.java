/*
 * Shows a square image from an ImageLoader.ImageSource with configurable size, margins, scale
 * type, outline and corner rounding. Params turns every dip value into pixels with UiUtils.dpToPx,
 * both in its constructor and in its setters, so its stored fields are in pixels. A null argument
 * to a dip setter restores the default: 8 dip for margins, 36 dip for the side length. applyParams
 * runs in a fixed order: it handles visibility, configures the underlying view when it is a
 * RoundImageView, passes the image to the web image view, and finally rewrites that view's margin
 * layout params from the pixel values.
 */
package com.jalladex.view.uicomponents.uiblock;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jalladex.androidutils.ImageLoader;
import com.jalladex.androidutils.UiUtils;
import com.jalladex.androidutils.view.uicomponents.RoundImageView;
import com.jalladex.androidutils.view.uicomponents.webimageview.AbstractWebImageView;
import com.readyeducation.vistacollege.R;

public class UIBThumbImage extends AbstractUIB<UIBThumbImage.Params>{

  public static class Params extends AbstractUIBParams<UIBThumbImage> {

    /**null by default*/
    @Nullable ImageLoader.ImageSource image;

    /**8 dip by default*/
    float imageMarginLeft;
    /**8 dip by default*/
    float imageMarginRight;
    /**8 dip by default*/
    float imageMarginTop;
    /**8 dip by default*/
    float imageMarginBottom;

    /**
     * Default side length in dip, used by the constructor. setTargetImageDimensionDip writes the
     * same value 36 as a literal for its null case.
     */
    private static final int DEFAULT_IMAGE_DIMENSION_DIP = 36;
    /**36 dip by default*/
    float targetImageDimension;

    /**Default value ImageView.ScaleType.CENTER_CROP*/
    @NonNull
    ImageView.ScaleType imageScaleType = DEFAULT_IMAGE_SCALE_TYPE;
    /**
     * The instance field initializer above reads this static constant. Static finals are set when
     * the class is initialized, before any instance exists, so the initial scale type is non-null.
     */
    private static final ImageView.ScaleType DEFAULT_IMAGE_SCALE_TYPE = ImageView.ScaleType.CENTER_CROP;

    /**false by default*/
    boolean hasCircularImage = false;

    /**true by default (applied only for some {@link ImageView} subclasses, such as {@link RoundImageView})*/
    boolean hasImageOutline = true;

    /**Only for some {@link ImageView} subclasses (such as {@link RoundImageView}),
     * ignored when {@link #hasCircularImage} is set
     * <br>
     * Default value R.dimen.rounded_rect_radius*/
    @Nullable Float targetImageRoundingRadius;

    /**false by default*/
    boolean hideIfEmptyImage;

    public Params(@NonNull Context context) {
      super(context);

      // Read as pixels straight from the dimension resource, so this value needs no dpToPx
      // conversion, unlike the other size fields.
      targetImageRoundingRadius = context.getResources().getDimension(R.dimen.rounded_rect_radius);
      targetImageDimension = UiUtils.dpToPx(this.context, DEFAULT_IMAGE_DIMENSION_DIP);

      // All four margins start at 8 dip converted to pixels. The margin setters restore this value
      // when given null.
      imageMarginLeft = UiUtils.dpToPx(context, 8);
      imageMarginRight = UiUtils.dpToPx(context, 8);
      imageMarginTop = UiUtils.dpToPx(context, 8);
      imageMarginBottom = UiUtils.dpToPx(context, 8);
    }

    public Params setHasCircularImage(boolean hasCircularImage) {
      this.hasCircularImage = hasCircularImage;

      return this;
    }

    public Params setHasImageOutline(boolean hasImageOutline) {
      this.hasImageOutline = hasImageOutline;

      return this;
    }

    public Params setHideIfEmptyImage(boolean hideIfEmptyImage) {
      this.hideIfEmptyImage = hideIfEmptyImage;

      return this;
    }

    public Params setImage(@Nullable ImageLoader.ImageSource image) {
      this.image = image;

      return this;
    }

    /**
     * A null argument restores the 8 dip default. The result is stored in pixels, like the other
     * margin setters.
     */
    public Params setImageMarginBottomDip(@Nullable Integer imageMarginBottomDip) {
      imageMarginBottom = imageMarginBottomDip == null ? UiUtils.dpToPx(context, 8) : UiUtils.dpToPx(context, imageMarginBottomDip);

      return this;
    }

    public Params setImageMarginLeftDip(@Nullable Integer imageMarginLeftDip) {
      imageMarginLeft = imageMarginLeftDip == null ? UiUtils.dpToPx(context, 8) : UiUtils.dpToPx(context, imageMarginLeftDip);

      return this;
    }

    public Params setImageMarginRightDip(@Nullable Integer imageMarginRightDip) {
      imageMarginRight = imageMarginRightDip == null ? UiUtils.dpToPx(context, 8) : UiUtils.dpToPx(context, imageMarginRightDip);

      return this;
    }

    public Params setImageMarginTopDip(@Nullable Integer imageMarginTopDip) {
      imageMarginTop = imageMarginTopDip == null ? UiUtils.dpToPx(context, 8) : UiUtils.dpToPx(context, imageMarginTopDip);

      return this;
    }

    public Params setImageScaleType(@NonNull ImageView.ScaleType imageScaleType) {
      this.imageScaleType = imageScaleType;

      return this;
    }

    /**
     * A null argument restores the 36 dip default side length.
     */
    public Params setTargetImageDimensionDip(@Nullable Integer targetImageDimensionDip) {
      targetImageDimension = targetImageDimensionDip == null ? UiUtils.dpToPx(context, 36) : UiUtils.dpToPx(context, targetImageDimensionDip);

      return this;
    }

    /**
     * The value is taken as pixels. It is passed to RoundImageView.setTargetRadius as is, null
     * included, unless hasCircularImage is set.
     */
    public Params setTargetImageRoundingRadius(@Nullable Float targetImageRoundingRadius) {
      this.targetImageRoundingRadius = targetImageRoundingRadius;

      return this;
    }

    /**
     * Converts dip to pixels, then delegates to the pixel setter.
     */
    public Params setTargetImageRoundingRadiusDip(@Nullable int targetImageRoundingRadiusDip) {
      return setTargetImageRoundingRadius(UiUtils.dpToPx(context, targetImageRoundingRadiusDip));
    }
  }

  private AbstractWebImageView imageView;

  UIBThumbImage(@NonNull Context context) throws Throwable {
    super(context);
  }

  @Override
  protected int getLayoutResId() {
    return R.layout.component_ui_block_thumb_image;
  }

  @Override
  protected void initView(View root) {
    imageView = root.findViewById(R.id.component_ui_block_thumb_image_imageview);
  }

  @Override
  protected void applyParams(@NonNull Params params) {
    super.applyParams(params);

    @Nullable ImageLoader.ImageSource img;

    // With no image, the block is hidden only when hideIfEmptyImage is set. The RoundImageView and
    // scale-type steps are skipped, so the settings from an earlier apply stay in place.
    if (params.image == null) {
      if (params.hideIfEmptyImage)
        setVisible(false);
      img = null;
    }
    else {
      // Shows the block again, because an earlier apply with no image may have hidden this same
      // block.
      if (params.hideIfEmptyImage)
        setVisible(true);

      final ImageView underlyingImageView = imageView.getImageView();

      if (underlyingImageView instanceof RoundImageView) {
        RoundImageView roundImageView = (RoundImageView) underlyingImageView;
        // The outline is 1 dip when enabled and 0 when disabled.
        roundImageView.setOutlineWidthDip(params.hasImageOutline ? 1 : 0);
        // A circular image uses half the side length as its radius and ignores
        // targetImageRoundingRadius. Example: a 72 px side gives a 36 px radius.
        roundImageView.setTargetRadius(params.hasCircularImage ? Float.valueOf(params.targetImageDimension / 2.f) : params.targetImageRoundingRadius);
      }

      underlyingImageView.setScaleType(params.imageScaleType);

      img = params.image;
    }

    // A null img clears the shown image.
    imageView.setImage(img);


    // The cast requires the parent layout to supply MarginLayoutParams. Any other type throws
    // ClassCastException.
    final ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) imageView.getLayoutParams();
    // The int casts drop the fraction. Example: 72.6 px becomes 72 px.
    layoutParams.width = (int) params.targetImageDimension;
    layoutParams.height = (int) params.targetImageDimension;

    layoutParams.leftMargin = (int) params.imageMarginLeft;
    layoutParams.rightMargin = (int) params.imageMarginRight;
    layoutParams.topMargin = (int) params.imageMarginTop;
    layoutParams.bottomMargin = (int) params.imageMarginBottom;

    imageView.setLayoutParams(layoutParams);
  }
}
