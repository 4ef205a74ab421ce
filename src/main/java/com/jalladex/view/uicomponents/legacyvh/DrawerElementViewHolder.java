/*
 * Binds a ScheduleDrawerListEntry into a drawer row with an optional checkbox, a title, an
 * optional description and an optional settings button. Each optional part is shown only when the
 * entry carries its listener or text. Only the checked-change listener, checked state, title,
 * description and settings listener are read here.
 */
package com.jalladex.view.uicomponents.legacyvh;

import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jalladex.view.MainViewController;
import com.readyeducation.vistacollege.R;

public final class DrawerElementViewHolder extends AbstractREViewHolder<ScheduleDrawerListEntry> {

    private final View checkboxContainer = rootView.findViewById(R.id.component_schedule_drawer_list_element_checkbox_container);
    private final CheckBox checkbox = rootView.findViewById(R.id.component_schedule_drawer_list_element_checkbox);
    private final TextView titleTextView = rootView.findViewById(R.id.component_schedule_drawer_list_element_title_textview);
    private final TextView descriptionTextView = rootView.findViewById(R.id.component_schedule_drawer_list_element_description_textview);
    /**
     * Holds the settings button view.
     */
    private final View settingsButton = rootView.findViewById(R.id.component_schedule_drawer_list_element_settings_button);

    DrawerElementViewHolder(@NonNull final MainViewController mainView, final ViewGroup parent) {
        super(mainView, parent);
    }

    /**
     * Despite the name, this returns the root view, not the holder.
     */
    public static View getViewHolder(final MainViewController mainView, final ViewGroup parent, final View viewHolder, @Nullable final ScheduleDrawerListEntry scheduleDrawerListEntry) {
        return getViewHolderRootView(DrawerElementViewHolder.class, mainView, parent, viewHolder, scheduleDrawerListEntry);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.component_schedule_drawer_list_element;
    }

    @Override
    protected void setViewHolderContent(final ScheduleDrawerListEntry scheduleDrawerListEntry) {
        // Without a checked-change listener the checkbox is hidden and any previous listener is
        // detached, so a reused row does not report to an earlier entry.
        if (scheduleDrawerListEntry.onCheckedChangeListener == null) {
            checkboxContainer.setVisibility(View.GONE);
            checkbox.setOnCheckedChangeListener(null);
        }
        else {
            checkboxContainer.setVisibility(View.VISIBLE);
            // The listener is cleared before setChecked so restoring the stored state does not
            // fire the entry's listener, which would rewrite checkboxChecked and forward a change
            // the user never made.
            checkbox.setOnCheckedChangeListener(null);
            checkbox.setChecked(scheduleDrawerListEntry.checkboxChecked);
            // Attached last, so only later user toggles reach the entry.
            checkbox.setOnCheckedChangeListener(scheduleDrawerListEntry.onCheckedChangeListener);
        }

        titleTextView.setText(scheduleDrawerListEntry.title);

        // A null description hides the text view; any non-null string, even empty, keeps it
        // visible.
        if (scheduleDrawerListEntry.description == null) descriptionTextView.setVisibility(View.GONE);
        else {
            descriptionTextView.setVisibility(View.VISIBLE);
            descriptionTextView.setText(scheduleDrawerListEntry.description);
        }

        // When hidden, the button keeps any click listener set on an earlier bind.
        if (scheduleDrawerListEntry.settingsButtonOnClickListener == null) settingsButton.setVisibility(View.GONE);
        else {
            settingsButton.setVisibility(View.VISIBLE);
            settingsButton.setOnClickListener(scheduleDrawerListEntry.settingsButtonOnClickListener);
        }
    }
}
