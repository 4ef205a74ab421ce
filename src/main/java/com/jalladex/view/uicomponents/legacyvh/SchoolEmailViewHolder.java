/*
 * Shows one email address in a rounded label whose background is green when it matches and gray
 * otherwise.
 */
package com.jalladex.view.uicomponents.legacyvh;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.jalladex.view.MainViewController;
import com.readyeducation.vistacollege.R;

public class SchoolEmailViewHolder extends AbstractREViewHolder<String> {

    final TextView displayTextView = rootView.findViewById(R.id.component_school_email_list_element_display_textview);

    SchoolEmailViewHolder(@NonNull final MainViewController mainView, final ViewGroup parent) {
        super(mainView, parent);
    }

    public static View getViewHolderRootView(final MainViewController mainView, final ViewGroup parent, final View viewHolder, final String email, final boolean matching) {
        final SchoolEmailViewHolder specificViewHolder = getViewHolder(SchoolEmailViewHolder.class, mainView, parent, viewHolder, email);
        // A null holder from the base helper yields a null root view.
        if (specificViewHolder == null) return null;
        // Applied after the holder is obtained, so the background follows the matching flag passed
        // on each call.
        specificViewHolder.setMatching(matching);
        return specificViewHolder.rootView;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.component_school_email_list_element_display;
    }

    /**
     * Only the drawable depends on matching: background_round_green for true,
     * background_round_gray for false.
     */
    void setMatching(boolean matching) {
        (matching ? displayTextView : displayTextView).setBackgroundResource(matching ? R.drawable.background_round_green : R.drawable.background_round_gray);
    }

    @Override
    protected void setViewHolderContent(final String email) {
        displayTextView.setText(email);
    }
}
