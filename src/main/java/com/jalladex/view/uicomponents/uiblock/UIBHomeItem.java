/*
 * Shows a home entry with an optional coloured dot, a title, a description and a hint. Params
 * gathers each text as a literal string or a string resource, plus the dot colour and the hint
 * colour. applyParams writes them onto the four views found in initView, which must run first.
 * Each text goes to the base helper together with its resource id.
 */
package com.jalladex.view.uicomponents.uiblock;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.ColorRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;

import com.jalladex.androidutils.UiUtils;
import com.jalladex.androidutils.view.actions.ClickAction;
import com.jalladex.androidutils.view.ripple.DotDrawable;
import com.readyeducation.vistacollege.R;

public class UIBHomeItem extends AbstractUIB<UIBHomeItem.Params> {

    public static final class Params extends AbstractUIBParams<UIBHomeItem> {

        /**
         * An actual colour value, not a resource; null means no dot is shown.
         */
        @ColorInt Integer circleColor;

        @Nullable String titleText;
        @Nullable @StringRes Integer titleTextResId;

        @Nullable String descriptionText;
        @Nullable @StringRes Integer descriptionTextResId;

        @Nullable String hintText;
        @Nullable @StringRes Integer hintTextResId;
        /**
         * A colour resource id, resolved to a colour only at apply time using the params' context;
         * it stays the gray resource when never set.
         */
        @ColorRes int hintTextColorRes = R.color.gray;

        public Params(@NonNull Context context) {
            super(context);
        }

        public Params setCircleColor(Integer circleColor) {
            this.circleColor = circleColor;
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

        public Params setDescriptionText(@Nullable String descriptionText) {
            this.descriptionText = descriptionText;
            return this;
        }
        public Params setDescriptionTextResId(@StringRes @Nullable Integer descriptionTextResId) {
            this.descriptionTextResId = descriptionTextResId;
            return this;
        }

        public Params setHintText(@Nullable String hintText) {
            this.hintText = hintText;
            return this;
        }
        public Params setHintTextResId(@StringRes @Nullable Integer hintTextResId) {
            this.hintTextResId = hintTextResId;
            return this;
        }
        public Params setHintTextColorRes(@ColorRes int hintTextColorRes) {
            this.hintTextColorRes = hintTextColorRes;
            return this;
        }

        @Override
        public Params setOnClickListener(@Nullable ClickAction onClickListener) {
            return (Params) super.setOnClickListener(onClickListener);
        }
    }

    private View circleView;
    private TextView titleText;
    private TextView descriptionText;
    private TextView hintText;

    UIBHomeItem(@NonNull Context context) throws Throwable {
        super(context);
    }

    @Override
    protected void applyParams(@NonNull Params params) {
        // Base-class params are applied before this block's own views are updated.
        super.applyParams(params);

        if (params.circleColor == null) {
            // GONE rather than INVISIBLE, so a missing dot takes up no room and the texts shift
            // into its place.
            circleView.setVisibility(View.GONE);
        } else {
            circleView.setVisibility(View.VISIBLE);
            // The dot is drawn as a DotDrawable background in the given colour, replacing any
            // background an earlier apply set.
            UiUtils.setBackgroundCompat(circleView, new DotDrawable(params.circleColor));
        }

        setTextViewTextWithVisibily(titleText, params.titleTextResId, params.titleText);
        setTextViewTextWithVisibily(descriptionText, params.descriptionTextResId, params.descriptionText);
        setTextViewTextWithVisibily(hintText, params.hintTextResId, params.hintText);
        // The hint colour is set on every apply, so a later apply with default params returns the
        // hint to gray instead of keeping an earlier custom colour.
        hintText.setTextColor(UiUtils.getColorRes(params.context, params.hintTextColorRes));
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.component_ui_block_home_item;
    }

    @Override
    protected void initView(View inflatedView) {
        circleView = inflatedView.findViewById(R.id.component_ui_block_home_item_circle_view);
        titleText = inflatedView.findViewById(R.id.component_ui_block_home_item_title_text);
        descriptionText = inflatedView.findViewById(R.id.component_ui_block_home_item_description_text);
        hintText = inflatedView.findViewById(R.id.component_ui_block_home_item_hint_text);
    }

}
