/*
 * Shows a block of dietary text in a closable subpage. The text is captured at construction and
 * written into the layout's text view when initComponents runs, while the overrides supply the
 * title, the layout and the analytics context.
 */
package com.jalladex.view.page.locations;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.jalladex.controller.service.events.AnalyticsContext;
import com.jalladex.view.MainViewController;
import com.jalladex.view.page.ClosableSubPage;
import com.readyeducation.vistacollege.R;

class DiningDietarySubpage extends ClosableSubPage {

    /**
     * Held until initComponents, because the view does not exist yet when the page is constructed.
     */
    private final String text;

    DiningDietarySubpage(MainViewController mainViewController, @NonNull String dietaryText) {
        super(mainViewController);
        this.text = dietaryText;
    }

    @Override
    @NonNull
    public AnalyticsContext getAnalyticsCurrentContext() {
        return AnalyticsContext.DINING_DIETARY;
    }

    @Override
    protected int getTitleStringResId() {
        return R.string.location_dietary;
    }

    @Override
    public int getLayoutID() {
        return R.layout.subpage_dining_dietary;
    }

    @Override
    public void initComponents(View view) {
        TextView textView = view.findViewById(R.id.subpage_dining_dietary_text);
        textView.setText(text);
    }
}
