/*
 * Draws a day header for a special event from one colour used three ways: a translucent
 * background, a solid colour strip and the title text colour.
 */
package com.jalladex.view.uicomponents.legacyvh;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.jalladex.androidutils.UiUtils;
import com.jalladex.view.MainViewController;
import com.jalladex.view.uicomponents.timetable.weekview.WeekViewAdapter;
import com.readyeducation.vistacollege.R;

public final class DayHeaderSpecialEventViewHolder extends AbstractREViewHolder<WeekViewAdapter.DayHeader> {

    private final View backgroundView = rootView.findViewById(R.id.component_day_header_special_event_view_background);
    private final View colorView = rootView.findViewById(R.id.component_day_header_special_event_view_color_view);
    private final TextView textView = rootView.findViewById(R.id.component_day_header_special_event_view_textview);

    /**
     * Package-private, so outside this package holders come only through the static helper.
     */
    DayHeaderSpecialEventViewHolder(@NonNull final MainViewController mainView, final ViewGroup parent) {
        super(mainView, parent);
    }

    public static View getViewHolderRootView(final MainViewController mainView, final ViewGroup parent, final View viewHolder, final WeekViewAdapter.DayHeader specialEventDayHeader) {
        // Returns only the root view of the holder built or reused by the base helper.
        return getViewHolderRootView(DayHeaderSpecialEventViewHolder.class, mainView, parent, viewHolder, specialEventDayHeader);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.component_day_header_special_event_view;
    }

    @Override
    protected void setViewHolderContent(final WeekViewAdapter.DayHeader specialEventDayHeader) {
        // UiUtils.withAlpha with factor 0.5f makes the background a translucent version of the
        // same colour shown solid in colorView.
        backgroundView.setBackgroundColor(UiUtils.withAlpha(specialEventDayHeader.color, 0.5f));
        colorView.setBackgroundColor(specialEventDayHeader.color);
        textView.setTextColor(specialEventDayHeader.color);

        textView.setText(specialEventDayHeader.title);
    }
}
