/*
 * Styles a full-width button from a (selected, title) pair. A selected entry uses the app's
 * branding colour for background and border, with text colour -1 and style constant 15. An
 * unselected entry uses -1 as background, the gray colour resource for border and text, and style
 * constant 16. The constructor adds fixed vertical padding once per holder.
 */
package com.jalladex.view.uicomponents.legacyvh;

import android.view.View;
import android.view.ViewGroup;

import com.jalladex.androidutils.UiUtils;
import com.jalladex.androidutils.app.AppBranding;
import com.jalladex.androidutils.view.uicomponents.REButton;
import com.jalladex.androidutils.view.uicomponents.RERippleTouchFeedbackView;
import com.jalladex.utils.tuple.NonNullPair;
import com.jalladex.view.MainViewController;
import com.readyeducation.vistacollege.R;

public final class SchoolPersonaSelectionButtonViewHolder extends AbstractREViewHolder<NonNullPair<Boolean, String>> {

    public final REButton rowButton = rootView.findViewById(R.id.subpage_user_school_persona_edit__row_button);

    SchoolPersonaSelectionButtonViewHolder(final MainViewController mainView, final ViewGroup parent) {
        super(mainView, parent);
        // Pads top and bottom by UiUtils.dpToPx of 12.0f, truncated to int by the cast; left and
        // right padding are kept as inflated.
        final int vPadding = (int) UiUtils.dpToPx(controller.getActivity(), 12.0f);
        rowButton.setPadding(rowButton.getPaddingLeft(), vPadding, rowButton.getPaddingRight(), vPadding);
    }

    public static SchoolPersonaSelectionButtonViewHolder getViewHolder(final MainViewController mainView, final ViewGroup parent, final View viewHolder, final NonNullPair<Boolean, String> isSelectionAndTitle) {
        return getViewHolder(SchoolPersonaSelectionButtonViewHolder.class, mainView, parent, viewHolder, isSelectionAndTitle);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.subpage_user_school_persona_edit__row;
    }

    @Override
    public void setViewHolderContent(final NonNullPair<Boolean, String> isSelectionAndTitle) {
        final int brandingColor = AppBranding.getBrandingColor(controller.getActivity());
        // Unboxes the Boolean, so the pair's first value must not be null.
        final int finalBackgroundColor = isSelectionAndTitle.getFirst() ? brandingColor : -1;
        final int finalBorderColor = isSelectionAndTitle.getFirst() ? brandingColor : UiUtils.getColorRes(controller.getActivity(), R.color.gray);
        final int finalTextColor = isSelectionAndTitle.getFirst() ? -1 : finalBorderColor;
        final int finalStyle = isSelectionAndTitle.getFirst() ? 15 : 16;
        // Attrs built from the chosen style constant, after which background and border colours
        // are overwritten with the values chosen above.
        final RERippleTouchFeedbackView.Attrs touchFeedbackViewAttrs = new RERippleTouchFeedbackView.Attrs(controller.getActivity(), null, finalStyle);
        touchFeedbackViewAttrs.backgroundColor = finalBackgroundColor;
        touchFeedbackViewAttrs.borderColor = finalBorderColor;
        rowButton.setREStyle(touchFeedbackViewAttrs);
        rowButton.setTextColor(finalTextColor);
        rowButton.setText(isSelectionAndTitle.getSecond());
    }
}
