/*
 * Shows one drawable resource in a thumbnail slot and tints it. Params holds the resource id and
 * one of two color sources: an explicit color, or a flag that selects the branding color. Each
 * color setter clears the other source, so only one is ever in effect. applyParams first runs the
 * superclass step. It then either clears the image when no resource is set, or loads the resource
 * and applies the chosen color to every paint of the icon view.
 */
package com.jalladex.view.uicomponents.uiblock;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

import androidx.annotation.ColorInt;
import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jalladex.androidutils.ImageLoader;
import com.jalladex.androidutils.app.AppBranding;
import com.jalladex.androidutils.view.uicomponents.ViewWithFlatScaledBackground;
import com.readyeducation.vistacollege.R;

public class UIBThumbIcon extends AbstractUIB<UIBThumbIcon.Params>{

  public static final class Params extends AbstractUIBParams<UIBThumbIcon> {

    /**
     * Explicit tint. When it is non-null, applyParams uses it and ignores the branding flag.
     */
    @ColorInt
    @Nullable
    private Integer iconColor;

    /**false by default*/
    private boolean iconUseBrandingColor;

    @Nullable @DrawableRes
    Integer iconImageResId;

    public Params(@NonNull Context context) {
      super(context);
    }

    /**
     * Setting an explicit color turns the branding flag off, so the two sources never combine.
     * Passing null gives a transparent paint unless the flag is set again later.
     */
    public Params setIconColor(@Nullable @ColorInt Integer iconColor) {
      this.iconColor = iconColor;
      iconUseBrandingColor = false;

      return this;
    }

    public Params setIconImageResId(@Nullable @DrawableRes Integer iconImageResId) {
      this.iconImageResId = iconImageResId;

      return this;
    }

    /**
     * Clears any explicit color so that applyParams falls back to this flag: true gives the
     * branding color, false gives Color.TRANSPARENT.
     */
    public Params setIconUseBrandingColor(boolean iconUseBrandingColor) {
      this.iconUseBrandingColor = iconUseBrandingColor;
      iconColor = null;

      return this;
    }
  }



  private ViewWithFlatScaledBackground iconView;

  UIBThumbIcon(@NonNull Context context) throws Throwable {
    super(context);
  }

  @Override
  protected int getLayoutResId() {
    return R.layout.component_ui_block_thumb_icon;
  }

  @Override
  protected void initView(View root) {
    iconView = root.findViewById(R.id.component_ui_block_thumb_icon_view);
  }

  @Override
  protected void applyParams(@NonNull Params params) {
    super.applyParams(params);

    // With no resource only the bitmap is cleared. The paint color keeps whatever an earlier apply
    // set.
    if (params.iconImageResId == null)
      iconView.setImageBitmap(null);
    else {
      ImageLoader.showResource(context, iconView, params.iconImageResId.intValue());

      final int finalColor;
      // Example: iconColor is null and iconUseBrandingColor is false, so Color.TRANSPARENT is
      // passed to setAllPaintColors.
      if (params.iconColor == null)
        finalColor = params.iconUseBrandingColor ? AppBranding.getBrandingColor(context) : Color.TRANSPARENT;
      else
        finalColor = params.iconColor.intValue();
      iconView.setAllPaintColors(finalColor);
    }
  }
}
