/*
 * Shows one course entry as a tinted icon beside a title. Params collects the icon colour, the
 * drawable resource and the title (as a string or a string resource) through chained setters.
 * applyParams pushes these onto the views that initView looks up, so initView must run first.
 */
package com.jalladex.view.uicomponents.uiblock;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;

import com.jalladex.androidutils.ImageLoader;
import com.jalladex.androidutils.view.actions.ClickAction;
import com.jalladex.androidutils.view.uicomponents.ViewWithFlatScaledBackground;
import com.readyeducation.vistacollege.R;

public class UIBHomeCourseItem extends AbstractUIB<UIBHomeCourseItem.Params> {

    public static final class Params extends AbstractUIBParams<UIBHomeCourseItem> {

        /**
         * Boxed so it can be null; a null colour is applied as transparent.
         */
        @ColorInt Integer iconColor;
        @DrawableRes @Nullable Integer iconResId;

        @Nullable String titleText;
        @Nullable @StringRes Integer titleTextResId;

        public Params(@NonNull Context context) {
            super(context);
        }

        public Params setIconColor(Integer iconColor) {
            this.iconColor = iconColor;
            return this;
        }

        public Params setIconResId(@DrawableRes @Nullable Integer iconResId) {
            this.iconResId = iconResId;
            return this;
        }

        public Params setTitleText(@Nullable String titleText) {
            this.titleText = titleText;
            return this;
        }
        public Params setTitleTextResId(@StringRes @Nullable Integer titleTextResId) {
            this.titleTextResId = titleTextResId;
            return this;
        }

        @Override
        public Params setOnClickListener(@Nullable  ClickAction onClickListener) {
            return (Params) super.setOnClickListener(onClickListener);
        }
    }

    private ViewWithFlatScaledBackground iconImageView;
    private TextView titleText;

    UIBHomeCourseItem(@NonNull Context context) throws Throwable {
        super(context);
    }

    @Override
    protected void applyParams(@NonNull Params params) {
        // Lets the base class apply its shared params before this block's own fields.
        super.applyParams(params);

        // The paint colours are set on every apply, so a second apply never keeps the tint from
        // the first.
        iconImageView.setAllPaintColors(params.iconColor == null ? Color.TRANSPARENT : params.iconColor);
        if (params.iconResId == null) {
            // Clearing the bitmap when the id is null stops the view from still showing an icon
            // set by an earlier apply.
            iconImageView.setImageBitmap(null);
        } else {
            ImageLoader.showResource(context, iconImageView, params.iconResId);
        }

        // Both title sources are passed; the base helper decides between the resource id and the
        // string.
        setTextViewText(titleText, params.titleTextResId, params.titleText);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.component_ui_block_home_course_item;
    }

    @Override
    protected void initView(View inflatedView) {
        iconImageView = inflatedView.findViewById(R.id.component_ui_block_list_course_item_icon_imageview);
        titleText = inflatedView.findViewById(R.id.component_ui_block_list_course_item_title_text);
    }

}
